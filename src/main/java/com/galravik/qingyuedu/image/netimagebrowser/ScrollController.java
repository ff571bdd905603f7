/*
 * Abstract fling contract. ModernScroller supplies the motion, and setListener stores a
 * ScrollListener in a protected field for subclasses.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

/**
 * 惯性滑动的计算，不同系统版本有各自的实现（见ScrollerFactory）
 */
public abstract class ScrollController {

	protected ScrollListener listener;

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	public abstract boolean computeScrollOffset();

	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

	public abstract void forceFinished(boolean finished);

	public abstract int getCurrX();

	public abstract int getCurrY();

	public abstract boolean isFinished();
}
