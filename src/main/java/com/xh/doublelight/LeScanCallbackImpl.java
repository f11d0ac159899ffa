/*
 * Receives each BLE scan result, which can arrive off the main thread, and hands the device to
 * AddDeviceTask on the UI thread; rssi and scanRecord are ignored.
 */
package com.xh.doublelight;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

//=== LEScanCallback类 ===============================================
class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback{
	
	final Home home;

	LeScanCallbackImpl(Home home) {
		this.home = home;
	}

	@Override
	public void onLeScan(BluetoothDevice device,
			int rssi, byte[] scanRecord) {
		
		home.runOnUiThread(new AddDeviceTask(this, device));
	}




}
