/*
 * Created as a field of MainActivity on the main thread. It receives message 222 from
 * SplashDelayTask and opens Home from the splash activity.
 */
package com.xh.doublelight;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {	
	
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 222:

			Intent intent = new Intent(activity,Home.class);
			activity.startActivity(intent);

			break;
		default:break;
		}
		
	}

}
