/*
 * Runs on the main thread, posted by LeScanCallbackImpl. It adds a scanned device that has a name
 * and is not already listed to BluetoothState.deviceList, then sends message 333 so HomeHandler
 * refreshes the list.
 */
package com.xh.doublelight;

import android.bluetooth.BluetoothDevice;
import com.xh.app.BluetoothState;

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
		if (device.getName() != null && !BluetoothState.deviceList.contains(device)) {
			BluetoothState.deviceList.add(device);
			scanCallback.home.uiHandler.sendEmptyMessage(333);
		}		
	}
}
