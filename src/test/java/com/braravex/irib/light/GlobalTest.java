/*
 * Checks under Robolectric that Global keeps the RegID, the highest message id and the JSON data
 * apart. All three are written first and then each is read back, so a value stored under a shared
 * key would fail one of the asserts.
 */
package com.braravex.irib.light;

import static org.junit.Assert.assertEquals;

import com.braravex.irib.light.classes.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {
	private final Global global = (Global) RuntimeEnvironment.getApplication();

	@Test
	public void jsonDataIsReadBackAndKeptApartFromTheRegIdAndMaxMessageId() {
		global.saveRegId("reg");
		global.SetMaxMessageId(7);
		global.setJsonData("[{\"Id\":7}]");
		assertEquals("[{\"Id\":7}]", global.getJsonData());
		assertEquals(7, (int) global.getMaxMessageId());
		assertEquals("reg", global.readRegId());
	}
}
