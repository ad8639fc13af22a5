/*
 * A TextSwitcher whose two TextViews come from makeView; each change slides the old title up and
 * out while the new one slides in from below. startAutoScroll posts mNext, which steps mCurrent
 * through the list every mStillTime ms and posts itself again. mScrolling records that scrolling
 * was asked for, so attaching to a window restarts the loop that detaching cancelled.
 */
package com.seltevik.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.seltevik.entity.TipJson;

import java.util.ArrayList;
import java.util.List;

/**
 * News ticker: shows the titles of its TipJson list one after another, each scrolling up in
 * place of the previous one. The loop stops when the view leaves the window.
 */
public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private List<TipJson> mList = new ArrayList<TipJson>();
	private int mCurrent = 0;
	/**
	 * Milliseconds each title stays before the next.
	 */
	private long mStillTime = 3000;
	private boolean mScrolling = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// With one title or none nothing changes, but the runnable still posts itself, so a
			// longer list set later starts moving without another start call. With 3 titles the
			// index runs 1, 2, 0, 1 and so on.
			if (mList.size() > 1) {
				mCurrent = (mCurrent + 1) % mList.size();
				// setText animates, unlike the setCurrentText used in setTextList.
				setText(mList.get(mCurrent).getTitle());
			}
			mHandler.postDelayed(this, mStillTime);
		}
	};

	public VerticalScrollTextView(Context context) {
		this(context, null);
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set before any text, since the switcher builds its two child views from the factory.
		setFactory(this);
		setAnimTime(300);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setSingleLine(true);
		t.setGravity(Gravity.CENTER_VERTICAL);
		t.setTextColor(Color.parseColor("#333333"));
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		t.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return t;
	}

	/**
	 * Takes a copy of the list and shows its first title at once (nothing for an empty list).
	 */
	public void setTextList(List<TipJson> list) {
		mList = new ArrayList<TipJson>(list);
		// Starting at 0 means the next step shows the second title.
		mCurrent = 0;
		setCurrentText(mList.isEmpty() ? "" : mList.get(0).getTitle());
	}

	public void setTextStillTime(long time) {
		mStillTime = time;
	}

	public void setAnimTime(long time) {
		// Offsets are fractions of the view's own height: in runs from 1 (one height below) to 0,
		// out from 0 to -1 (one height above).
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(time);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
		out.setDuration(time);
		setInAnimation(in);
		setOutAnimation(out);
	}

	public void startAutoScroll() {
		mScrolling = true;
		// Removed first so repeated calls never leave two loops pending.
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, mStillTime);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mScrolling) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The loop stops here, but mScrolling stays true for the next attach.
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
