package com.xh.doublelight;

import android.view.View;
import com.xh.b.BluetoothState;

class ScanTimeoutTask implements Runnable {

	final Home home;

	ScanTimeoutTask(Home home) {

		this.home = home;
	}

	/**
	 * Ends the scan period; stopLeScan is only called while the adapter is enabled.
	 */
	public void run() {
		
		home.pendingImage.setVisibility(View.GONE);
		home.refreshListView.k();
		if (BluetoothState.devices.size() > 0) {
			home.emptyView.setText("已找到设备");
		} else
			home.emptyView.setText("未找到设备");
		if (BluetoothState.adapter.isEnabled()) {
			BluetoothState.adapter.stopLeScan(home.scanCallback);
		}
	}
}
