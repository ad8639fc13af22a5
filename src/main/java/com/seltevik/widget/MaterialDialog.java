package com.seltevik.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltevik.newzcf.R;

/**
 * Dialog builder: the setters store their values and return the dialog, show() builds an
 * AlertDialog with the part_dialog layout. The buttons do not dismiss by themselves; callers call
 * dismiss() in their listeners.
 */
public class MaterialDialog {
	private Context mContext;
	private AlertDialog mAlertDialog;
	private CharSequence mMessage;
	private View mView;
	private String mPositiveText;
	private String mNegativeText;
	private View.OnClickListener mPositiveListener;
	private View.OnClickListener mNegativeListener;
	/**
	 * Off unless set, so taps outside the dialog do not close it.
	 */
	private boolean mCanceledOnTouchOutside = false;
	private int mBackgroundResId = 0;

	public MaterialDialog(Context context) {
		this.mContext = context;
	}

	public MaterialDialog setMessage(CharSequence message) {
		mMessage = message;
		return this;
	}

	/**
	 * The view is shown under the message, inside the dialog's frame.
	 */
	public MaterialDialog setView(View view) {
		mView = view;
		return this;
	}

	/**
	 * The view is the whole content of the dialog (e.g. a list of choices).
	 */
	public MaterialDialog setContentView(View view) {
		// This stores the same field as setView, so a later call of either replaces the other;
		// show() places both in dialog_content.
		mView = view;
		return this;
	}

	public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveText = text;
		mPositiveListener = listener;
		return this;
	}

	public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeText = text;
		mNegativeListener = listener;
		return this;
	}

	public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
		mCanceledOnTouchOutside = cancel;
		// Also applied to a dialog already created by show().
		if (mAlertDialog != null) {
			mAlertDialog.setCanceledOnTouchOutside(cancel);
		}
		return this;
	}

	/**
	 * Background of the dialog's content (e.g. a success or failure picture).
	 */
	public MaterialDialog setBackgroundResource(int resId) {
		mBackgroundResId = resId;
		return this;
	}

	public void show() {
		// Each show() inflates a new layout and creates a new AlertDialog, which dismiss() then
		// acts on.
		View root = LayoutInflater.from(mContext).inflate(R.layout.part_dialog, null);
		TextView message = (TextView) root.findViewById(R.id.dialog_message);
		FrameLayout content = (FrameLayout) root.findViewById(R.id.dialog_content);
		View buttons = root.findViewById(R.id.dialog_buttons);
		// 0 keeps the layout's own background.
		if (mBackgroundResId != 0) {
			root.setBackgroundResource(mBackgroundResId);
		}
		if (mMessage != null) {
			message.setText(mMessage);
			message.setVisibility(View.VISIBLE);
		}
		if (mView != null) {
			// A view can have only one parent, so it is taken off an earlier one (such as from a
			// previous show()) before addView.
			if (mView.getParent() != null) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
			content.addView(mView);
			content.setVisibility(View.VISIBLE);
		}
		setButton((Button) root.findViewById(R.id.dialog_positive), mPositiveText, mPositiveListener, buttons);
		setButton((Button) root.findViewById(R.id.dialog_negative), mNegativeText, mNegativeListener, buttons);

		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.setView(root);
		mAlertDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		mAlertDialog.show();
	}

	private void setButton(Button button, String text, View.OnClickListener listener, View bar) {
		// A null text leaves that button as the layout has it. The bar is made visible only when a
		// button gets text.
		if (text == null) {
			return;
		}
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
		bar.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		// Before show(), this does nothing.
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}
}
