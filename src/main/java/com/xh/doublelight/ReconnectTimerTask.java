/*
 * Each Timer tick sends message 3 so that HomeHandler reconnects to the saved address.
 */
package com.xh.doublelight;

import java.util.TimerTask;

class ReconnectTimerTask extends TimerTask {

	final Home home;

	ReconnectTimerTask(Home home) {
		this.home=home;
	}
	@Override
	public void run() {
		home.uiHandler.sendEmptyMessage(3);
	}

}
