/*
 * Starts the logo activity after handing it the caller's Handler, which later receives
 * ON_FINISH_PICTO_LOGO. A non-null version string goes along as the BillingModuleVersion extra.
 */
package com.belnenex.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class Intro
{
	public static int ON_FINISH_PICTO_LOGO = 257;

	public static void Start(Context context, Handler handler, String billing_module_version)	
	{
		PictoIntroLogoActivity.SetHandler(handler);
     	Intent i = new Intent(context, PictoIntroLogoActivity.class);
     	if(billing_module_version != null)
     		i.putExtra("BillingModuleVersion", billing_module_version);
        context.startActivity(i);
	}
}
