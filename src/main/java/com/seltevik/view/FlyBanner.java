/*
 * Builds a ViewPager that fills the layout, with a horizontal row of dots pinned over its bottom;
 * setImagesUrl fills both with one ImageView and one dot per URL. A Runnable on the main-thread
 * handler advances the pager every TURN_TIME ms. The page-change listener repaints the dots, so a
 * swipe and an automatic turn light the same dot. The turn is removed before each new list and on
 * detach, and removed then posted again after each list and on attach, so at most one turn is
 * pending.
 */
package com.seltevik.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltevik.newzcf.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Home banner: one page per image URL, loaded with Picasso, turning by itself, with a row of
 * indicator points. A tap reports the index of the page's URL in the list given to setImagesUrl.
 */
public class FlyBanner extends RelativeLayout {
	public static final int POINT_LEFT = 0;
	public static final int POINT_CENTER = 1;
	public static final int POINT_RIGHT = 2;
	private static final long TURN_TIME = 4000;

	private ViewPager mPager;
	private LinearLayout mPoints;
	private List<ImageView> mPages = new ArrayList<ImageView>();
	private OnItemClickListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Wraps to the first page after the last: with 3 pages, current 2 gives (2+1)%3 = 0. With one
	 * page or none it neither turns nor posts itself again, so the loop stays stopped until
	 * setImagesUrl or an attach posts it.
	 */
	private Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size(), true);
				mHandler.postDelayed(this, TURN_TIME);
			}
		}
	};

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public FlyBanner(Context context) {
		this(context, null);
	}

	public FlyBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPoints = new LinearLayout(context);
		mPoints.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = dp(8);
		lp.leftMargin = dp(10);
		lp.rightMargin = dp(10);
		addView(mPoints, lp);
		// Runs after addView, because setPoinstPosition reads the layout params that addView
		// attached to mPoints.
		setPoinstPosition(POINT_CENTER);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPoint(position);
			}
		});
	}

	/**
	 * Where the indicator points sit: POINT_LEFT, POINT_CENTER or POINT_RIGHT.
	 */
	public void setPoinstPosition(int position) {
		LayoutParams lp = (LayoutParams) mPoints.getLayoutParams();
		// Passing 0 removes a rule, so all three alignments are cleared first and only the chosen
		// one stays; any value other than POINT_LEFT or POINT_RIGHT centres the dots.
		lp.addRule(ALIGN_PARENT_LEFT, 0);
		lp.addRule(CENTER_HORIZONTAL, 0);
		lp.addRule(ALIGN_PARENT_RIGHT, 0);
		if (position == POINT_LEFT) {
			lp.addRule(ALIGN_PARENT_LEFT);
		} else if (position == POINT_RIGHT) {
			lp.addRule(ALIGN_PARENT_RIGHT);
		} else {
			lp.addRule(CENTER_HORIZONTAL);
		}
		mPoints.setLayoutParams(lp);
	}

	/**
	 * Replaces all pages by the given images and restarts the turning.
	 */
	public void setImagesUrl(List<String> urls) {
		mHandler.removeCallbacks(mTurn);
		// A fresh list leaves the list held by the current adapter untouched until the new adapter
		// replaces it below.
		mPages = new ArrayList<ImageView>();
		mPoints.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Copied to a final local so each click listener reports its own index.
			final int position = i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(position);
					}
				}
			});
			// A URL that fails to load shows default_banner instead; the page and its dot still
			// count.
			Picasso.with(getContext()).load(urls.get(i)).error(R.drawable.default_banner).into(iv);
			mPages.add(iv);

			View point = new View(getContext());
			LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(dp(8), dp(8));
			plp.leftMargin = dp(3);
			plp.rightMargin = dp(3);
			mPoints.addView(point, plp);
		}
		// With one image or none the dots are hidden, and mTurn will not turn the pager either.
		mPoints.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
		mPager.setAdapter(new BannerAdapter(mPages));
		// The new dots have no background yet, so page 0's dot is lit here.
		showPoint(0);
		mHandler.postDelayed(mTurn, TURN_TIME);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}

	private void showPoint(int selected) {
		for (int i = 0; i < mPoints.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The selected dot is white and the others take the fixed ARGB colour; a new drawable
			// is made for each dot on every call.
			dot.setColor(i == selected ? Color.WHITE : Color.parseColor("#80000000"));
			mPoints.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	private int dp(int v) {
		// Converts dp to pixels, rounded to the nearest: at density 1.5, dp(3) = (int)(4.5 + 0.5)
		// = 5 and dp(8) = (int)(12 + 0.5) = 12.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removed first so an attach after setImagesUrl does not leave two turns pending, which
		// would turn the pager twice per period.
		mHandler.removeCallbacks(mTurn);
		mHandler.postDelayed(mTurn, TURN_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	/**
	 * Serves the prebuilt ImageViews: the page object is the view itself, hence the identity test
	 * in isViewFromObject. A destroyed page is only removed from the container, so it can be added
	 * again when the pager comes back to it.
	 */
	private static class BannerAdapter extends PagerAdapter {
		private List<ImageView> pages;

		BannerAdapter(List<ImageView> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
