/*
 * Binder returned by MyBluetoothService.onBind, so a bound client can call getService and reach
 * the service instance.
 */
package com.xh.bluetoothService;

import android.os.Binder;

public class ServiceBinder extends Binder {
	/**
	 * 蓝牙服务上下文
	 */
	final MyBluetoothService service;

	public ServiceBinder(final MyBluetoothService service) {
		this.service = service;
	}

	public MyBluetoothService getService() {
		return this.service;
	}
}
