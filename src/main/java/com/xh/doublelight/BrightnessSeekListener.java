/*
 * Keeps Home's brightness and the colour wheel's light level in step with the seek bar. While
 * dragging it sends at most once per 400 ms, and it sends once more 100 ms after release.
 */
package com.xh.doublelight;

import android.widget.SeekBar;
import com.xh.app.BluetoothState;
import com.xh.view.ColorWheelView;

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
		home.seekProgress = progress;
		colorWheel.lightLevel = home.seekProgress;
		colorWheel.invalidate();// 强制更新视图

		// lastSendTime is shared with ColorWheelTouchListener, so a recent colour send also holds
		// back this brightness send.
		if (BluetoothState.serviceReady == true
				&& System.currentTimeMillis() - home.lastSendTime > 400L) {
			home.lastSendTime = System.currentTimeMillis();
			home.uiHandler.sendEmptyMessage(4444);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// On release, progress from 0 to 10 snaps to 0: 8 becomes 0, while 11 stays 11.
		if (seekBar.getProgress() <= 10) {
			home.seekProgress = 0;
		} else {
			home.seekProgress = seekBar.getProgress();
		} // 去除低亮度区
		colorWheel.lightLevel = home.seekProgress;
		colorWheel.invalidate();
		if (BluetoothState.serviceReady == true) {   //  延时 100ms 发送
			home.uiHandler.postDelayed(new DelayedUpdateTask(this), 100L);
		}
	}
}
