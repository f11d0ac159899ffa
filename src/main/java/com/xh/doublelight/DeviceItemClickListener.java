package com.xh.doublelight;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import com.xh.b.BluetoothState;
import com.xh.c.DeviceDialogs;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final Home home;

	DeviceItemClickListener(Home home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
	      // Set before connecting, because the connect and service-found handlers read devices at
	      // this index.
	      BluetoothState.deviceIndex = position; //  正连接设备的序号
	      home.bluetoothService.connect(((BluetoothDevice)  BluetoothState.devices.get(position)).getAddress()); // 连接成功后会在广播中提示  
	      home.connectingDialog=DeviceDialogs.showConnecting(home);
	}
}
