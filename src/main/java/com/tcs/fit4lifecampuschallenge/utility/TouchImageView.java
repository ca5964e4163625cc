package com.tcs.fit4lifecampuschallenge.utility;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the full-screen gallery. The image starts fitted and centred; two fingers zoom
 * it (1x to 4x) and one finger drags the zoomed image, which is never dragged off its edges.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 4f;

	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float zoom = MIN_ZOOM;
	private float lastX, lastY;
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM,
								zoom * detector.getScaleFactor()));
						float factor = newZoom / zoom;
						zoom = newZoom;
						drawMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Resets the zoom and fits the whole image, centred, into the view. */
	private void fitImage() {
		Drawable d = getDrawable();
		// The super constructor may set a drawable before this class is initialised.
		if (scaleDetector == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		zoom = MIN_ZOOM;
		drawMatrix.setRectToRect(
				new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(0);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int index = event.findPointerIndex(activePointerId);
			if (index >= 0) {
				float x = event.getX(index);
				float y = event.getY(index);
				if (!scaleDetector.isInProgress() && zoom > MIN_ZOOM) {
					drawMatrix.postTranslate(x - lastX, y - lastY);
					applyMatrix();
				}
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that drags lifted: continue with another one.
			int upIndex = event.getActionIndex();
			if (event.getPointerId(upIndex) == activePointerId) {
				int newIndex = upIndex == 0 ? 1 : 0;
				activePointerId = event.getPointerId(newIndex);
				lastX = event.getX(newIndex);
				lastY = event.getY(newIndex);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		}
		return true;
	}

	/** Keeps the image covering the view where it is larger, centred where smaller, and shows it. */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			drawMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
					correction(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(drawMatrix);
	}

	private static float correction(float start, float end, int size) {
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

}
