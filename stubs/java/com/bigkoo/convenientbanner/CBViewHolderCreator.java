/* Stand-in for the ConvenientBanner library (not served): a small working banner on a ViewPager. */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
