/*
 * Runs on its own thread, sleeps one second and then sends message 222; an interrupt skips the
 * move to Home.
 */
package com.xh.doublelight;

class SplashDelayTask implements Runnable {
	
	final MainActivity activity;

	SplashDelayTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000L);
			activity.handler.sendEmptyMessage(222);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
