/*
 * Turns the Bluetooth service's connect, disconnect and service-discovered broadcasts into
 * HomeHandler messages. It also saves the connected address and stops or starts Home's reconnect
 * timer. The code and rssi actions do nothing.
 */
package com.xh.doublelight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import com.xh.app.BluetoothState;

//========================================================================
// ====== 接收蓝牙连接状态广播的 意图 信息==========
//========================================================================
class ConnectionReceiver extends BroadcastReceiver {

	final Home home;

	ConnectionReceiver(Home home)
	{
		this.home = home;
	}


	@Override
	public void onReceive(Context context, Intent intent) {

		String str = intent.getAction();

		if (str.equals("com.xh.bluetooth.connect")) {
			// A successful connection stops the repeated reconnect attempts that were started on
			// disconnect.
			if (home.timer != null) {
				home.timer.cancel();
			}
			String add =intent.getStringExtra("add");

			SharedPreferences.Editor editor = home.prefs.edit();
			// Saved under the same "address" key that HomeHandler case 3 and
			// BluetoothServiceConnection reconnect from.
			editor.putString("address", add);
			editor.commit();

			home.uiHandler.sendEmptyMessage(273);//显示当前设备名称和地址
 
		} else if (str.equals("com.xh.bluetooth.disconnect")) {

			home.uiHandler.sendEmptyMessage(1111111);//当前设备断开连接
			// Reconnect attempts start only when BluetoothState shows neither a connection nor a
			// ready service.
			if(!BluetoothState.connected&&!BluetoothState.serviceReady){
				home.startTimer();
			}
		} else if (str.equals("com.xh.bluetooth.code")) {
			
		} else if (str.equals("com.xh.bluetooth.service")) {
			home.uiHandler.sendEmptyMessage(1111);//搜索服务已发现
		} else if (str.equals("com.xh.bluetooth.rssi")) {
		}
	}
}
