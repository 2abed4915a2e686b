package com.braravex.irib.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.braravex.irib.light.common.Utilities;
import com.braravex.irib.light.networkapi.NetworkWS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

	@Test
	public void paddingFillsAShortStringAndLeavesALongOne() {
		// A string shorter than the width is padded to it, so "ab" at width 4 gets two '*'. A
		// longer string comes back unchanged, not cut.
		assertEquals("ab**", Utilities.rightPadding("ab", 4, '*'));
		assertEquals("007", Utilities.leftPadding("7", 3, '0'));
		assertEquals("abcde", Utilities.rightPadding("abcde", 4, '*'));
		assertEquals("abcde", Utilities.leftPadding("abcde", 4, '0'));
	}

	@Test
	public void getWebPageReturnsThePageOrTheErrorsMessage() throws Exception {
		TestServer.up();
		String page = new Utilities().getWebPage(NetworkWS.getJsonStructDataWithRegId("unknown"));
		assertTrue(page, page.startsWith("{\"RegID\":\"\",\"AppUrl\":\"http://app-server.example/"));

		// A failed request returns the error's message instead of throwing, and that message names
		// the host.
		String error = new Utilities().getWebPage("http://unreachable.example/");
		assertTrue(error, error.contains("unreachable.example"));
	}

	@Test
	public void internetIsNotReachableWithoutAnActiveNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		// With no active network, the check fails before any request is made.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(Utilities.isInternetReachable(context));
	}
}
