/*
 * Decides whether the terms screen is needed. If a stored SMS-permission value exists, the
 * listener gets it at once. Otherwise the dialog activity's static fields are filled and the
 * activity is started, and it reports the choice later.
 */
package com.belnenex.termsofuse;

import android.app.Activity;
import android.content.Intent;

import com.belnenex.Utils;

public class TermsOfUse
{
	public static void Show(
		final Activity parentActivity,
		String game_id,
		int app_type,
		TermsOfUseListener listener
	)
	{
		String sms_permission = Utils.GetConfig(parentActivity, Utils.CONFIG_KEY_TYPE.SMS_PERMISSION);
		if(sms_permission == null)
		{
			Intent intent = new Intent(parentActivity, TermsOfUseDialog.class);
			
			// These statics must be set before startActivity, because the new activity reads them
			// in its handlers. Both activity fields receive the same caller.
			TermsOfUseDialog.m_mainActivity = parentActivity;
			TermsOfUseDialog.m_parentActivity = parentActivity;
			TermsOfUseDialog.m_app_type = app_type;
			TermsOfUseDialog.m_gameID = game_id;
			TermsOfUseDialog.m_positiveButtonClickListener = listener;
			
			parentActivity.startActivity(intent);				
		}
		else
		{
			listener.onClose(sms_permission);
		}
	}
}
