/*
 * Maps a touch's horizontal position across the colour disc to a 0-255 value, which is split into
 * coldLevel and warmLevel on Home. Inside the disc it also moves the picker marker. It sends at
 * most once per 100 ms while dragging, and again 100 ms after a release or after a touch outside
 * the disc.
 */
package com.xh.doublelight;

import android.view.MotionEvent;
import android.view.View;
import com.xh.app.BluetoothState;
import com.xh.view.ColorPicker;
import com.xh.view.ColorWheelView;

class ColorWheelTouchListener implements android.view.View.OnTouchListener {
	final Home home;
	private final ColorWheelView colorWheel;
	private final ColorPicker colorPicker;
	
	 ColorWheelTouchListener(Home home,ColorWheelView colorWheel, ColorPicker colorPicker)
	  {
	    this.home = home;
	    this.colorWheel = colorWheel;
	    this.colorPicker = colorPicker;
	  }

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// left is the disc's left edge. With centerX 200 and radius 100, x 150 gives (150 - 100) /
		// 200 * 255 = 63, so coldLevel is 63 and warmLevel is 192.
		float left = home.centerX - home.gradientRadius;
		// 触点在圆盘之外
		if ((x - home.centerX) * (x - home.centerX) + (y - home.centerY)
				* (y - home.centerY) > home.gradientRadius * home.gradientRadius) {
			home.colorValue = (int) ((event.getX() - left) / (2.0F * home.gradientRadius) * 255.0F);
			// Values of 235 or more snap to 255, and values of 20 or less snap to 0, so near
			// either edge one level reaches 255 and the other reaches 0.
			if (home.colorValue >= 235) {
				home.colorValue = 255;
			}
			if (home.colorValue <= 20) {
				home.colorValue = 0;
			}
			home.warmLevel = (255 - home.colorValue);
			home.coldLevel = home.colorValue;
			if (BluetoothState.serviceReady == true) {
				home.uiHandler.postDelayed(new DelayedTouchRefreshTask(this), 100L);
			}
			// Outside the disc the picker and wheel keep their last state, and returning false
			// leaves the event unconsumed.
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {

			home.colorValue = (int) ((event.getX() - left) / (2.0F * home.gradientRadius) * 255.0F);
			if (home.colorValue >= 235) {
				home.colorValue = 255;
			}
			if (home.colorValue <= 20) {
				home.colorValue = 0;
			}
			colorWheel.blueValue = home.colorValue;
			home.warmLevel = (255 - home.colorValue);
			home.coldLevel = home.colorValue;
			// A point exactly on the edge passes the outer check above but fails this one, so its
			// levels change without a send or a picker move.
			if ((x - home.centerX) * (x - home.centerX) + (y - home.centerY)
					* (y - home.centerY) < home.gradientRadius * home.gradientRadius) {

				if (BluetoothState.serviceReady == true
						&& System.currentTimeMillis() - home.lastSendTime > 100L) {
					home.lastSendTime = System.currentTimeMillis();
					home.uiHandler.sendEmptyMessage(5555);
				} // 拖动时多个发送指令限制后发送

				colorPicker.centerX = event.getX();
				colorPicker.centerY = event.getY();
				colorWheel.invalidate();// 强制更新视图
				colorPicker.invalidate();// 强制更新视图
			}
			break;// ColorPicker区中事件
		}
		case MotionEvent.ACTION_UP: {

			home.colorValue = (int) ((event.getX() - left)
					/ (2.0F * home.gradientRadius) * 255.0F);
			if (home.colorValue >= 235) {
				home.colorValue = 255;
			}
			if (home.colorValue <= 20) {
				home.colorValue = 0;
			}
			// ACTION_UP updates colorValue and the wheel but leaves warmLevel and coldLevel as the
			// last DOWN or MOVE set them.
			colorWheel.blueValue = home.colorValue;

			if (BluetoothState.serviceReady == true) {
				home.uiHandler.postDelayed(new DelayedTouchUpdateTask(this), 100L); // 提交效果
			}
			if ((x - home.centerX) * (x - home.centerX) + (y - home.centerY)
					* (y - home.centerY) < home.gradientRadius * home.gradientRadius) {

				colorPicker.centerX = event.getX();
				colorPicker.centerY = event.getY();
				colorWheel.invalidate();// 强制更新视图
				colorPicker.invalidate();// 强制更新视图
			}
			break;
		}
		}
		return true;
	}

}
