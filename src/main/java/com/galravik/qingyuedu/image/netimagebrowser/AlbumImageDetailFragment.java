package com.galravik.qingyuedu.image.netimagebrowser;

import android.support.v4.app.Fragment;

/**
 * 本地相册图片的一页
 */
public class AlbumImageDetailFragment {

	public static Fragment newInstance(AlbumImage image) {
		return ImageDetailFragment.newInstance("file://" + image.getPath());
	}
}
