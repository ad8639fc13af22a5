package com.seltevik.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Date picker opened on today; the chosen date goes to the listener given with setCallBack.
 */
public class DatePickerFragment extends DialogFragment {
	/**
	 * With no listener set, the dialog still opens and closes but reports no date.
	 */
	private DatePickerDialog.OnDateSetListener callBack;

	public void setCallBack(DatePickerDialog.OnDateSetListener callBack) {
		this.callBack = callBack;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, as DatePickerDialog expects.
		return new DatePickerDialog(getActivity(), callBack, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
}
