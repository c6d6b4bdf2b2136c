/*
 * Asks for an expire time as a number plus an hours or days choice, and sends it in milliseconds
 * to the target fragment. onCreateDialog inflates the layout, fills the three fields, limits the
 * number field to 0 to 30 through RangeInputFilter, and keeps the unit label in step with the
 * radio group. The positive button calls sendResult, which converts the entry with getExpireMillis
 * and hands it, with the ContenedorDatosSubCateg from the arguments, to the target fragment's
 * onActivityResult. sendResult needs the fields that onCreateDialog sets.
 */
package com.bratafen.oydapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.concurrent.TimeUnit;

/**
 * Lets the user change an expire time, given in hours or days
 */
public class ExpireTimeDialog extends DialogFragment {
	private EditText expireInput;
	/**
	 * When checked, the number is taken as hours; otherwise it is taken as days.
	 */
	private RadioButton hourOption;
	/**
	 * Read from the "bcd" argument and returned unchanged with the result.
	 */
	private ContenedorDatosSubCateg subCateg;

	/**
	 * A true mode gives the hours string followed by ": ", and false gives the day string followed
	 * by "s: ".
	 */
	private void updateUnitLabel(boolean mode, TextView lbl){
        StringBuilder sb;
        if (mode) {
        	sb = new StringBuilder();
        	lbl.setText(sb.append(getActivity().getString(R.string.str_horas)).append(": ").toString());
        } else {
        	sb = new StringBuilder();
        	lbl.setText(sb.append(getActivity().getString(R.string.str_dia)).append("s: ").toString());
        }

	}
	
	private long getExpireMillis(){
		String input = expireInput.getText().toString();
		
		// An empty field counts as 0 and hours are used as typed. Days are multiplied by 24, so 3
		// days gives 72 hours.
		long value = "".equals(input)? 0 :
				        hourOption.isChecked()?
				        	 Long.parseLong(input):
				        	 (Long.parseLong(expireInput.getText().toString())*24);
		
		// For example, 72 hours becomes 72 × 3,600,000 = 259,200,000 ms.
		return TimeUnit.HOURS.toMillis(value);
	}
	
	private void sendResult() {
		Intent i = new Intent();

		i.putExtra("bt", getExpireMillis());
		i.putExtra("bcd", subCateg);
		// The caller must have set a target fragment, because getTargetFragment is dereferenced
		// directly.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
	}

	/**
	 * Create this fragment
	 * @param currentTime Current expire time
	 * @param bcd A {@link ContenedorDatosSubCateg}
	 * @return An ExpireTimeDialog object
	 */
	public static ExpireTimeDialog newInstance(final String currentTime, final ContenedorDatosSubCateg bcd) {
		final ExpireTimeDialog fragment = new ExpireTimeDialog();
		final Bundle args = new Bundle();
		
		args.putString("bt", currentTime);
		args.putParcelable("bcd", bcd);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// For a DialogFragment the dialog already exists when onCreateView runs, so getDialog is
		// usable here to ask for the soft keyboard.
		getDialog().getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		
		View dialogView =
			inflater.inflate(R.layout.dialog_fragment_expire_time, null);
		hourOption = (RadioButton) dialogView
			.findViewById(R.id.radio_hora);
		RadioGroup rgi = (RadioGroup) dialogView
			.findViewById(R.id.grup);
			// Each change of radio choice rewrites the unit label from the current state of
			// hourOption.
			rgi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					TextView lbl = (TextView) dialogView
							.findViewById(R.id.lbl_expire_time);
					updateUnitLabel(hourOption.isChecked(), lbl);
				}
			});
		((TextView) dialogView
				.findViewById(R.id.lbl_max_time))
				.setText(getString(R.string.text_max_expire_time, Short.toString((short) 30)));
		// Sets the label once for the layout's initial radio state, since the listener only fires
		// on later changes.
		updateUnitLabel(hourOption.isChecked(), (TextView) dialogView
				.findViewById(R.id.lbl_expire_time));
		this.subCateg = getArguments().getParcelable("bcd");
		expireInput = (EditText) dialogView
			.findViewById(R.id.txt_expire_time);
		// This replaces any input filters the layout gave the field.
		this.expireInput.setFilters(new InputFilter[] { new RangeInputFilter() });
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setView(dialogView)
			.setMessage(getString(R.string.text_change_expire_time))
			.setPositiveButton(R.string.miubic_btn_cancel,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// AlertDialog dismisses itself after a button click, so sendResult only
						// has to deliver the value.
						sendResult();
					}
				})
			.setNegativeButton(R.string.miubic_btn_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog_) {
				Button btn= dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				btn.setText("");
				AppUtils.setCenteredDrawable(btn, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_check));
				btn= dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				btn.setText("");
				AppUtils.setCenteredDrawable(btn, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_revert));
			}
		});
		return dialog;
	}
	
	/**
	 * Accepts only input whose resulting number lies between 0 and 30
	 */
	private class RangeInputFilter implements InputFilter {

	    /**
	     * The bounds may come in either order and both are inclusive: (0, 30, 25) is true and (0,
	     * 30, 31) is false.
	     */
	    private boolean isInRange(final int a, final int b, final int c) {
	    	boolean result = true;
	    	
	    	if (b > a) {
	        	result = c >= a && c <= b;
	    	} else {
	        	result = c >= b && c <= a;
	    	}
	        return result;
	    }

		@Override
		public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest,
				final int dstart, final int dend) {
			try {
	            // The candidate is the current text with the new text appended, whatever the edit
	            // position. With "2" present, typing "5" tests 25 (accepted), while typing "5"
	            // after "3" tests 35 (rejected).
	            int input = Integer.parseInt(dest.toString() + source.toString());
	            if (isInRange(0, 30, input))
	                return null;
	        } catch (NumberFormatException nfe) {
	        	nfe.printStackTrace();
	        }
	        // An empty return rejects the edit; this also happens for text that does not parse,
	        // such as an empty result.
	        return "";
	    }

	}
}
