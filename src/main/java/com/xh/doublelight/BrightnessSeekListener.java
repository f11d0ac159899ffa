package com.xh.doublelight;

import android.widget.SeekBar;
import com.xh.b.BluetoothState;
import com.xh.d.ColorWheelView;

class BrightnessSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

	private final ColorWheelView colorWheel;
	final Home home;
	
	BrightnessSeekListener(Home home,ColorWheelView colorWheel) {
		
		this.home=home;
		this.colorWheel=colorWheel;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		home.brightness = progress;
		colorWheel.brightness = home.brightness;
		colorWheel.invalidate();// 强制更新视图

		// While dragging, sends are limited to one per 400 ms; the preview always updates.
		if (BluetoothState.ready == true
				&& System.currentTimeMillis() - home.lastSendTime > 400L) {
			home.lastSendTime = System.currentTimeMillis();
			home.handler.sendEmptyMessage(4444);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// Releasing at 10 or below snaps to 0, e.g. 8 becomes 0; the release value is sent without
		// the 400 ms limit.
		if (seekBar.getProgress() <= 10) {
			home.brightness = 0;
		} else {
			home.brightness = seekBar.getProgress();
		} // 去除低亮度区
		colorWheel.brightness = home.brightness;
		colorWheel.invalidate();
		if (BluetoothState.ready == true) {   //  延时 100ms 发送
			home.handler.postDelayed(new DelayedUpdateTask(this), 100L);
		}
	}
}
