/*
 * Makes the GCM receiver forward intents to a PictoGCMIntentService class in the host app's own
 * package, so that class must exist under that package name.
 */
package com.belnenex.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMBroadcastReceiverEx extends GCMBroadcastReceiver
{
    @SuppressWarnings("unused")
	private static String TAG = "GCMBroadcastReceiverEx";
	@Override
	protected String getGCMIntentServiceClassName(Context context)
	{
		return context.getPackageName() + ".PictoGCMIntentService";
	}
}
