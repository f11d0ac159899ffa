/*
 * Connects to the tapped device from the scan list and shows a progress dialog, which HomeHandler
 * dismisses once services are found.
 */
package com.xh.doublelight;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import com.xh.app.BluetoothState;
import com.xh.dialog.DeviceDialogs;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final Home home;

	DeviceItemClickListener(Home home) {
		this.home = home;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
	      // Header rows shift positions: with one header, the first device row arrives as position
	      // 1 and maps to deviceList index 0.
	      position -= ((ListView) parent).getHeaderViewsCount(); // 列表头行不算设备
	      BluetoothState.selectedDeviceIndex = position; //  正连接设备的序号
	      home.bluetoothService.connect(((BluetoothDevice)  BluetoothState.deviceList.get(position)).getAddress()); // 连接成功后会在广播中提示  
	      home.connectingDialog=DeviceDialogs.showProgressDialog(home);
	}
}
