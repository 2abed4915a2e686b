package com.braravex.irib.light;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.braravex.irib.light.classes.EasyMediaClient;
import com.braravex.irib.light.classes.Global;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class Splash extends Activity {
	Global global;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		global = (Global) getApplication();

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

	private void ShowDisconnectDialog(String title, String message,
			String negativeKeyTitle, String positiveKeyTitle) {
	}

}
