/*
 * Stacks a bar of toggles over a panel that holds at most one filter view. mOpen is the index of
 * the open filter or -1; openPanel and closePanel keep it, the toggles' checked states and the
 * panel's content in step. They also call show and hide on a view that is a ViewBaseAction. A
 * toggle's click opens its filter, or closes it when it is already open.
 */
package com.seltevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.seltevik.newzcf.R;

import java.util.ArrayList;

/**
 * Filter bar: one toggle per title; a checked toggle shows its filter view (a ViewBaseAction)
 * under the bar, one at a time. The chosen value reaches the screen through the filter view's own
 * listener; the screen then calls onPressBack and setTitle.
 */
public class TabView extends LinearLayout {
	private LinearLayout mBar;
	private FrameLayout mPanel;
	private ArrayList<ToggleButton> mToggles = new ArrayList<ToggleButton>();
	private ArrayList<View> mViews = new ArrayList<View>();
	/**
	 * -1 when no filter is open.
	 */
	private int mOpen = -1;

	public TabView(Context context) {
		super(context);
		init(context);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mBar = new LinearLayout(context);
		mBar.setOrientation(HORIZONTAL);
		// 44 dp, truncated to whole pixels.
		int h = (int) (44 * getResources().getDisplayMetrics().density);
		addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, h));
		mPanel = new FrameLayout(context);
		mPanel.setVisibility(View.GONE);
		addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces the bar: titles.get(i) names the toggle that opens views.get(i).
	 */
	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		// Closes against the old toggles and views before they are replaced, so the old open view
		// gets its hide and the panel is emptied.
		closePanel();
		mBar.removeAllViews();
		mToggles.clear();
		// Kept by reference; it may be shorter than titles, and the extra toggles then open
		// nothing.
		mViews = views;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < titles.size(); i++) {
			ToggleButton toggle = (ToggleButton) inflater.inflate(R.layout.tab_toggle, mBar, false);
			setToggleText(toggle, titles.get(i));
			final int position = i;
			toggle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ToggleButton has already flipped its own state when this runs; openPanel
					// and closePanel set it explicitly.
					if (mOpen == position) {
						closePanel();
					} else {
						openPanel(position);
					}
				}
			});
			mBar.addView(toggle);
			mToggles.add(toggle);
		}
	}

	public String getTitle(int index) {
		if (index < 0 || index >= mToggles.size()) {
			return "";
		}
		return mToggles.get(index).getText().toString();
	}

	public void setTitle(String title, int index) {
		if (index >= 0 && index < mToggles.size()) {
			setToggleText(mToggles.get(index), title);
		}
	}

	/**
	 * Closes the open filter view; returns whether one was open.
	 */
	public boolean onPressBack() {
		if (mOpen == -1) {
			return false;
		}
		closePanel();
		return true;
	}

	private void openPanel(int position) {
		closePanel();
		if (position >= mViews.size()) {
			// A title with no view: the click left the toggle checked, so it is unchecked and
			// nothing opens.
			mToggles.get(position).setChecked(false);
			return;
		}
		View view = mViews.get(position);
		// A view can have only one parent, so it is detached from any earlier container before the
		// panel takes it.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mPanel.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mPanel.setVisibility(View.VISIBLE);
		mToggles.get(position).setChecked(true);
		mOpen = position;
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
	}

	private void closePanel() {
		if (mOpen == -1) {
			return;
		}
		// mOpen is cleared first, so a call back into closePanel from the steps below returns at
		// once.
		int open = mOpen;
		mOpen = -1;
		if (open < mToggles.size()) {
			mToggles.get(open).setChecked(false);
		}
		if (open < mViews.size() && mViews.get(open) instanceof ViewBaseAction) {
			((ViewBaseAction) mViews.get(open)).hide();
		}
		mPanel.removeAllViews();
		mPanel.setVisibility(View.GONE);
	}

	private void setToggleText(ToggleButton toggle, String text) {
		// Both texts are set because a ToggleButton replaces its text with one of them whenever
		// its checked state changes.
		toggle.setTextOn(text);
		toggle.setTextOff(text);
		toggle.setText(text);
	}
}
