package com.braravex.irib.light.classes;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.braravex.irib.light.structures.JsonStruct;

/**
 * Application subclass holding the parsed JsonStruct and a few small values kept in the default
 * SharedPreferences.
 */
public class Global extends Application {

	private static final String JSON_DATA_KEY = "JsonStruct";
	private static final String MAX_MESSAGE_ID_KEY = "max_message_id";
	private static final String USER_REG_ID = "user_reg_id_new";
	/**
	 * Static, so every Global instance, including ones created with new, shares the same struct.
	 */
	private static JsonStruct jsonStruct;
	private String Last_Url = "";

	public JsonStruct getJsonStruct() {
		return jsonStruct;
	}

	public void setJsonStruct(JsonStruct jsonStruct) {
		Global.jsonStruct = jsonStruct;
	}
	
	    public void setJsonData(String jsonData){

		// Stores the JSON data in SharedPreferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(JSON_DATA_KEY, jsonData);
		edit.apply();
	}
    
    public String getJsonData(){

    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    	// Returns "[]" when nothing has been stored under JSON_DATA_KEY.
    	return pref.getString(JSON_DATA_KEY, "[]");
	}
	
	

	public String readRegId() {
		// Reads the stored registration id from SharedPreferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Returns "-1" when no id has been saved yet.
		return pref.getString(USER_REG_ID, "-1");
	}

	public void saveRegId(String regId) {
		// Stores the registration id in SharedPreferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(USER_REG_ID, regId);

		// apply() saves the data to SharedPreferences asynchronously
		edit.apply();
	}

	public Integer getMaxMessageId() {
		// Reads the stored max message id from SharedPreferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Returns 0 when the key is absent.
		return pref.getInt(MAX_MESSAGE_ID_KEY, 0);
	}

	public void SetMaxMessageId(int maxMessageId) {
		// Stores the max message id in SharedPreferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Storing the message id using putInt()
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(MAX_MESSAGE_ID_KEY, maxMessageId);

		// apply() saves the data to SharedPreferences asynchronously
		edit.apply();
	}
	
	public String getLastUrl()
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
	    // Returns an empty string when nothing has been stored.
	    return pref.getString(Last_Url,"");
	}
	

	public void setLastUrl(String Url)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		SharedPreferences.Editor edit = pref.edit();
		
        edit.putString(Last_Url, Url);
        
        edit.apply();
	}

}
