/*
 * Static helpers that configure a CGFancyDialog through its builder, show it at once and return
 * it, so callers can later pass it to dismissDialog. The alert and tip variants all go through
 * showCommonDlg with fixed button text resources.
 */
package com.alvoria.crazystar.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alvoria.crazystar.R;
import com.alvoria.crazystar.dialog.CGFancyDialog;

public class CGDialogUtil {
	
	public static void dismissDialog(Dialog dialog)
	{
		// Null or hidden dialogs are skipped; an exception from dismiss is printed, not thrown.
		if (dialog != null && dialog.isShowing())
		{
			try
			{
				dialog.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static Dialog showAlertDialog(Context context, String title, int nIdPositive, int nIdNegative, DialogInterface.OnClickListener listenerPositive,
			DialogInterface.OnClickListener listenerNegative)
	{
		// The title becomes the content text, and showCommonDlg takes the button ids before the
		// content, so the argument order differs.
		return showCommonDlg(context, nIdPositive, nIdNegative, title, listenerPositive, listenerNegative);
	}
	
	public static Dialog showCommonDlg(Context context, int nIdPositive, int nIdNegative, String content, 
			DialogInterface.OnClickListener listenerPositive, DialogInterface.OnClickListener listenerNegative)
    {
		CGFancyDialog.Builder builder = new CGFancyDialog.Builder(context);
        builder.setType(CGFancyDialog.FancyDialogType.COMMON)
        .setYesBtnWord(nIdPositive)
        .setNoBtnWord(nIdNegative)
        .setYesBtnListener(listenerPositive)
        .setNoBtnListener(listenerNegative)
        .setContentText(content);
        // The dialog is created and shown here, so the caller receives one that is already
        // visible.
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
	
	public static Dialog showSelectListDlg(Context context, String[] items, DialogInterface.OnClickListener listener, int needCancelBtn)
	{
		CGFancyDialog.Builder builder = new CGFancyDialog.Builder(context);
		builder.setType(CGFancyDialog.FancyDialogType.SELECTLIST)
                .setItems(items)
				.setItemsListener(listener)
				.setNoBtnWord(needCancelBtn == 1 ? R.string.dialog_btn_cancel : 0);
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	public static Dialog showTipDialog(Context context, String title, int nIdYesBtnText, DialogInterface.OnClickListener listenerYes)
	{
		// The negative button is fixed to cancel and has no listener.
		return showCommonDlg(context, nIdYesBtnText, R.string.dialog_btn_cancel, title, listenerYes, null);
		
	}
	
	public static Dialog showTipDialogWithConfirm(Context context, String title, DialogInterface.OnClickListener listenerYes)
	{
		// Only a confirm button is configured; the negative id is 0 and it has no listener.
		return showCommonDlg(context, R.string.dialog_btn_confirm, 0, title, listenerYes, null);
	}
}
