package com.cyvenia.mintegrate.chipandpin.driver.util;

import android.content.DialogInterface;

/**
 * PositiveClickListener 
 * 	- When configuring dialog buttons, the api uses an Java OnClickListener
 *    interface
 */
final class PositiveClickListener implements 
		DialogInterface.OnClickListener {

	final Runnable action;
	PositiveClickListener(Runnable action) {
		this.action = action;
	}
	
	/**
	 * A null action is allowed; AlertDialog still closes after a button click.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (action != null) {
			action.run();
		}
	}
}
