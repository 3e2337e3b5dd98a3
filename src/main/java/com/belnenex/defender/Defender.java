/*
 * Shows an alert that cannot be cancelled and whose only button dismisses it and finishes the
 * given activity, so Back cannot close it and the only way out ends the activity.
 */
package com.belnenex.defender;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Defender {
	
	public static void showAlrtDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
			.setTitle("Rooted device")
			.setMessage("This game does not run on a rooted device.")
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();
				}
			})
			.show();
	}
}
