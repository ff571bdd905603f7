/*
 * Chooses a ScrollController implementation by the running API level, attaches the given listener,
 * and returns it.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import android.content.Context;
import android.os.Build;

public final class ScrollerFactory {

	public static ScrollController create(Context context, ScrollListener view) {
		ScrollController scroller;

		// Every level below 8 gets PlatformScroller. Only level 8 and up get ModernScroller.
		if (Build.VERSION.SDK_INT < 5)
			scroller = new PlatformScroller(context);
		else {
			if (Build.VERSION.SDK_INT < 8) {
				scroller = new PlatformScroller(context);
			} else {
				scroller = new ModernScroller(context);
			}
		}

		scroller.setListener(view);
		return scroller;
	}
}
