/*
 * Shows one zoomable image page for a URL held in the fragment arguments. onCreateView inflates
 * the layout, wraps the ImageView in a PhotoAttacher, starts the load through the shared
 * ImageLoader, and asks the attacher to refit once the bitmap arrives.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galravik.qingyuedu.AppConstants;
import com.galravik.qingyuedu.R;
import com.galravik.qingyuedu.image.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片浏览的一页：可缩放的图片，单击关闭；相对地址补全为文件服务器地址
 */
public class ImageDetailFragment extends Fragment {

	private static final String KEY_URL = "url";

	/**
	 * Arguments survive fragment re-creation, so onCreateView can read the URL back after a
	 * restore.
	 */
	public static Fragment newInstance(String url) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_browser_image_album_detail, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		final PhotoAttacher attacher = new PhotoAttacher(imageView);
		attacher.setOnPhotoTapListener(new PhotoAttacher.PhotoTapListener() {
			@Override
			public void onPhotoTap(View v, float x, float y) {
				// Finishes the whole host activity, not only this page.
				getActivity().finish();
			}
		});
		String url = getArguments().getString(KEY_URL);
		if (!url.startsWith("http") && !url.startsWith("file://")) {
			url = AppConstants.PORT_SERVER_URL + url;
		}
		ImageLoader.getInstance().displayImage(url, imageView, ImageConfig.displayOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
				// The page may already be detached when loading fails; getActivity is then null
				// and no toast is shown.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "图片无法显示", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
				// refresh refits the matrix from the drawable now in the view, but only if the
				// view already has a nonzero size.
				attacher.refresh();
			}
		});
		return view;
	}
}
