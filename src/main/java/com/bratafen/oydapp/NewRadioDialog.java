/*
 * Asks for a new radius in the unit set in the preferences and returns it as an int to the target
 * fragment. onCreateDialog reads the "uni" preference, uses it to pick the unit label and the
 * factor for the stated maximum, and pre-fills the field with the digits of the passed radius. The
 * positive button calls sendResult, which parses the field and sends it with the
 * ContenedorDatosSubCateg argument to onActivityResult. sendResult relies on the fields set in
 * onCreateDialog.
 */
package com.bratafen.oydapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

/**
 * Lets the user enter a new radius,
 * in the units chosen in the preferences.
 */
public class NewRadioDialog extends DialogFragment {
	private EditText edit_text;
	private ContenedorDatosSubCateg subCateg;

	/**
	 * An empty field gives 0. Text that Integer.parseInt rejects, such as more than ten digits,
	 * throws NumberFormatException.
	 */
	private int getRadiusValue(){
		final String value = edit_text.getText().toString();
		return Integer.parseInt(!value.equals("")? value : "0");
	}
	
	private void sendResult() {
		Intent i = new Intent();

		// These extras use the same keys as the arguments set in newInstance.
		i.putExtra("com.bratafen.bugle.br", getRadiusValue());
		i.putExtra("com.bratafen.bugle.bcd", subCateg);
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
	}

	/**
	 * Create this fragment
	 * @param currentRadius Radius of coverage
	 * @param bcd A {@link ContenedorDatosSubCateg}
	 * @return A NewRadioDialog object
	 */
	public static NewRadioDialog newInstance(final String currentRadius, final ContenedorDatosSubCateg bcd) {
		final NewRadioDialog fragment = new NewRadioDialog();
		final Bundle args = new Bundle();
		
		args.putString("com.bratafen.bugle.br", currentRadius);
		args.putParcelable("com.bratafen.bugle.bcd", bcd);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		String units[] = MyApp.appContext.getResources().getStringArray(R.array.pref_unidades_listArray);
		// The stored string is used both as an index into units and, below, compared with "0". If
		// nothing is stored, "10" is used.
		String unit = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
	         "uni", "10");
		// The leading space separates the unit from what precedes it in the formatted message.
		final String unitLabel = " "+ units[Integer.parseInt(unit)];
		
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		final View dialogView =
			inflater.inflate(R.layout.dialog_fragment_new_radio, null);
		((TextView) dialogView.findViewById(R.id.lbl_new_radio))
				.setText(unitLabel+": ");
		this.edit_text = dialogView
				.findViewById(R.id.txt_new_radio);
		String radius = getArguments().getString("com.bratafen.bugle.br");
		this.subCateg = getArguments().getParcelable("com.bratafen.bugle.bcd");
		// Removes every non-digit, so "1500 m" becomes "1500". A string with no digits becomes
		// empty and is shown as "0".
		radius = radius.replaceAll("[^0-9]", "");
		this.edit_text.setText(!radius.equals("")? radius : "0");
		this.edit_text.requestFocus();
		// unit "0" keeps the value, otherwise it is converted to miles
		double unitFactor = (unit.equals("0"))? 1.0 : 0.621371192;
		// Casting truncates: 20000 × 0.621371192 = 12427.42… gives 12427, while unit "0" gives
		// 20000.
		final int max_range = (int) (20000*unitFactor);
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setView(dialogView)
			.setMessage(getString(R.string.categoria_msj_dialog_fragment, unitLabel, Integer.toString(max_range)))
			.setPositiveButton(R.string.miubic_btn_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// The dialog dismisses itself after the click, so this only delivers
							// the value.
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
		// Once the dialog is shown, both buttons have their text replaced by centered icons.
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
}
