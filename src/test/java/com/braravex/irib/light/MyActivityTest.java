package com.braravex.irib.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.braravex.irib.light.classes.Global;
import com.braravex.irib.light.common.Utilities;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
	/**
	 * This is the content page that the default settings are expected to give. Loaded pages are
	 * checked to start with it.
	 */
	private static final String APP_URL = "http://app-server.example/pages/home.aspx?VALID=TRUE";

	private final Global global = (Global) RuntimeEnvironment.getApplication();

	/**
	 * This undoes any set, replyWith or down left over from the previous test.
	 */
	@Before
	public void serve() throws Exception {
		TestServer.up();
	}

	private static MyActivity start() throws Exception {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		Launcher.settle();
		return activity;
	}

	/**
	 * This is the URL last handed to the WebView, or null while nothing has loaded, for example
	 * during an update offer.
	 */
	private static String page(MyActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String title(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	/**
	 * Titles and button labels are expected shaped through Utilities.writeFarsi. Message bodies
	 * are compared unshaped.
	 */
	private String reshaped(int id) {
		return Utilities.writeFarsi(global.getString(id));
	}

	@Test
	public void firstStartSavesTheRegIdThatTheServerMade() throws Exception {
		start();
		assertEquals(36, global.readRegId().length());
	}

	@Test
	public void laterStartSendsTheSavedRegIdAndAnUnknownOneIsSavedAsMinusOne() throws Exception {
		start();
		String regId = global.readRegId();
		start();
		assertEquals(regId, global.readRegId());

		// The server does not know "unknown", so it answers with an empty RegID, which the app
		// must save as "-1".
		global.saveRegId("unknown");
		start();
		assertEquals("-1", global.readRegId());
	}

	@Test
	public void updateOfferDownloadsTheApkOrContinuesToTheContent() throws Exception {
		// The server now reports 2.1.0 and the message also shows 2.0.0. The offer comes before
		// any content, so no page has loaded yet.
		TestServer.set("Version", "2.1.0");
		MyActivity activity = start();
		AlertDialog offer = Launcher.topDialog();
		assertEquals(reshaped(R.string.UpdateTitle), title(offer));
		String message = String.valueOf(shadowOf(offer).getMessage());
		assertTrue(message, message.contains("2.1.0") && message.contains("2.0.0")
				&& message.endsWith("\nاین نسخه سریع‌تر است"));
		assertNull(page(activity));

		// The positive button queues the apk download as request 0 and closes the activity.
		Launcher.tap(AlertDialog.BUTTON_POSITIVE);
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://app-server.example/download/braravex_irib_light.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		assertTrue(activity.isFinishing());

		// The server still offers 2.1.0 on the next launch. Declining goes on to the content with
		// the fingerprint appended, and the activity stays open.
		activity = start();
		Launcher.tap(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(page(activity).startsWith(APP_URL + "&r=<{"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void forcedUpdateCancelClosesTheApp() throws Exception {
		// With force=true the negative button reads Cancel and closes the app without loading any
		// content.
		TestServer.set("Version", "3.0.0");
		TestServer.set("force", "true");
		MyActivity activity = start();
		assertEquals(reshaped(R.string.Cancel),
				Launcher.topDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		Launcher.tap(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertNull(page(activity));
	}

	@Test
	public void serverMessageShowsOncePerNewMessageIdAndNoMessageShowsNone() throws Exception {
		start();
		AlertDialog dialog = Launcher.topDialog();
		assertEquals(reshaped(R.string.BraravexMessageTitle), title(dialog));
		// The server's text is shown exactly as the server sent it, with no shaping.
		assertEquals("به ایران صدا خوش آمدید", shadowOf(dialog).getMessage().toString());
		Launcher.tap(AlertDialog.BUTTON_POSITIVE);

		// The same message id on a second launch shows nothing. Raising it to 2 shows the message
		// again.
		start();
		assertNull(Launcher.topDialog());

		TestServer.set("MessageId", "2");
		start();
		assertEquals(reshaped(R.string.BraravexMessageTitle), title(Launcher.topDialog()));
		Launcher.tap(AlertDialog.BUTTON_POSITIVE);

		// A reply with no Message array at all shows no dialog and goes straight to the content.
		TestServer.replyWith("{\"RegID\":\"r\",\"AppUrl\":\"" + APP_URL + "\",\"AppVersion\":[{\"Version\":\"2.0.0\"}]}");
		MyActivity activity = start();
		assertNull(Launcher.topDialog());
		assertTrue(page(activity).startsWith(APP_URL));
	}

	@Test
	public void contentLoadsTheServersAppUrlWithTheFingerprint() throws Exception {
		String page = page(start());
		// The fingerprint is appended as &r=<{...}>, a JSON object whose first key is Brand_Name.
		assertTrue(page, page.startsWith(APP_URL + "&r=<{\"Brand_Name\":") && page.endsWith("}>"));

		TestServer.set("AppUrl", APP_URL + "&q=a%20b");
		// Without the phone-state permission the fingerprint still loads, with an empty IMEI. The
		// existing query and its %20 are kept before &r.
		shadowOf((TelephonyManager) global.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		page = page(start());
		assertTrue(page, page.startsWith(APP_URL + "&q=a%20b&r=<{") && page.contains("\"IMEI\":\"\""));
	}

	@Test
	public void validLinkLoadsAndSavedOneIsTheNextStartsContentOtherLinkFails() throws Exception {
		MyActivity activity = start();
		WebView webview = activity.findViewById(R.id.webview);
		String link = "http://app-server.example/pages/news.aspx?VALID=TRUE&SAVE=TRUE";
		// false means the WebView loads the link itself. SAVE=TRUE also stores it as the last URL.
		assertFalse(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, link));
		assertEquals(link, page(activity));
		assertEquals(link, global.getLastUrl());
		// Following APP_URL, which has no SAVE=TRUE, must not replace the saved link. Once the
		// page finishes, no progress dialog is left on top.
		shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, APP_URL);
		Launcher.loaded(webview);
		assertFalse(Launcher.topDialog() instanceof ProgressDialog);
		String next = page(start());
		// The next launch opens the saved link with the fingerprint, and a third launch opens the
		// same page again.
		assertTrue(next.startsWith(link + "&r=<{"));
		assertEquals(next, page(start()));

		activity = start();
		webview = activity.findViewById(R.id.webview);
		// A link off the server is taken over (true) and reported as a failed connection.
		assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "http://elsewhere.example/"));
		assertEquals(reshaped(R.string.ConnectionFailedTitle), title(Launcher.topDialog()));
	}

	@Test
	public void pageFinishedPostsANotificationThatOpensMyActivity() throws Exception {
		MyActivity activity = start();
		Launcher.loaded((WebView) activity.findViewById(R.id.webview));
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification posted under id 11 holds an intent that reopens MyActivity.
		Notification notification = shadowOf(manager).getNotification(11);
		assertEquals(global.getString(R.string.BraravexRadioInoovationRadio),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(MyActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntents()[0].getComponent().getClassName());
	}

	@Test
	public void serverDownShowsTheFailedDialogAndRetryAsksAgain() throws Exception {
		TestServer.down();
		MyActivity activity = start();
		AlertDialog failed = Launcher.topDialog();
		assertEquals(reshaped(R.string.ConnectionFailedTitle), title(failed));
		// The dialog's description is compared unshaped, while its title is shaped.
		assertEquals(global.getString(R.string.ConnectionFailedDesc), shadowOf(failed).getMessage().toString());

		TestServer.up();
		// Retrying once the server is back asks again and loads the content.
		Launcher.tap(AlertDialog.BUTTON_POSITIVE);
		assertTrue(page(activity).startsWith(APP_URL));
	}

	@Test
	public void anEmptyOrOtherReplyShowsTheFailedDialog() throws Exception {
		// Both a body-less 200 reply and an HTML page count as a failed connection. The negative
		// button clears the dialog before the next round.
		for (String reply : new String[] { "", "<html>busy</html>" }) {
			TestServer.replyWith(reply);
			start();
			assertEquals(reshaped(R.string.ConnectionFailedTitle), title(Launcher.topDialog()));
			Launcher.tap(AlertDialog.BUTTON_NEGATIVE);
		}
	}

	@Test
	public void startedAgainAfterLongInTheBackgroundLoadsTheContent() throws Exception {
		ActivityController<MyActivity> first = Robolectric.buildActivity(MyActivity.class).setup();
		Launcher.settle();
		first.pause().stop().destroy();
		// The first instance is destroyed and the clock moves 11 seconds before the next launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(page(start()).startsWith(APP_URL));
	}

	@Test
	public void backAsksToExitAndMinimizeMovesTheTaskBack() throws Exception {
		MyActivity activity = start();
		activity.onBackPressed();
		AlertDialog dialog = Launcher.topDialog();
		assertEquals(reshaped(R.string.app_name), title(dialog));
		assertEquals(reshaped(R.string.Exit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The positive button on the exit prompt moves the task to the back instead of finishing
		// it. Exit is the negative button.
		Launcher.tap(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}
