/*
 * Receives the bound Bluetooth service, initializes it and publishes it to both Home and
 * BluetoothState, then reconnects to the address saved under the "address" preference.
 */
package com.xh.doublelight;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;
import com.xh.app.BluetoothState;
import com.xh.bluetoothService.ServiceBinder;

//自定义的service连接监听
//==================================================== 
class BluetoothServiceConnection implements ServiceConnection {

	final Home home;

	BluetoothServiceConnection(Home home) {
		this.home = home;
	}

	@Override
	public void onServiceConnected(ComponentName componentName,
			IBinder binder) {

		home.bluetoothService = ((ServiceBinder) binder).getService();
		// A failed initialize only shows a toast; the steps below still run.
		if (!home.bluetoothService.initialize()) {
			System.out.println("启动服务进程失败");

			Toast.makeText(home, "启动失败，请重启", Toast.LENGTH_SHORT).show();
		}

		BluetoothState.bluetoothService = home.bluetoothService;		

		String str = home.prefs.getString("address", null); // 如果地址为空返回空

		System.out.println("本地 Address： " + str);
		if (str != null) {
			System.out.println("本地 Address： " + str);
			// The saved device is added to deviceList before connect, so it is listed even if no
			// scan has found it yet.
			BluetoothState.deviceList.add(BluetoothState.bluetoothAdapter.getRemoteDevice(str));
			home.bluetoothService.connect(str);
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		home.bluetoothService = null;

	}

}
