/*
 * Clips the image to the largest circle centred in the view before ImageView draws it.
 */
package com.seltevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to a circle (avatars).
 */
public class CircularImage extends ImageView {
	/**
	 * Reused on every draw; reset clears the previous circle.
	 */
	private Path mPath = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The smaller side sets the radius: a 100 x 60 view gets r = 30 centred at (50, 30),
		// leaving strips at the left and right undrawn.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
		// Restoring to the saved count limits the clip to the image, not to drawing that follows
		// on the same canvas.
		int save = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
