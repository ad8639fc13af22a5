/*
 * Builds the dialog from part_dialog in the constructor and shows it at once, so every later
 * setter changes a dialog that is already on screen. Each button setter fills its button, attaches
 * the listener and reveals the shared button bar.
 */
package com.seltevik.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seltevik.newzcf.R;

/**
 * Alert for the web screens' JS alert/confirm: it shows itself when built; setMessage and the
 * buttons fill it in. The buttons do not dismiss by themselves; callers call dismiss().
 */
public class MyAlertDialog {
	private AlertDialog ad;
	private TextView messageView;
	private View buttonBar;
	private Button positiveButton;
	private Button negativeButton;

	public MyAlertDialog(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.part_dialog, null);
		messageView = (TextView) root.findViewById(R.id.dialog_message);
		buttonBar = root.findViewById(R.id.dialog_buttons);
		positiveButton = (Button) root.findViewById(R.id.dialog_positive);
		negativeButton = (Button) root.findViewById(R.id.dialog_negative);
		ad = new AlertDialog.Builder(context).create();
		// Not cancelable, so neither back nor an outside touch closes it; only dismiss() does.
		ad.setCancelable(false);
		ad.setView(root);
		ad.show();
	}

	public void setMessage(String message) {
		messageView.setText(message);
		// The message view is made visible only when a message is set.
		messageView.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positiveButton, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negativeButton, text, listener);
	}

	private void setButton(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
		// The bar is revealed with the first button set; a button that is never set keeps the
		// visibility it has in the layout.
		buttonBar.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		ad.dismiss();
	}
}
