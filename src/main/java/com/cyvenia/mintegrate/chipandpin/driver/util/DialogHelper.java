/*
 * Static helpers that build and show an AlertDialog with a centred message and an optional
 * negative button, wiring each button to a Runnable through Positive/NegativeClickListener. The
 * last dialog shown is kept in a static field, which isDialogShowing and dismissDialog consult. As
 * Android dialogs require, calls belong on the UI thread.
 */
package com.cyvenia.mintegrate.chipandpin.driver.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class DialogHelper {

	/**
	 * Holds only the most recent dialog; showing a new one replaces the reference without
	 * dismissing the old one.
	 */
	private static AlertDialog dialog;

	public static void showDialog(Context context, String title, String content,
			String positiveText, String negativeText,
			Runnable positiveAction, Runnable negativeAction) {
		
		showDialogCancelable(context, title, content, positiveText, negativeText, positiveAction, negativeAction, true);
		
	}
	
	public static boolean isDialogShowing () {
		boolean result = false;
		if (dialog != null && dialog.isShowing()){
			result = true;
		} 
		
		return result;
	}
	
	public static void showDialogCancelable(Context context, String title, String content,
			String positiveText, String negativeText,
			Runnable positiveAction, Runnable negativeAction, boolean isCancelable) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(content);
		alertDialogBuilder.setPositiveButton(positiveText, new PositiveClickListener(positiveAction));
		
		if (negativeText != null) {
			alertDialogBuilder.setNegativeButton(negativeText, new NegativeClickListener(negativeAction));
		}

		dialog = alertDialogBuilder.create();
		if (isCancelable == false){
			dialog.setCancelable(false);
		}

		dialog.show();

		// Looked up after show(), once the dialog's views exist.
		TextView textView = (TextView) dialog.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
	}
	
	public static void dismissDialog(){
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
