package com.xh.doublelight;

import com.handmark.pulltorefresh.library.e;
import com.handmark.pulltorefresh.library.l;

class PullRefreshListener implements l {

	final Home home;

	PullRefreshListener(Home home) {
		this.home = home;
	}

	@Override
	public void a(e refreshView) {
		
		// Each pull gesture starts a new device scan.
		home.startScan();
		
		
	}

}
