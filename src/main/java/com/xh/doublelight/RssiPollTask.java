/*
 * Polls once a second in an endless loop. While the service is ready and gatt is set, it requests
 * a GATT RSSI reading and a signal-icon update; an interrupt ends the loop.
 */
package com.xh.doublelight;

import com.xh.app.BluetoothState;

class RssiPollTask implements Runnable {

	final Home home;

	RssiPollTask(Home home) {
		this.home = home;
	}

	public void run() {

		try {
			while (true) {
				Thread.sleep(1000L);

				if (BluetoothState.serviceReady == true && BluetoothState.gatt != null)
				{
					BluetoothState.gatt.readRemoteRssi();
					home.uiHandler.sendEmptyMessage(6666); //获取信号强度数值命令
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
