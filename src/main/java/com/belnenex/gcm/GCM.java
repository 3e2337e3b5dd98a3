/*
 * Push-notification setup and messaging helpers built on GCMRegistrar. InitializeGCM stores app
 * name, version and market type in static fields, then either requests registration or, if the
 * device already has a registration id, reports that id to the push server at once.
 * RegisterGCMToPicto and SendGCM each issue one GET request with values in the query, log success
 * on HTTP 200 and print any exception. SendGCM reads APP_NAME, which stays empty until
 * InitializeGCM sets it.
 */
package com.belnenex.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.belnenex.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class GCM {
	
	public enum RESULT_INITIALIZE_GCM{
		SUCCESS,
		PENDING_REGISTER,
		FAIL,
	}
	
	private static final String GCM_REGISTER_PAGE = "http://push.example/gcm/gcm.php";
	private static final String GCM_SEND_PAGE = "http://push.example/gcm/gcm_message.php";
	
	private static final String TAG = "PICTO_GCM";
	protected static String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	private static String STRING_ENCODING ="UTF-8";
	
	protected static int APP_MARKET_TYPE = 0;
	
	protected static String APP_NAME = new String();
	protected static int APP_VER = 0;
	
	
	public static RESULT_INITIALIZE_GCM InitializeGCM(Context context, String game_id, int appVer, Utils.GCM_MARKET_TYPE market_type){
		RESULT_INITIALIZE_GCM ret = RESULT_INITIALIZE_GCM.FAIL;
		
		Log.w(TAG, "InitializeGCM");
		
		APP_NAME = game_id;
		APP_VER = appVer;
		APP_MARKET_TYPE = market_type.get();
		
		// These throw when the device or the manifest cannot support GCM, so that case surfaces as
		// an exception from InitializeGCM.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		
		// No stored id: register works asynchronously, so the result is PENDING_REGISTER and no id
		// is reported to the server here.
		if (regId.equals("") || regId==null) {
			GCMRegistrar.register(context, PROJECT_ID);
			ret = RESULT_INITIALIZE_GCM.PENDING_REGISTER;
		}
		else {
			Log.w(TAG, "Already Registered : "+regId);
			// Runs on the caller's thread and waits for the HTTP request to finish or fail.
			RegisterGCMToPicto(context, regId);
			ret = RESULT_INITIALIZE_GCM.SUCCESS;
		}
		
		return ret;
	}
	public static void ReleaseGCM(Context context){
		 Log.w(TAG, "ReleaseGCM");
		 GCMRegistrar.onDestroy(context);
	}
	protected static void RegisterGCMToPicto(Context context, String gcm_reg_id){
		// Only the language code, e.g. "en", is sent, not the country.
		final String strLanguage = context.getResources().getConfiguration().locale.getLanguage();
		// Values go in as they are; only SendGCM's free-text fields pass through encodeParam.
		String http_uri = GCM_REGISTER_PAGE+"?"+
										"clientid="+Utils.CreatePMID(context) + 
										"&devicetoken="+gcm_reg_id+
										"&appname="+APP_NAME+
										"&appversion="+Integer.toString(APP_VER)+
										"&channel=" + Integer.toString(APP_MARKET_TYPE) + 
										"&lang=" + strLanguage;
		
		Log.d(TAG, http_uri);
		HttpURLConnection conn = null;
		try {
			URL url = new URL(http_uri);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				// getResponseCode is what actually sends the request and waits for the reply;
				// non-200 codes are ignored without a log.
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.d(TAG, "RegisterGCMToPicto Success");
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// disconnect runs on every path, including after an exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	public static void SendGCM( final String toUserPMID, final String ticker, final String title, final String msg){
		  // msg, ticker and title are URL-encoded as UTF-8, e.g. "a b&c" becomes "a+b%26c", so
		  // spaces or & cannot split the query; toUserPMID is appended as is.
		  String http_uri = GCM_SEND_PAGE+"?"+
		    								"deviceuid="+toUserPMID + 
		    								"&appname="+APP_NAME+
		    								"&msg="+encodeParam(msg)+
		    								"&ticker="+encodeParam(ticker)+
		    								"&title="+encodeParam(title);
		  
		  Log.d(TAG, http_uri);
		  HttpURLConnection conn = null;
		  try {
			URL url = new URL(http_uri);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.d(TAG, "SendGCM Success");
				}
			}
		  } catch (MalformedURLException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  } finally {
		   if (conn != null) {
		    conn.disconnect();
		   }
		  }
	}
	
	// URL-encodes free text for a query parameter; null is passed through unchanged
	private static String encodeParam(String value){
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, STRING_ENCODING);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			return value;
		}
	}

}
