/*
 * A dialog button handler: finishAffinity closes Home and the same-affinity activities beneath it
 * in the task.
 */
package com.xh.doublelight;

import android.content.DialogInterface;

class ExitClickListener implements android.content.DialogInterface.OnClickListener {

	final Home home;

	ExitClickListener(Home home) {

		this.home = home;
	}

	public void onClick(DialogInterface dialogInterface, int which) {

		home.finishAffinity(); // 退出app
	}
}
