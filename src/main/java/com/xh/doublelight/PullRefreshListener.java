/*
 * Pulling down the device list starts a new scan; ScanTimeoutTask later calls onRefreshComplete to
 * end the refresh indicator.
 */
package com.xh.doublelight;

import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final Home home;

	PullRefreshListener(Home home) {
		this.home = home;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		home.startScan();
		
		
	}

}
