package com.xh.doublelight;

import android.os.AsyncTask;

class SlideMarginTask extends AsyncTask<Integer,Integer,Integer>{

	
	 final Home home;

	  SlideMarginTask(Home home)
	  {
	    this.home = home;
	  }	 
	
	 @Override
	  protected Integer doInBackground(Integer[] steps)
	  {
		return slideInBackground(steps);
		 
	  }	
	 @Override
	  protected void onProgressUpdate(Integer[] margins)
	  {
		  publishMargin(margins);
	  }	  
	  @Override
	  protected void onPostExecute(Integer margin)
	  {  
		  applyMargin(margin);
	  }
	  
	  
	  
	 
	  
	  /**
	   * Steps the margin by steps[0] every 20 ms until it passes menuOpenMargin or menuClosedMargin;
	   * the bound is returned, not published. E.g. margin 0, step 30, max 100 publishes 30, 60, 90
	   * and returns 100. wasMenuOpen is set on the background thread, before the final margin is
	   * applied.
	   */
	  protected Integer slideInBackground(Integer[] steps)
	  {
		  //这个方法在后台线程中执行，按步长逐步移动左边距，直到到达边界。
		    int i = home.menuParams.leftMargin;
		    while (true)
		    {
		      i += steps[0];
		      if (i > home.menuOpenMargin)
		      	{
		        i = home.menuOpenMargin;
		        break;
		      	}
		      else if (i < home.menuClosedMargin){
		    	  i = home.menuClosedMargin;
		    	  break;
		      }
		      	else {
		      	//发送AsyncTask处理进度
				publishProgress(new Integer[] { Integer.valueOf(i) });
				home.sleep(20L);
		      }
		    }
		    
		    //步长大于 0 表示菜单展开，否则为收起。
		    if (steps[0] > 0)
		    	{home.wasMenuOpen = true;
		    	}
		    	else
		    	{	        
		    		home.wasMenuOpen= false;
		    }
		    //它的返回值将用作OnPostExecute方法的参数 
			return i;
		  }
	  
	  
	  //在主线程中将最终的左边距设置到布局参数上。
	  protected void applyMargin(Integer margin)
	  {
	    home.menuParams.leftMargin = margin;
	    home.menuView.setLayoutParams(home.menuParams);
	  }
	  
	  //这个方法会在主线程中执行，且参数来源于AsyncTask中的publishProgress(Progress...)方法.
	  //它将计算结果设置为布局的左边外边距，并且重设滑动菜单的布局属性，从而在屏幕上以动画的形式展现。
	  protected void publishMargin(Integer[] margins)
	  {
	    home.menuParams.leftMargin = margins[0];
	    home.menuView.setLayoutParams(home.menuParams);
	  }

}
