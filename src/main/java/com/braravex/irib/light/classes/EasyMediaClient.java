/*
 * Sends GET requests through one of two shared static HTTP clients and turns the JSON reply for a
 * token into a JsonStruct held by the Global application object. get picks the client, and on
 * threads without a Looper it uses the synchronous one so the call still completes there.
 * populateJsonStruct decodes and parses the body, saves the reg id and the struct in Global, and
 * then passes the result to the caller's handler. A failed request clears the stored struct.
 */
package com.braravex.irib.light.classes;

import android.os.Looper;

import com.google.gson.Gson;
import com.braravex.irib.light.networkapi.NetworkWS;
import com.braravex.irib.light.structures.JsonStruct;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class EasyMediaClient {
	
	
	  private static AsyncHttpClient client = new AsyncHttpClient();
	  private static SyncHttpClient syncClient = new SyncHttpClient();
	  
	 
	  
	  private static AsyncHttpClient getClient()
	  {
	      // Return the synchronous HTTP client when the thread has no Looper
	      if (Looper.myLooper() == null)
	          return syncClient;
	      return client;
	  }

	  public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	      getClient().get(url, params, responseHandler);
	  }
	  
	  
	  public static void populateJsonStruct(String tokenId, final Global appReference, final AsyncHttpResponseHandler callBackFunc) {
		  
		  // A one-element array lets the anonymous handler store the parsed result, because locals
		  // captured by an inner class must be final.
		  final JsonStruct[] JsonStructResult = new JsonStruct[1];
		  
		 get(NetworkWS.getJsonStructData(tokenId), null, new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess(int status_code, Header[] headers, byte[] responseBody) {
			
			    	Gson gson = new Gson();
			    	try {
			    		String data = new String(responseBody, "UTF-8");
			    		// Every CR and LF is removed, including those inside the text, not only at
			    		// the ends.
			    		data = data.trim().replaceAll("\n", "").replaceAll("\r", "");
			    		
			    		JsonStructResult[0] = gson.fromJson(data, JsonStruct.class);
						
			    		// If Gson returns null, for example on an empty body, getRegId throws, and
			    		// the generic catch reports that as a failure.
			    		appReference.saveRegId(JsonStructResult[0].getRegId());
						appReference.setJsonStruct(JsonStructResult[0]);
						
					} catch (UnsupportedEncodingException e) {
						// On this path the reg id is saved as an empty string and the caller's
						// onSuccess still runs below.
						appReference.saveRegId("");
						appReference.setJsonStruct(JsonStructResult[0]);
					}
			    	catch(Exception exp){
			    		exp.printStackTrace();
			    		// Global is left unchanged here, and the caller gets the parsing exception
			    		// as the error.
			    		callBackFunc.onFailure(status_code, headers, responseBody, exp);
			    		return;
			    	}
			    	callBackFunc.onSuccess(status_code, headers, responseBody);
				}

				@Override
				public void onFailure(int status_code, Header[] headers, byte[] responseBody, Throwable error) {
					// After any failed request, getJsonStruct returns null.
					appReference.setJsonStruct(null);
					callBackFunc.onFailure(status_code, headers, responseBody, error);
				}
			});
	  }
}
