/*
 * GCM service base that registers under GCM.PROJECT_ID and forwards each new registration id to
 * GCM.RegisterGCMToPicto.
 */
package com.belnenex.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;

public abstract class GCMIntentService extends GCMBaseIntentService
{
	// registers under the game even when the service starts without InitializeGCM
	public GCMIntentService(String game_id)
	{
		super(GCM.PROJECT_ID);
		GCM.APP_NAME = game_id;
	}

	@Override
	protected void onRegistered(Context context, String regId)
	{
		GCM.RegisterGCMToPicto(context, regId);
	}
}
