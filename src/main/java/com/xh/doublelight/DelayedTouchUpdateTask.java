/*
 * Posted by ColorWheelTouchListener 100 ms after the finger lifts; it sends Home's current light
 * values.
 */
package com.xh.doublelight;

class DelayedTouchUpdateTask implements Runnable{

	
	final ColorWheelTouchListener touchListener;

	DelayedTouchUpdateTask(ColorWheelTouchListener touchListener)
	  {
	    this.touchListener = touchListener;
	  }

	@Override
	public void run() {
		touchListener.home.sendLightValues();
		
	}

}
