package com.cyvenia.mintegrate.chipandpin.driver.util;

import android.content.DialogInterface;

/**
 * NegativeClickListener 
 * 	- When configuring dialog buttons, the api uses an Java OnClickListener
 *    interface
 */
final class NegativeClickListener implements 
		DialogInterface.OnClickListener {
	
	final Runnable action;
	NegativeClickListener(Runnable action) {
		this.action = action;	
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (action != null) {
			action.run();
		}				
		// Dismisses after the action runs, and also when the action is null.
		dialog.dismiss();
	}
}
