/*
 * Drives an ImageView's matrix from touch. The shown matrix is base, which fits the drawable
 * centred in the view, followed by supp, which holds the user's zoom and pan. Every gesture edits
 * supp, and apply() writes the product to the view. getScale reads supp alone, so a scale of 1
 * means the fitted size.
 */
package com.galravik.qingyuedu.image.netimagebrowser;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 让ImageView里的图片可以双指缩放、拖动和双击放大，单击回调onPhotoTap
 */
public class PhotoAttacher implements View.OnTouchListener {

	/**
	 * Pinch-zoom cap relative to the fitted size; the double-tap target of 2 lies below it.
	 */
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix base = new Matrix();
	private final Matrix supp = new Matrix();
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaler;
	private PhotoTapListener tapListener;

	public PhotoAttacher(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// onSingleTapConfirmed fires only when no second tap follows, so a double tap
				// zooms without also calling onPhotoTap.
				if (tapListener != null) {
					tapListener.onPhotoTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above 1.01, which allows for float drift, the target is 1; otherwise it is 2. At
				// a scale of 2.5 the factor 1/2.5 = 0.4 brings it back to 1. The tap point stays
				// fixed.
				float target = getScale() > 1.01f ? 1f : 2f;
				supp.postScale(target / getScale(), target / getScale(), e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// GestureDetector reports distance as the previous position minus the current one,
				// so the values are negated to move the image with the finger.
				supp.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		scaler = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The scale is clamped to [1, 3]. At 2.8 with a factor of 1.2, the product 3.36
				// becomes 3, so supp is scaled by 3/2.8.
				float next = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
				supp.postScale(next / getScale(), next / getScale(), detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		refresh();
	}

	public void setOnPhotoTapListener(PhotoTapListener listener) {
		tapListener = listener;
	}

	/** 图片变化后重新居中适配，并清除缩放 */
	public void refresh() {
		Drawable d = imageView.getDrawable();
		base.reset();
		supp.reset();
		int vw = imageView.getWidth();
		int vh = imageView.getHeight();
		// Without a drawable of positive intrinsic size and a laid-out view, base stays the
		// identity matrix. Example: a 2000×1000 image in a 1000×1000 view is scaled by 0.5 to
		// 1000×500 and shifted 250 down.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	public float getScale() {
		float[] values = new float[9];
		supp.getValues(values);
		// MSCALE_X equals the zoom because supp only ever receives uniform scales and
		// translations.
		return values[Matrix.MSCALE_X];
	}

	private void apply() {
		// Copying leaves base unchanged. postConcat applies supp after base, in view coordinates,
		// which matches the focus and tap pivots.
		Matrix m = new Matrix(base);
		m.postConcat(supp);
		imageView.setImageMatrix(m);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaler.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}

	public interface PhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
