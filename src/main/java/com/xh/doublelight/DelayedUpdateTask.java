/*
 * Posted by BrightnessSeekListener 100 ms after the seek bar is released; it sends Home's current
 * light values.
 */
package com.xh.doublelight;

class DelayedUpdateTask implements Runnable{
	final BrightnessSeekListener seekBarListener;

	DelayedUpdateTask(BrightnessSeekListener seekBarListener)
	  {
	    this.seekBarListener = seekBarListener;
	  }
	
@Override
public void run() {
	seekBarListener.home.sendLightValues(); //每次更新 亮度、发送 数据 
}}
