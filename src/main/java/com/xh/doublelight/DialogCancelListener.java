/*
 * Cancels the AlertDialog given at construction when its button is clicked, whichever button that
 * is.
 */
package com.xh.doublelight;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {
	private final AlertDialog dialog;
	final Home home;
	
	DialogCancelListener(Home home, AlertDialog dialog)
	  {
	    this.home = home;
	    this.dialog=dialog;
	  }
	
	public void onClick(DialogInterface dialogInterface, int which)
	{
		dialog.cancel();
	}
}
