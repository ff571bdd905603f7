/* Stand-in for the ConvenientBanner library (not served): a small working banner on a ViewPager. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

/** Holder of one banner page, under the library's own short names. */
public class c_2 {
    public interface a_2<T> {
        /** Creates the page view. */
        View a(Context context);

        /** Shows the data of the page at position. */
        void a(Context context, int position, T data);
    }
}
