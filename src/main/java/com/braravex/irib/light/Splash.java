/*
 * Shows a splash layout and asks EasyMediaClient to fetch and store the server data into Global,
 * using the saved registration id. A successful reply only shows a "Success" toast. A failed
 * request opens a non-cancellable dialog built from string resources, where Retry calls Connect
 * again and Cancel closes the activity.
 */
package com.braravex.irib.light;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.braravex.irib.light.classes.EasyMediaClient;
import com.braravex.irib.light.classes.Global;
import com.braravex.irib.light.common.Utilities;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class Splash extends Activity {
	Global global;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		global = (Global) getApplication();
		Connect();
	}

	private void Connect() {
		// The handler receives the raw reply after EasyMediaClient has been given Global to
		// populate. This class does not parse the reply itself.
		EasyMediaClient.populateJsonStruct(global.readRegId(), global,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						Toast.makeText(getApplication(), "Success",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						String title = getResources().getString(
								R.string.ConnectionFailedTitle);
						String message = getResources().getString(
								R.string.ConnectionFailedDesc);
						String negativeKeyTitle = getResources().getString(
								R.string.Cancel);
						String positiveKeyTitle = getResources().getString(
								R.string.Retry);
						ShowDisconnectDialog(title, message, negativeKeyTitle,
								positiveKeyTitle);
					}
				});
	}

	/**
	 * The dialog cannot be dismissed by Back, so the user must choose Retry or Cancel.
	 */
	private void ShowDisconnectDialog(String title, String message,
			String negativeKeyTitle, String positiveKeyTitle) {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(Splash.this,
				R.style.MyAlertDialogStyle);
		helpBuilder.setTitle(Utilities.writeFarsi(title));
		helpBuilder.setIcon(R.drawable.arm);
		helpBuilder.setMessage(message);

		helpBuilder.setPositiveButton(Utilities.writeFarsi(positiveKeyTitle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Retrying starts a new request, and another failure opens another dialog.
						Connect();
					}
				});

		helpBuilder.setNegativeButton(Utilities.writeFarsi(negativeKeyTitle),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		helpBuilder.setCancelable(false);
		helpBuilder.show();
	}

}
