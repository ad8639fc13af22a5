package com.seltevik.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class MoveBg {

	/** Slides v from (startX, startY) to (toX, toY) and leaves it there. */
	public static void moveFrontBg(View v, int startX, int toX, int startY, int toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		// fillAfter keeps the drawn end position, but the view's layout position stays where it
		// was.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
