/*
 * Holds string descriptors of the device and the app. Informer.getAppFingerPrint fills it through
 * the constructor, and AppFingerPrintToJson serializes it with Gson. Gson uses the field names as
 * JSON keys, so renaming a field changes the emitted JSON.
 */
package com.braravex.irib.light.hardware;

public class AppFingerPrint {
	
	private String Brand_Name;
	private String Brand_Model;
	/**
	 * Informer stores this in the form width + "X" + height.
	 */
	private String resolution;
	/**
	 * Informer stores an empty string when no id can be read.
	 */
	private String IMEI;
	private String Net_Country_Iso;
	private String Net_Op_Name;
	private String MAC;
	/**
	 * Informer stores the codename and the release joined by a comma.
	 */
	private String os_version;
	/**
	 * Holds the UUID string from Informer.getUniquePsuedoID.
	 */
	private String GUID;
	private String App_version;
	/**
	 * Informer always passes "0" here.
	 */
	private String Cell_Number;

	public String getCell_Number() {
		return Cell_Number;
	}

	public void setCell_Number(String cell_Number) {
		Cell_Number = cell_Number;
	}

	/**
	 * The parameters are all strings and are passed by position from Informer, so swapping two of
	 * them still compiles but puts values under the wrong JSON keys.
	 */
	public AppFingerPrint(String brand_Name, String brand_Model,
	                      String resolution, String IMEI, String net_Country_Iso,
	                      String net_Op_Name, String MAC, String os_version, String GUID,
	                      String app_version, String cell_Number) {
		super();
		Brand_Name = brand_Name;
		Brand_Model = brand_Model;
		this.resolution = resolution;
		this.IMEI = IMEI;
		Net_Country_Iso = net_Country_Iso;
		Net_Op_Name = net_Op_Name;
		this.MAC = MAC;
		this.os_version = os_version;
		this.GUID = GUID;
		App_version = app_version;
		Cell_Number = cell_Number;
	}
	
	public String getBrand_Name() {
		return Brand_Name;
	}
	public void setBrand_Name(String brand_Name) {
		Brand_Name = brand_Name;
	}
	public String getBrand_Model() {
		return Brand_Model;
	}
	public void setBrand_Model(String brand_Model) {
		Brand_Model = brand_Model;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public String getIMEI() {
		return IMEI;
	}
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}
	public String getNet_Country_Iso() {
		return Net_Country_Iso;
	}
	public void setNet_Country_Iso(String net_Country_Iso) {
		Net_Country_Iso = net_Country_Iso;
	}
	public String getNet_Op_Name() {
		return Net_Op_Name;
	}
	public void setNet_Op_Name(String net_Op_Name) {
		Net_Op_Name = net_Op_Name;
	}
	public String getMAC() {
		return MAC;
	}
	public void setMAC(String mAC) {
		MAC = mAC;
	}
	public String getOs_version() {
		return os_version;
	}
	public void setOs_version(String os_version) {
		this.os_version = os_version;
	}
	public String getGUID() {
		return GUID;
	}
	public void setGUID(String gUID) {
		GUID = gUID;
	}
	public String getApp_version() {
		return App_version;
	}
	public void setApp_version(String app_version) {
		App_version = app_version;
	}
}
