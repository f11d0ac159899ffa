package com.xh.doublelight;

import android.bluetooth.BluetoothDevice;
import com.xh.b.BluetoothState;

class AddDeviceTask implements Runnable
{
	private final BluetoothDevice device;
	final LeScanCallbackImpl scanCallback;
	
	AddDeviceTask(LeScanCallbackImpl scanCallback, BluetoothDevice device)
	  {
	    this.scanCallback = scanCallback;
	    this.device=device;
	  }
	 
	public void run(){
		// Unnamed or already listed devices are skipped, so each appears once and 333 fires only
		// on additions.
		if (device.getName() != null && !BluetoothState.devices.contains(device)) {
			BluetoothState.devices.add(device);
			scanCallback.home.handler.sendEmptyMessage(333);
		}		
	}
}
