/*
 * Shows a dialog with the title and message passed to newInstance and a single positive button
 * that only dismisses it. Once the dialog is shown, that button's text is cleared and a centered
 * check icon is drawn in its place.
 */
package com.bratafen.oydapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

public class InfoDialogFragment extends DialogFragment {
	public static InfoDialogFragment newInstance(String tit, String msj) {
		InfoDialogFragment fragment = new InfoDialogFragment();
		Bundle args = new Bundle();
		args.putCharSequence("tit", tit);
		args.putCharSequence("msj", msj);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle onSavedInstanceState) {
		String message = (String) getArguments().getCharSequence("msj");
		String title = (String) getArguments().getCharSequence("tit");

		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.miubic_btn_ok, new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				})
				.create();
		// This runs on show because the dialog's buttons exist only after it is shown; before that
		// getButton returns null.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dlgInter) {
				Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				button.setText("");
				AppUtils.setCenteredDrawable(button, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_check));
			}
		});
		return dialog;
	}
}
