/*
 * Static helpers for padding strings, reshaping text through DariGlyphUtils, and checking or
 * fetching over the network. isInternetReachable and getWebPage both block the calling thread.
 * checkInternet runs the reachability check on a new thread so that it stays off the UI thread.
 * APP_VERSION is shared with Informer, which puts it into each device fingerprint.
 */
package com.braravex.irib.light.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.braravex.irib.light.classes.Global;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Utilities {

	public static Global global;
	/**
	 * Informer reads this value and sends it as the fingerprint's App_version.
	 */
	public static String APP_VERSION = "2.0.0";

	public Utilities() {
		global = new Global();
	}

	/**
	 * Appends padChar until the length reaches num. For example, "ab", 4, '.' gives "ab..". A str
	 * that is already num characters or longer comes back unchanged.
	 */
	public static String rightPadding(String str, int num, char padChar) {
		StringBuilder str2 = new StringBuilder(str);
		while (str2.length() < num)

			str2.append(padChar);
		return str2.toString();
	}

	/**
	 * Builds a prefix of num minus str.length() pad characters, then adds str. For example, "7",
	 * 3, '0' gives "007". If num is not greater than the length, no padding is added.
	 */
	public static String leftPadding(String str, int num, char padChar) {
		StringBuilder str2 = new StringBuilder();
		while (str2.length() < num - str.length())

			str2.append(padChar);
		str2.append(str);
		return str2.toString();
	}

	/**
	 * The result depends only on DariGlyphUtils.reshapeText.
	 */
	public static String writeFarsi(String text) {
		return DariGlyphUtils.reshapeText(text);

	}

	/**
	 * Checks in two stages. A connected active network is required first, and then a real HTTP
	 * request must succeed. The method blocks while that request runs.
	 */
	public static boolean isInternetReachable(Context contex) {

		ConnectivityManager connMgr = (ConnectivityManager) contex.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise
		// check if we are connected
		if (networkInfo != null) {
			if (networkInfo.isConnected()) {
				/*------------------------ Then we check if the server is reachable ------------------------*/

				try {
					URL url = new URL("https://www.google.com");
					HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
					urlc.setRequestProperty("Connection", "close");
					// The 10000 ms limit covers only connecting, because no read timeout is set
					// before getResponseCode.
					urlc.setConnectTimeout(10000);
					urlc.connect();
					// Only an exact 200 counts as reachable, so a redirect or any other status
					// returns false.
					return (urlc.getResponseCode() == 200);
				} catch (IOException ae) {
					Log.e("braravex player", "");
					return false;
				}

			} else
				return false;
		} else
			return false;
	}

	public static void GetJson() {

	}

	/**
	 * Fetches the page synchronously and decodes the body as UTF-8. On a ClientProtocolException
	 * or IOException it returns the exception message in place of the page, which can be null.
	 */
	public String getWebPage(String adresse) {
		String page = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(adresse);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			page = EntityUtils.toString(httpEntity, HTTP.UTF_8);
		}
		catch (ClientProtocolException e) {
			page = e.getMessage();
		}
		catch (IOException e) {
			page = e.getMessage();
		}

		return page;
	}

	/**
	 * func.call() runs with no arguments only when the check passes, and it runs on the worker
	 * thread, not the UI thread.
	 */
	private static <T extends Activity> void checkInternet(final CallBack<Void> func, final T activity) {
		Thread tr = new Thread(new Runnable() {

			@Override
			public void run() {
				if (!Utilities.isInternetReachable(activity)) {

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
						
						}
					});
				} else
					func.call();

			}
		});

		tr.start();
	}
}
