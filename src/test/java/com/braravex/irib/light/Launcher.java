/*
 * Runs one screen by hand under Robolectric. main passes the screen name to run() through a system
 * property, because JUnit calls run() with no arguments. run() starts the activity, waits with
 * settle() until server replies are handled, and prints the state. It then applies one command per
 * line from standard input. The helpers settle, loaded, topDialog and tap are public static so
 * that the tests can drive screens the same way.
 */
package com.braravex.irib.light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import com.braravex.irib.light.classes.EasyMediaClient;
import com.braravex.irib.light.classes.Global;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs one of the app's screens under Robolectric for ./start and plays the host's part: the device
 * user and the web engine, by the commands read from standard input. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * With no argument the screen is MyActivity. The exit status is 0 only if the run passed, and
	 * each failure's trace is printed first.
	 */
	public static void main(String[] args) {
		System.setProperty("launcher.screen", args.length > 0 ? args[0] : "MyActivity");
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// The name is taken relative to this package, so the argument "Splash" loads
		// com.braravex.irib.light.Splash.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class
				.forName("com.braravex.irib.light." + System.getProperty("launcher.screen"));
		// setup() takes the activity through create, start and resume to visible, as a launch
		// would.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		settle();
		print(controller.get());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// The loop ends at the end of input. The limit of 2 keeps the rest of the line whole, so a
		// link's URL stays one argument.
		for (String line; (line = in.readLine()) != null;) {
			String[] command = line.trim().split("\\s+", 2);
			Activity activity = controller.get();
			// The activity and its WebView are looked up on every command, because restart
			// replaces the controller.
			WebView webview = activity.findViewById(R.id.webview);
			switch (command[0]) {
			case "positive":
				tap(AlertDialog.BUTTON_POSITIVE);
				break;
			case "negative":
				tap(AlertDialog.BUTTON_NEGATIVE);
				break;
			case "back":
				activity.onBackPressed();
				break;
			case "link":
				// The client is asked as the web engine would ask it when a link is followed. What
				// it returns is not used here.
				shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, command[1]);
				break;
			case "loaded":
				loaded(webview);
				break;
			// -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the page last given to the
			// WebView.
			case "error":
				shadowOf(webview).getWebViewClient().onReceivedError(webview, -2, "net::ERR_FAILED",
						shadowOf(webview).getLastLoadedUrl());
				break;
			case "restart":
				// Dialogs of the old activity are dismissed first, so that topDialog, which scans
				// every dialog ever shown, cannot pick one from the destroyed screen.
				for (Dialog dialog : ShadowDialog.getShownDialogs())
					dialog.dismiss();
				controller.pause().stop().destroy();
				if (command.length > 1) // the seconds that the app stays closed
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(command[1])));
				controller = Robolectric.buildActivity(screen).setup();
				break;
			default:
				System.out.println("usage: positive | negative | back | link <url> | loaded | error | restart [<seconds>]");
				// An unknown command only prints the usage and skips the settle and print below.
				continue;
			}
			settle();
			print(controller.get());
		}
	}

	/**
	 * Lets the main looper run until the app's server requests are answered, at most 20 seconds
	 * (a request to a server that is down is retried for several seconds before it fails).
	 */
	public static void settle() throws Exception {
		// The private static field is read with a null target. This pool runs the app's HTTP
		// requests.
		Field field = EasyMediaClient.class.getDeclaredField("client");
		field.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) field.get(null)).getThreadPool();
		int quiet = 0;
		// The loop stops after two quiet rounds in a row, or after 20 s. A single quiet round is
		// not enough, because a reply handled on the main looper may queue a new request. busy
		// covers running tasks and queued ones: completed < total means some have not finished.
		for (long end = System.currentTimeMillis() + 20000; quiet < 2 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = pool.getActiveCount() > 0 || pool.getCompletedTaskCount() < pool.getTaskCount();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(50);
		}
		// This runs anything posted to the main looper during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The web engine's page-load callbacks for the page that the WebView was given. */
	public static void loaded(WebView webview) {
		// The shadow WebView only records what it was given, so the page callbacks are driven
		// here, started before finished as the engine orders them.
		String url = shadowOf(webview).getLastLoadedUrl();
		shadowOf(webview).getWebViewClient().onPageStarted(webview, url, null);
		shadowOf(webview).getWebViewClient().onPageFinished(webview, url);
	}

	/** The dialog showing on top, or null. */
	public static AlertDialog topDialog() {
		// The scan starts from the most recently shown dialog, so a newer dialog wins. Dialogs
		// that were dismissed are skipped through isShowing().
		List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog)
				return (AlertDialog) shown.get(i);
		return null;
	}

	/**
	 * A dialog must be showing, since topDialog() returns null otherwise. settle() then lets any
	 * request started by the click finish.
	 */
	public static void tap(int which) throws Exception {
		topDialog().getButton(which).performClick();
		settle();
	}

	private static void print(Activity activity) {
		System.out.println("screen: " + activity.getClass().getSimpleName() + " finishing=" + activity.isFinishing());
		// A finishing activity's dialog is not reported.
		AlertDialog dialog = activity.isFinishing() ? null : topDialog();
		if (dialog != null) {
			ShadowAlertDialog shadow = shadowOf(dialog);
			StringBuilder line = new StringBuilder("dialog: " + shadow.getTitle() + " | " + shadow.getMessage());
			Button negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			// The buttons are shown only when the positive one has text, as "negative / positive",
			// for example "Cancel / OK". The slash is dropped when the negative one has no text.
			if (positive != null && positive.getText().length() > 0)
				line.append(" | ").append(negative.getText()).append(negative.getText().length() > 0 ? " / " : "")
						.append(positive.getText());
			// Line breaks in the message are escaped, so each dialog prints as one line.
			System.out.println(line.toString().replace("\n", "\\n"));
		}
		// Robolectric keeps the latest toast, so it is printed again after every later command.
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		WebView webview = activity.findViewById(R.id.webview);
		if (webview != null && shadowOf(webview).getLastLoadedUrl() != null)
			System.out.println("web: " + shadowOf(webview).getLastLoadedUrl());
		NotificationManager notifications = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications())
			System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// Download requests are numbered from 0 in the order they were queued.
		for (int id = 0; id < shadowOf(downloads).getRequestCount(); id++)
			System.out.println("download: " + shadowOf(shadowOf(downloads).getRequest(id)).getUri());
		Global global = (Global) activity.getApplication();
		// Both values come from Global's saved storage, so they show what a restart would find.
		System.out.println("saved: regid=" + global.readRegId() + " lasturl=" + global.getLastUrl());
	}
}
