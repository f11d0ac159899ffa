/*
 * Ends a device scan: it hides the progress layout, completes the pull-to-refresh and reports
 * whether any device was found. It stops the LE scan only while the adapter is enabled. It touches
 * views, so it must run on the main thread.
 */
package com.xh.doublelight;

import android.view.View;
import com.xh.app.BluetoothState;

class ScanTimeoutTask implements Runnable {

	final Home home;

	ScanTimeoutTask(Home home) {

		this.home = home;
	}

	public void run() {
		
		home.progressLayout.setVisibility(View.GONE);
		home.deviceListView.onRefreshComplete();
		if (BluetoothState.deviceList.size() > 0) {
			home.distanceText.setText("已找到设备");
		} else
			home.distanceText.setText("未找到设备");
		if (BluetoothState.bluetoothAdapter.isEnabled()) {
			BluetoothState.bluetoothAdapter.stopLeScan(home.scanCallback);
		}
	}
}
