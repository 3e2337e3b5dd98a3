/*
 * Captures the display metrics of a context's resources when created through from, and returns
 * that same object on each getMetrics call.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceDisplay {
	private final DisplayMetrics metrics;
	
	private DeviceDisplay(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}
	
	public static DeviceDisplay from(Context context) {
		return new DeviceDisplay(context);
	}
	
	public DisplayMetrics getMetrics() {
		return metrics;
	}
}
