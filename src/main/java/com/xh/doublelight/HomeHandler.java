/*
 * Central message switch for Home. Scan results, connection broadcasts, reconnect timer ticks,
 * slider and colour-wheel drags and RSSI polls all arrive here as message codes. Each code updates
 * Home's views, its prefs-backed device labels or BluetoothState.
 */
package com.xh.doublelight;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import com.xh.app.BluetoothState;

// mHandler内部监听类,处理信息
//==========================================================================
class HomeHandler extends Handler {

	final Home home;

	HomeHandler(Home home) {
		this.home = home;
	}

	/**
	 * Cases 273 and 1111 read deviceList at selectedDeviceIndex, so that index must be in range
	 * when they arrive.
	 */
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {

		case 3: // 重新连接本地保存的设备
		{
			// Message 3 comes from ReconnectTimerTask and does nothing until a successful connect
			// has saved an address.
			String address = home.prefs.getString("address", null);
			if (address != null) {
				home.bluetoothService.connect(address);
			}
			break;
		}

		case 273: // 显示当前设备名称和地址
		{
			// Device names are stored in prefs keyed by device address; when no name is saved, the
			// name text is left unchanged.
			String name = home.prefs.getString(((BluetoothDevice) BluetoothState.deviceList.get(BluetoothState.selectedDeviceIndex)).getAddress(), null);
			if (name != null) {
				home.deviceNameText.setText(name);
			}
			home.deviceAddressText.setText(((BluetoothDevice) BluetoothState.deviceList.get(BluetoothState.selectedDeviceIndex)).getAddress());
			break;
		}

		// Sent by ConnectionReceiver on disconnect. breakImage is shown and the signal icon drops
		// to sign_0.
		case 1111111: // 断开连接
			home.breakImage.setVisibility(View.VISIBLE);
			home.signalImage.setBackgroundResource(R.drawable.sign_0);
			break;

		case 333: // 搜索设备发现
			home.deviceAdapter.notifyDataSetChanged();
			if (BluetoothState.deviceList.size() > 0)
			{
				home.distanceText.setText("已找到的设备");
			}else
			{
				home.distanceText.setText("未找到设备");
			}

			break;

		// Name and address come first from connectedDevice, then are overwritten by a saved name
		// and by the listed device at selectedDeviceIndex.
		case 1111: // 服务已发现
			if(home.connectingDialog!=null){
				home.connectingDialog.dismiss();
			}
		
			home.breakImage.setVisibility(View.GONE);
			
			home.deviceNameText.setText(BluetoothState.connectedDevice.getName());
			home.deviceAddressText.setText(BluetoothState.connectedDevice.getAddress());

			Toast.makeText(home, "连接成功", Toast.LENGTH_SHORT).show();
			
			home.pendingConnect=false;
			String str = home.prefs.getString(((BluetoothDevice) BluetoothState.deviceList.get(BluetoothState.selectedDeviceIndex)).getAddress(), null);
			if (str != null) {
				home.deviceNameText.setText(str);
			} // 获取本机存储连接过的 蓝牙 设备名字

			home.deviceAddressText.setText(((BluetoothDevice) BluetoothState.deviceList.get(BluetoothState.selectedDeviceIndex)).getAddress());	
			
			BluetoothState.lightOn = true;
			
			
			home.closeMenu();
			home.updateSwitchBackground();
			home.syncSettings(true);
			break;
		// 3333 and 2222 switch the light on or off. Each resyncs settings, with true for on and
		// false for off, and records the state in BluetoothState.lightOn.
		case 3333: // 开始与动画
			
			home.switchButton.setBackgroundResource(R.drawable.right_button_on);
			home.syncSettings(true);
			
			BluetoothState.lightOn = true;

			break;

		case 2222: // 停止与动画
			home.switchButton.setBackgroundResource(R.drawable.right_button_off);
		
			home.syncSettings(false);
			
			BluetoothState.lightOn = false;

			break;
		// 4444 and 5555 come from the throttled drags of the brightness and colour listeners, and
		// both send the same combined values.
		case 4444: // 亮度变化，发送数据
			home.sendLightValues();
			break;
		case 5555: // 颜色变化，发送数据
			home.sendLightValues();
			break;
		case 9999: // 未发现蓝牙服务
			Toast.makeText(home, "暂未发现 蓝牙服务。。。", Toast.LENGTH_SHORT).show();
			break;
			
		case 6666:
			
			// readRemoteRssi in RssiPollTask only requests a reading, so this shows whatever
			// BluetoothState.rssi holds when the message runs.
			home.rssi = BluetoothState.rssi;
			// Signal buckets by dBm: -100 or lower gives sign_0, -95 gives sign_1, -85 gives
			// sign_2, -70 gives sign_3, -55 gives sign_4, and -50 or higher gives sign_5.
			if (home.rssi <= -100) {
				home.signalImage.setBackgroundResource(R.drawable.sign_0);
			} else if (home.rssi > -100 && home.rssi <= -90) {
				home.signalImage.setBackgroundResource(R.drawable.sign_1);
			} else if (home.rssi > -90 && home.rssi <= -80) {
				home.signalImage.setBackgroundResource(R.drawable.sign_2);
			} else if (home.rssi > -80 && home.rssi <= -61) {
				home.signalImage.setBackgroundResource(R.drawable.sign_3);
			} else if (home.rssi > -61 && home.rssi <= -51) {
				home.signalImage.setBackgroundResource(R.drawable.sign_4);
			} else if (home.rssi > -51) {
				home.signalImage.setBackgroundResource(R.drawable.sign_5);
			} // 信号

			break;
		default:
			break;
		}
	}
}
