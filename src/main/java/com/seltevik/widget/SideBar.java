/*
 * Draws the 26 letters in equal bands down its height, with the chosen one highlighted. A touch
 * maps its Y to a band; each move into a new band updates mChoose, the tip TextView and the
 * ListView position. Lifting or cancelling clears the choice and hides the tip. The TextView and
 * ListView are optional: without them only the drawing changes.
 */
package com.seltevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * A-Z letter bar. Touching a letter shows it in the tip TextView and jumps the ListView to the
 * section of that letter (its adapter is a SectionIndexer, asked with the letter's char code).
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private TextView mTextView;
	private ListView mListView;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 when no letter is chosen; otherwise an index into LETTERS.
	 */
	private int mChoose = -1;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getHeight() == 0) {
			return;
		}
		// Each letter gets a band h high; the text size is 80% of the band or of the width,
		// whichever is smaller, and the baseline sits 0.2 h above the band's bottom.
		float h = getHeight() / (float) LETTERS.length;
		mPaint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.parseColor("#2196F3") : Color.parseColor("#666666"));
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, h * (i + 1) - h * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// With height 520, y = 130 gives 130/520*26 = 6.5, cut to 6, which is G. The cast
		// truncates toward zero, so a touch less than one band above the top still maps to A.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index < 0 || index >= LETTERS.length) {
			return true;
		}
		// Only a change of band acts, so moving within one letter does not repeat the jump.
		if (index != mChoose) {
			mChoose = index;
			invalidate();
			if (mTextView != null) {
				mTextView.setText(String.valueOf(LETTERS[index]));
				mTextView.setVisibility(View.VISIBLE);
			}
			jumpTo(LETTERS[index]);
		}
		return true;
	}

	/**
	 * Selects the first row of the letter's section; a letter with no section changes nothing.
	 */
	private void jumpTo(char letter) {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		// The char goes in as its code ('A' is 65), so the adapter must number its sections by
		// letter code.
		int position = ((SectionIndexer) adapter).getPositionForSection(letter);
		if (position != -1) {
			mListView.setSelection(position);
		}
	}
}
