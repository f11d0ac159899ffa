/*
 * Splash screen that requires Bluetooth LE support. It waits one second on a background thread
 * before MainHandler starts Home. On devices without LE it shows a toast and the activity
 * finishes.
 */
package com.xh.doublelight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;
import com.xh.app.BluetoothState;

public class MainActivity extends Activity {


	Handler handler = new MainHandler(this);

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The requestWindowFeature call above must come before setContentView, or Android throws.
		setContentView(R.layout.activity_main);

		BluetoothState.mainActivity=MainActivity.this;

		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

			System.out.println("支持蓝牙4.0");
			//延时跳转
			new Thread(new SplashDelayTask(this)).start();

		} else {

			Toast.makeText(this, "该设备不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
			System.out.println("不支持蓝牙4.0");
			finish();
		}
	}

}
