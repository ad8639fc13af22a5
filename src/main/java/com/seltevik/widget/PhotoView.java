/*
 * Keeps three matrices: the base one fits and centres the drawable, the supplementary one holds
 * the user's zoom and pan, and their product is set as the image matrix. Pinch and double tap go
 * through zoom(), drags translate the supplementary matrix, and every change ends in apply(). A
 * new drawable or a new frame size calls resetMatrix, which refits the base and drops the user's
 * zoom.
 */
package com.seltevik.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with pinch or double tap and pans with a drag, through its image matrix.
 * Each new drawable (e.g. from Picasso) starts fitted to the view.
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private Matrix mBaseMatrix = new Matrix();
	private Matrix mSuppMatrix = new Matrix();
	private Matrix mDrawMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setImageMatrix only takes effect in MATRIX scale type.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 margin treats float error around 1 as unzoomed: a zoomed image returns
				// to the fit, an unzoomed one zooms to 2x around the tap point.
				if (getScale() > 1.01f) {
					mSuppMatrix.reset();
					apply();
				} else {
					zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Moving by -dx, -dy makes the image follow the finger; at base scale apply()
				// resets the matrix, so a drag moves only a zoomed image.
				mSuppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		// While a pinch runs the gesture detector gets no events, so the pinch's movement does not
		// also pan or count as a tap. Returning true keeps the rest of the gesture coming to this
		// view.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Fits the drawable into the view, centred, and forgets any zoom.
	 */
	private void resetMatrix() {
		if (mBaseMatrix == null) {
			return; // called from the super constructor
		}
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private float getScale() {
		float[] v = new float[9];
		mSuppMatrix.getValues(v);
		// Only the X scale is read; zoom always scales X and Y by the same factor, so it stands
		// for both.
		return v[Matrix.MSCALE_X];
	}

	private void zoom(float factor, float x, float y) {
		float scale = getScale();
		// Clamps the result to 1..MAX_SCALE: at scale 3 a factor of 2 aims at 6, gets 4, and posts
		// 4/3 about the focus point.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		mSuppMatrix.postScale(target / scale, target / scale, x, y);
		apply();
	}

	private void apply() {
		// Resetting a near-1 matrix also drops its translation, so the fitted image cannot be left
		// shifted.
		if (getScale() <= 1.01f) {
			mSuppMatrix.reset();
		}
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the user's matrix after the base one, so zoom and pan work in view
		// pixels.
		mDrawMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDrawMatrix);
	}
}
