/*
 * Watches each global layout of the first child of the content frame; when the bottom of the
 * visible window area changes, it shrinks that child to the visible height or lets it fill the
 * frame again.
 */
package com.seltevik.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Makes adjustResize work in full-screen / translucent-status screens: when the visible part of
 * the window changes (soft keyboard), the content's height is set to it.
 */
public class AndroidBug5497Workaround {
	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;

	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		// With no child there is nothing to resize, so no listener is added.
		if (mChildOfContent == null) {
			return;
		}
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			// With a root 1920 high and a visible bottom of 1100, the gap of 820 exceeds 480, so
			// the height becomes 1100; when the bottom returns to 1920 the gap is 0 and the height
			// goes back to MATCH_PARENT.
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				// keyboard probably just became visible
				frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
			} else {
				// keyboard probably just became hidden
				frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
			}
			mChildOfContent.requestLayout();
			// Stored so the next layout pass, which the requestLayout above causes, does not
			// resize again.
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}
}
