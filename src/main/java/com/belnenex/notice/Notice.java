/*
 * Shows the notice popup with a dialog style looked up by name. When OK is pressed the dialog is
 * cancelled first and then noticeListener.onClose runs. SERVER_ADDRESS is a mutable static that
 * NoticeDialog reads when it loads its page.
 */
package com.belnenex.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public class Notice
{
	public static String SERVER_ADDRESS = "https://m.studio.example/snotice/notice.php";
	
	public static void Show(
		final Activity parentActivity,
		final NoticeListener noticeListener,
		String gameCode,
		String title,
		String okBtnLable
	)
	{
		Dialog popup = new NoticeDialog(
			parentActivity,
			parentActivity.getResources().getIdentifier("PictoNoticeDialog", "style", parentActivity.getPackageName()),
			new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();		
					noticeListener.onClose();
				}
			},
			gameCode,
			title, okBtnLable
		);

		popup.show();
	}
}
