/*
 * Wraps one android.widget.Scroller so code holding a ScrollController can run fling animations
 * through it. fling starts the motion, computeScrollOffset advances it, and getCurrX and getCurrY
 * read the position until isFinished reports the end or forceFinished stops it early.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import android.content.Context;
import android.widget.Scroller;

/**
 * Adapts android.widget.Scroller to the ScrollController contract; every method forwards to the
 * wrapped scroller unchanged.
 */
public class PlatformScroller extends ScrollController {

	 private final Scroller scroller;
	 
	 public PlatformScroller(Context context)
	 {
		 scroller = new Scroller(context);
	 }

	  @Override
	  public boolean computeScrollOffset()
	  {
	    return this.scroller.computeScrollOffset();
	  }
	  
	  @Override
	  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY)
	  {
	    // overX and overY are not passed on, because android.widget.Scroller.fling takes only the
	    // eight bound arguments, so this path has no overscroll.
	    this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	  }
	  
	  @Override
	  public void forceFinished(boolean finished)
	  {
	    this.scroller.forceFinished(finished);
	  }
	  
	  @Override
	  public int getCurrX()
	  {
	    return this.scroller.getCurrX();
	  }
	  
	  @Override
	  public int getCurrY()
	  {
	    return this.scroller.getCurrY();
	  }
	  
	  @Override
	  public boolean isFinished()
	  {
	    return this.scroller.isFinished();
	  }
	}
