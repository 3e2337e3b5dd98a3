// Stand-in for the TNK ad service (not rebuilt): a points balance of 0 that only setPoint, a
// test's own call, sets; withdrawPoints takes it all; the ad list is only logged.
package com.tnkfactory.ad;

import android.content.Context;
import android.util.Log;

public class TnkSession {
	private static int point = 0;

	public static void setPoint(int value) {
		point = value;
	}

	public static int queryPoint(Context context) {
		return point;
	}

	public static void withdrawPoints(Context context, String description, boolean showProgress, ServiceCallback callback) {
		Integer taken = point;
		point = 0;
		callback.onReturn(context, taken);
	}

	public static void showAdList(Context context, String title) {
		Log.i("TnkSession", "showAdList");
	}
}
