package com.braravex.irib.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.braravex.irib.light.classes.Global;
import com.braravex.irib.light.common.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Global global = (Global) RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		TestServer.up();
	}

	@Test
	public void splashSavesTheServersRegIdAndShowsSuccess() throws Exception {
		// A successful fetch toasts "Success" and saves the same RegID that the parsed reply
		// holds.
		Robolectric.buildActivity(Splash.class).setup();
		Launcher.settle();
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals(global.getJsonStruct().getRegId(), global.readRegId());
		assertEquals(36, global.readRegId().length());
	}

	@Test
	public void splashWithTheServerDownShowsTheDisconnectDialogAndRetryAsksAgain() throws Exception {
		TestServer.down();
		Robolectric.buildActivity(Splash.class).setup();
		Launcher.settle();
		AlertDialog dialog = Launcher.topDialog();
		assertEquals(Utilities.writeFarsi(global.getString(R.string.ConnectionFailedTitle)),
				shadowOf(dialog).getTitle().toString());
		assertEquals(Utilities.writeFarsi(global.getString(R.string.Cancel)),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// While the server is down, nothing parsed is kept, so getJsonStruct() stays null.
		assertNull(global.getJsonStruct());

		TestServer.up();
		// Retry asks the restarted server again, which leaves a parsed reply and a real RegID in
		// place of "-1".
		Launcher.tap(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(global.getJsonStruct());
		assertNotEquals("-1", global.readRegId());
	}

	@Test
	public void masterPageOpensWithItsLayout() {
		// MasterPage needs no server reply, so no settle() follows; its layout is the only child
		// of the content view.
		MasterPage page = Robolectric.buildActivity(MasterPage.class).setup().get();
		ViewGroup content = page.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertFalse(page.isFinishing());
	}
}
