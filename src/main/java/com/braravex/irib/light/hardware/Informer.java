/*
 * Collects device details from Build and from system services looked up through the stored
 * Context, then puts them together into an AppFingerPrint. The telephony and Wi-Fi getters turn
 * null or empty results into "", so those fields hold a string and not null. getUniquePsuedoID
 * builds a repeatable UUID from Build field lengths and the serial. AppFingerPrintToJson
 * serializes a fresh fingerprint.
 */
package com.braravex.irib.light.hardware;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.braravex.irib.light.common.Utilities;

import java.util.UUID;

public class Informer {
	/**
	 * Every system-service lookup goes through this context.
	 */
	Context context;
	
	
	public Informer(Context context) {
		super();
		this.context = context;
	}
	
	public AppFingerPrint getAppFingerPrint()
	{
		// The argument order follows the AppFingerPrint constructor. The cell number is always
		// sent as the fixed "0".
		return new AppFingerPrint(getAndroidBrandName(),
				getAndroidBrandModel(),
				getAndroidResolution(),
				getAndroidIMEI(),
				getAndroidCountryISO(),
				getAndroidOperatorName(),
				getAndroidMAC(),
				getAndroidOsVersion(),
				getUniquePsuedoID(),
	            Utilities.APP_VERSION,
	            "0"
				);
	}

	/**
	 * Each call reads every source again, because nothing is cached between calls.
	 */
	public String AppFingerPrintToJson(){
		Gson gson = new Gson();
		
		return gson.toJson(getAppFingerPrint());
	}
	
	private String getAndroidOsVersion() {
	    // For example, CODENAME "REL" and RELEASE "9" give "REL,9".
	    return  android.os.Build.VERSION.CODENAME  + "," + android.os.Build.VERSION.RELEASE;
	}

	private String getAndroidResolution() {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// For example, a 1080 by 1920 default display gives "1080X1920".
		return width + "X" + height;
	}

	private String getAndroidIMEI() {
		TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		String IMEI;
		try {
			IMEI = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// thrown when the permission is missing
			IMEI = null;
		}

		// A missing permission, null or empty value all come back as "".
		if (IMEI == null || IMEI.equals(""))
			return "";

		return IMEI;
	}

	private String getAndroidMAC() {
		WifiManager mainWifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = mainWifi.getConnectionInfo();
		String m_szwifiMAC = info.getMacAddress();

		// Null and empty values are turned into "", the same way as the other getters.
		if (m_szwifiMAC == null || m_szwifiMAC.equals(""))
			return "";

		return m_szwifiMAC;
	}

	private String getAndroidCountryISO() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String counryCode = tm.getSimCountryIso();

		// Null and empty values are turned into "", the same way as the other getters.
		if (counryCode == null || counryCode.equals(""))
			return "";

		return counryCode;
	}

	private String getAndroidBrandName() {
		return android.os.Build.MANUFACTURER;
	}

	private String getAndroidBrandModel() {
		return android.os.Build.MODEL;
	}

	private String getAndroidOperatorName() {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String opr = manager.getNetworkOperatorName();

		// Null and empty values are turned into "", the same way as the other getters.
		if (opr == null || opr.equals(""))
			return "";

		return opr;
	}
	
	/**
	 * The short id is "35" followed by each field length mod 10. For example, a BOARD of length 7
	 * adds the digit 7, and a MODEL of length 12 adds 2. Its hash becomes the high bits of the
	 * UUID and the serial's hash becomes the low bits. String.hashCode is deterministic, so the
	 * same device gives the same id on every call.
	 */
	private String getUniquePsuedoID() {
	    
	    // Short device id built from the lengths of several Build fields
	    String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10);

	    String serial;
	    try {
	        // SERIAL is read by reflection. A missing field, an access error, or a null value all
	        // throw here and fall through to the fixed fallback.
	        serial = Build.class.getField("SERIAL").get(null).toString();

	        // Both int hash codes are widened to long with sign extension before they are used as
	        // the UUID halves.
	        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	    } catch (Exception e) {
	        // Fall back to a fixed value when SERIAL can't be read
	        serial = "serial";
	    }

	    // Combine the device info and the serial into a UUID
	    return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	    
	}
}
