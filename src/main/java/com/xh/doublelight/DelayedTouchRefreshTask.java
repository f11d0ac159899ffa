/*
 * Posted by ColorWheelTouchListener 100 ms after a touch outside the disc; it sends Home's current
 * light values.
 */
package com.xh.doublelight;

class DelayedTouchRefreshTask implements Runnable{
	final ColorWheelTouchListener touchListener;

	DelayedTouchRefreshTask(ColorWheelTouchListener touchListener)
	  {
	    this.touchListener = touchListener;
	  }

	@Override
	public void run() {
		touchListener.home.sendLightValues(); 
		
	}
	
}
