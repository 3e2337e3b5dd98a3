/*
 * Push broadcast receiver that only names PictoGCMIntentService as its service, by a fully
 * qualified class name that must match that class's package and name.
 */
package com.belnenex.unityplugin.gcm;

import android.content.Context;

import com.belnenex.gcm.GCMBroadcastReceiverEx;

public class GCMBroadcastReceiverUnityPlugIn extends GCMBroadcastReceiverEx
{
	@Override
	protected String getGCMIntentServiceClassName(Context context) 
	{
		return "com.belnenex.unityplugin.gcm.PictoGCMIntentService";
	}
}
