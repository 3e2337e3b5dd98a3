// Stand-in for the Flurry analytics SDK: sessions and events are logged under the tag
// "FlurryAgent" instead of being sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	public static void setVersionName(String versionName) {
		Log.i(TAG, "version " + versionName);
	}

	/**
	 * Flags ignored here; Flurry uses them to toggle location reporting and event logging.
	 */
	public static void setReportLocation(boolean reportLocation) {
	}

	public static void setLogEvents(boolean logEvents) {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static void logEvent(String eventName) {
		Log.i(TAG, "event " + eventName);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventName + " " + parameters);
	}
}
