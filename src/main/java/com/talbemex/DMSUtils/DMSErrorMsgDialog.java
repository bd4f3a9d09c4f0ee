/*
 * Shows an alert with a title, a message and an OK button, and records whether OK closed it so
 * callers can poll Dismissed(). Nothing is shown when the context is null or either text is null
 * or empty.
 */
package com.talbemex.DMSUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DMSErrorMsgDialog {

	private boolean mDismissed = false;
	
	@SuppressLint("NewApi")
	public DMSErrorMsgDialog(Context context, String title, String paragraph, boolean cancellable) {
		try {
			if (context!=null && title != null && !title.isEmpty() && paragraph != null && !paragraph.isEmpty()) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setTitle(title);
				alertDialogBuilder.setMessage(paragraph).setCancelable(cancellable)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (dialog != null) {
							dialog.dismiss();
							// Only the OK button sets this flag, so a dialog closed by cancelling
							// (when cancellable) still reports false.
							mDismissed = true;
						}
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		} catch (Exception e) {
			// Errors are logged, not thrown, so the caller still gets an object whose flag stays
			// false.
			DMSDebugLog.Write("ErrorMsgDialog.constructor", e);
		}
	}
	
	public boolean Dismissed() {
		return mDismissed;
	}
}
