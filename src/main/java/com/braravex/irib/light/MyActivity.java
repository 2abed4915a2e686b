/*
 * Hosts the app's main screen, a WebView that shows server-provided pages behind a loading
 * overlay, and drives the startup flow. Start fetches a JSON description from the server, using
 * the stored registration id or, if there is none, a device fingerprint. The reply is saved in the
 * shared Global application object, and CheckUpdate then either offers an update or shows any new
 * server message and loads the last saved URL or the default app URL. The WebViewClient only
 * accepts URLs that carry the VALID=TRUE marker and posts a notification after each page finishes
 * loading. onPause and onResume keep a pair of flags that record whether the activity stayed in
 * the background longer than ten seconds.
 */
package com.braravex.irib.light;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.braravex.irib.light.classes.EasyMediaClient;
import com.braravex.irib.light.classes.Global;
import com.braravex.irib.light.common.Utilities;
import com.braravex.irib.light.hardware.Informer;
import com.braravex.irib.light.networkapi.NetworkWS;
import com.braravex.irib.light.structures.AppVersion;
import com.braravex.irib.light.structures.JsonStruct;
import com.braravex.irib.light.structures.Message;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;

public class MyActivity extends Activity {
	private WebView webview;
	private boolean secondBackSelect = false;

	// progress dialog
	ProgressDialog progressBar;
	private Context context;
	/**
	 * Overlay that covers the page while it loads. The WebViewClient shows it when a navigation
	 * starts and hides it in onPageFinished, toggling the WebView's visibility the opposite way.
	 */
	private static FrameLayout frm;
	private final static String TAG = "Main";
	/**
	 * Set by activityPaused and cleared by activityResumed. The delayed check in activityPaused
	 * promotes a long pause into isAwakeFromBackground.
	 */
	private boolean isInBackground = false;
	private boolean isAwakeFromBackground = false;
	/**
	 * Delay in milliseconds before a still-paused activity is marked as awake-from-background.
	 */
	private static final int backgroundAllowance = 10000;

	/**
	 * The application object cast to Global. It holds the registration id, the parsed server
	 * reply, the last saved URL and the highest message id already shown.
	 */
	Global global;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		getIntent().getExtras();

		// A new instance starts with this flag false, so the WebView setup and Start always run on
		// creation.
		if (!isAwakeFromBackground) {
			progressBar = new ProgressDialog(MyActivity.this);
			webview = findViewById(R.id.webview);
			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient() {

				/*
				 * Sequence of function calls: - shouldOverrideUrlLoading: View
				 * will wait until this function returns false before calling
				 * onPageStarted OR onReceived error - onPageStarted: Called when
				 * page first loaded - onReceivedError: Called when page returns
				 * your custom error message - onPageFinished: Called when page
				 * is completely rendered
				 */

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// Re-applied at every page start, with the app cache turned off so each page
					// is fetched fresh.
					webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
					final WebSettings settings = webview.getSettings();
					settings.setJavaScriptEnabled(true);
					settings.setAppCacheEnabled(false);
					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Log that a link has been selected
					Log.i(TAG, "Processing webview url click...");

					webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
					final WebSettings settings = webview.getSettings();
					settings.setJavaScriptEnabled(true);
					settings.setJavaScriptCanOpenWindowsAutomatically(true);

					// Only URLs carrying VALID=TRUE are followed, and of those only ones that also
					// carry SAVE=TRUE are remembered as the page to reopen. For example,
					// "...?VALID=TRUE&SAVE=TRUE" is loaded and stored, while a plain link is
					// blocked by returning true and produces the failure dialog.
					if (url.contains("VALID=TRUE")) {
						view.loadUrl(url);
						if (url.contains("SAVE=TRUE"))
							global.setLastUrl(url);
						// Shows the overlay and a fresh progress dialog until onPageFinished
						// reverses these steps.
						frm.setVisibility(View.VISIBLE);
						webview.setVisibility(View.INVISIBLE);
						progressBar.dismiss();
						progressBar = ProgressDialog.show(MyActivity.this,
								"ایران صدا", "در حال بارگزاری...");

						progressBar.show();
						return false;
					} else {
						ShowFailedMessage();
						return true;
					}

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Undoes the loading state set in shouldOverrideUrlLoading and posts a
					// notification titled with the loaded page.
					frm.setVisibility(View.INVISIBLE);
					webview.setVisibility(View.VISIBLE);
					progressBar.dismiss();
					displayNotification();
					Log.i(TAG, "Finished loading URL: " + url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					Log.e(TAG, "Error: " + description);
					ShowFailedMessage();
				}
			});

			// Both references point to the application object, so the manifest must declare Global
			// as the application class or the cast fails.
			context = getApplication();
			global = (Global) getApplication();
			frm = findViewById(R.id.frm);

			Start();
		}

	}

	/**
	 * Posts, or replaces, notification id 11 with the current page title. The Exit choice in
	 * ShowExistMessage cancels the same id.
	 */
	protected void displayNotification() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setContentTitle(getString(R.string.BraravexRadioInoovationRadio));
		mBuilder.setContentText(webview.getTitle());
		mBuilder.setTicker(webview.getTitle());
		mBuilder.setSmallIcon(R.drawable.arm);
		mBuilder.setNumber(1);

		Intent resultIntent = new Intent(this, MyActivity.class);
		resultIntent.putExtra("notificationId", 1);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(MyActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		Intent i = new Intent(this, MyActivity.class);

		i.setAction(Intent.ACTION_MAIN);
		// Tapping the notification opens MyActivity with ACTION_MAIN.
		PendingIntent pIntent = PendingIntent.getActivities(this, 0,
				new Intent[] { i }, 0);

		mBuilder.setContentIntent(pIntent);

		// Gets an instance of the NotificationManager service
		NotificationManager myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		myNotificationManager.notify(11, mBuilder.build());

	}

	private void Start() {
		String regid = global.readRegId();
		String url;
		// "-1" is the value saved when the server returned no registration id. In that case the
		// request carries the device fingerprint instead of an id.
		if (regid.equals("-1")) {
			Informer informer = new Informer(MyActivity.this);
			String fingerPrint = informer.AppFingerPrintToJson();
			url = NetworkWS.getJsonStructData(fingerPrint);

		} else {
			url = NetworkWS.getJsonStructDataWithRegId(regid);
		}
		Gson gson = new Gson();
		// The reply arrives asynchronously, and every failure path, whether network, encoding or
		// parse, ends in ShowFailedMessage.
		EasyMediaClient.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String RegId = "";
				String JsonString;
				try {
					// Trims the text and removes all CR and LF characters before Gson parses it.
					JsonString = new String(responseBody, "UTF-8").trim()
							.replaceAll("\n", "").replaceAll("\r", "");
					JsonStruct jsonStruct = gson.fromJson(JsonString,
							JsonStruct.class);
					// Gson returns null for empty input, so a blank body is treated as a failure.
					if (jsonStruct == null) { // an empty reply
						ShowFailedMessage();
						return;
					}

					// A null or empty id is stored as "-1", which makes the next Start send the
					// fingerprint again.
					if ((jsonStruct.getRegId() == null || jsonStruct.getRegId()
							.equals("")))
						RegId = "-1";
					else
						RegId = jsonStruct.getRegId();

					global.saveRegId(RegId);
					global.setJsonStruct(jsonStruct);
					// The struct must be stored before CheckUpdate, because CheckUpdate and
					// everything after it read it from global.
					CheckUpdate();
				} catch (UnsupportedEncodingException | JsonParseException e) {
					ShowFailedMessage();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ShowFailedMessage();
			}

		});
	}

	private void GeneralMrssage() {
		List<Message> message = global.getJsonStruct().getMessage();
		// Only the first message is considered, and it is shown once. For example, with a stored
		// max id of 5 and a first message id of 7, the dialog appears and 7 is saved, so a later
		// reply with id 7 shows nothing.
		if (!message.isEmpty() && global.getMaxMessageId() < message.get(0).getId()) {
			global.SetMaxMessageId(message.get(0).getId());

			AlertDialog.Builder helpBuilder = new AlertDialog.Builder(
					MyActivity.this, R.style.MyAlertDialogStyle);
			helpBuilder.setTitle(Utilities
					.writeFarsi(getString(R.string.BraravexMessageTitle)));
			helpBuilder.setIcon(R.drawable.arm);
			String desc = message.get(0).getText();
			helpBuilder.setMessage(desc);

			helpBuilder.setPositiveButton(
					Utilities.writeFarsi(getString(R.string.Ok)),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			helpBuilder.setCancelable(true);
			helpBuilder.show();
		}
	}

	/**
	 * The dialog cannot be cancelled, so the user must choose Retry, which runs the whole Start
	 * request again, or Exit, which finishes the activity.
	 */
	private void ShowFailedMessage() {
		final ProgressDialog mainprogressBar = new ProgressDialog(
				MyActivity.this);

		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(
				MyActivity.this, R.style.MyAlertDialogStyle);
		helpBuilder
				.setTitle(Utilities.writeFarsi(getString(R.string.ConnectionFailedTitle)));
		helpBuilder.setIcon(R.drawable.arm);
		helpBuilder.setMessage(getString(R.string.ConnectionFailedDesc));

		helpBuilder.setPositiveButton(
				Utilities.writeFarsi(getString(R.string.Retry)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Start();
					}
				});

		helpBuilder.setNegativeButton(
				Utilities.writeFarsi(getString(R.string.Exit)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainprogressBar.dismiss();
						finish();
					}
				});
		helpBuilder.setCancelable(false);
		helpBuilder.show();
	}

	/**
	 * Reads the first AppVersion entry, so the reply must contain at least one.
	 */
	private void CheckUpdate() {
		AppVersion appVersion = global.getJsonStruct()
				.getAppVersion().get(0);
		// Any difference in the version text triggers a dialog, not only a newer version. For
		// example, "1.3" against "1.2" does, and "1.2A" against "1.2a" does not, because the
		// comparison ignores case.
		if (!appVersion.getVersion().equalsIgnoreCase(Utilities.APP_VERSION)) {
			if (appVersion.getForce())
				ShowForcedUpdateDialog(appVersion);
			else
				ShowUpdateDialog(appVersion);
		} else {
			GeneralMrssage();
			// An empty saved URL means nothing was remembered, so the default app URL from the
			// reply is used.
			if (!global.getLastUrl().equals(""))
				LoadContent(global.getLastUrl());
			else
				LoadContent(global.getJsonStruct().getAppUrl());
		}
	}

	/**
	 * Optional update: "download" fetches the APK and closes the activity, while Continue proceeds
	 * as CheckUpdate does when the versions match.
	 */
	private void ShowUpdateDialog(AppVersion appVersion) {
		final ProgressDialog mainprogressBar = new ProgressDialog(
				MyActivity.this);

		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(
				MyActivity.this, R.style.MyAlertDialogStyle);
		StringBuilder sbVersion = new StringBuilder();
		sbVersion.append("نسخه جدید: " + appVersion.getVersion());
		sbVersion.append("\n").append("نسخه فعلی: " + Utilities.APP_VERSION);
		helpBuilder
				.setTitle(Utilities.writeFarsi(getString(R.string.UpdateTitle)));
		helpBuilder.setIcon(R.drawable.arm);
		helpBuilder.setMessage(Utilities.writeFarsi(sbVersion.toString()) + "\n"
				+ appVersion.getUpdateMessage());

		helpBuilder.setPositiveButton(Utilities.writeFarsi("دریافت از سرور"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Request request = new Request(
								Uri.parse(appVersion.getApkUrl()));

						// The APK is saved under the public Downloads directory with a fixed file
						// name, and DownloadManager shows a notification when it completes.
						request.setDestinationInExternalPublicDir(
								Environment.DIRECTORY_DOWNLOADS,
								"braravex_irib_light.apk");
						request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

						DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
						dm.enqueue(request);
						dialog.dismiss();
						mainprogressBar.dismiss();
						finish();
					}

				});

		helpBuilder.setNegativeButton(
				Utilities.writeFarsi(getString(R.string.Continue)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainprogressBar.dismiss();
						GeneralMrssage();
						if (!global.getLastUrl().equals(""))
							LoadContent(global.getLastUrl());
						else
							LoadContent(global.getJsonStruct().getAppUrl());

					}
				});
		helpBuilder.setCancelable(false);
		helpBuilder.show();
	}

	/**
	 * Forced update: both buttons close the activity, so content is never loaded while the
	 * versions differ.
	 */
	private void ShowForcedUpdateDialog(AppVersion appVersion) {

		final ProgressDialog mainprogressBar = new ProgressDialog(
				MyActivity.this);

		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(
				MyActivity.this, R.style.MyAlertDialogStyle);
		StringBuilder sbVersion = new StringBuilder();
		sbVersion.append("نسخه جدید: " + appVersion.getVersion());
		sbVersion.append("\n").append("نسخه فعلی: " + Utilities.APP_VERSION);

		helpBuilder
				.setTitle(Utilities.writeFarsi(getString(R.string.UpdateTitle)));
		helpBuilder.setIcon(R.drawable.arm);
		helpBuilder.setMessage(Utilities.writeFarsi(sbVersion.toString()) + "\n"
				+ appVersion.getUpdateMessage());

		helpBuilder.setPositiveButton(Utilities.writeFarsi("دریافت از سرور"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Request request = new Request(
								Uri.parse(appVersion.getApkUrl()));

						request.setDestinationInExternalPublicDir(
								Environment.DIRECTORY_DOWNLOADS,
								"braravex_irib_light.apk");
						request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

						DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
						dm.enqueue(request);
						dialog.dismiss();
						mainprogressBar.dismiss();
						finish();
					}

				});

		helpBuilder.setNegativeButton(
				Utilities.writeFarsi(getString(R.string.Cancel)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mainprogressBar.dismiss();
						finish();
					}
				});
		helpBuilder.setCancelable(false);
		helpBuilder.show();
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void LoadContent(String Url) {
		// Flush the data (if needed) to ensure that none is left and
		// to make sure we read the most up-to-date data
		webview.clearHistory();
		webview.clearFormData();
		webview.clearCache(true);

		Informer informer = new Informer(MyActivity.this);
		String fingerPrint = informer.AppFingerPrintToJson();
		// Appends the fingerprint as an extra query parameter, which assumes Url already contains
		// a "?" query part.
		String urlLoad = Url + String.format("&r=<%s>", fingerPrint);
		webview.loadUrl(urlLoad);
		// The URL is remembered only if it carries both markers, differs from the default app URL,
		// and differs from the stored one. The stored value is Url without the appended
		// fingerprint.
		if (urlLoad.contains("VALID=TRUE"))
			if (urlLoad.contains("SAVE=TRUE"))
				// Store the last correctly loaded url
				if (!urlLoad.equalsIgnoreCase(global.getJsonStruct().getAppUrl())) {
					if (global.getLastUrl()!= null && !global.getLastUrl().equalsIgnoreCase(urlLoad))
						global.setLastUrl(Url);
			}
	};

	/**
	 * Posts a check on the main thread. If no resume has cleared isInBackground after
	 * backgroundAllowance milliseconds, the activity is marked as awake-from-background.
	 */
	public void activityPaused() {
		isInBackground = true;
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (isInBackground) {
					isAwakeFromBackground = true;
				}
			}
		};
		// mark isAwakeFromBackground if still in background after 10 seconds.
		handler.postDelayed(r, backgroundAllowance);
		Log.v("activity status", "activityPaused");
	}

	/**
	 * Clears both flags, so a resume that comes before the delayed check keeps that check from
	 * setting isAwakeFromBackground.
	 */
	public void activityResumed() {
		isInBackground = false;
		if (isAwakeFromBackground) {
			Log.v("activity status", "isAwakeFromBackground");
		}
		isAwakeFromBackground = false;
		Log.v("activity status", "activityResumed");
	}

	protected void onResume() {
		super.onResume();
		activityResumed();
	}

	protected void onPause() {
		super.onPause();
		activityPaused();
	}

	/**
	 * Shown on Back instead of the default behaviour. Minimize keeps the app running in the
	 * background.
	 */
	private void ShowExistMessage() {
		final ProgressDialog mainprogressBar = new ProgressDialog(
				MyActivity.this);

		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(
				MyActivity.this, R.style.MyAlertDialogStyle);
		helpBuilder.setTitle(Utilities.writeFarsi(getString(R.string.app_name)));
		helpBuilder.setIcon(R.drawable.arm);
		helpBuilder.setMessage(getString(R.string.DoYoyWantToExit));

		helpBuilder.setPositiveButton(
				Utilities.writeFarsi(getString(R.string.Minimize)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						moveTaskToBack(true);
					}
				});

		helpBuilder.setNegativeButton(
				Utilities.writeFarsi(getString(R.string.Exit)),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

						// Removes the page notification before the process exits with System.exit.
						mNotificationManager.cancel(11);
						dialog.dismiss();
						mainprogressBar.dismiss();
						System.exit(0);

					}
				});
		helpBuilder.setCancelable(true);
		helpBuilder.show();
	}

	@Override
	public void onBackPressed() {
		ShowExistMessage();
	}

}
