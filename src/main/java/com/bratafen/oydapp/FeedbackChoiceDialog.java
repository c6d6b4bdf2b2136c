/*
 * Shows a list of choices built from the "arg" options and returns the chosen option to the target
 * fragment. Each option's text is passed to a FacebookAccount, whose display name is what the list
 * shows. Tapping an item sends that option's original text in the "fbopc" extra to
 * onActivityResult. The only button just dismisses, and it shows an icon instead of text.
 */
package com.bratafen.oydapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Lets the user pick one of the given options;
 * the chosen one is sent back to the target fragment.
 */
public class FeedbackChoiceDialog extends DialogFragment {
	/**
	 * Create this fragment
	 * @param options Options to show
	 * @return A FeedbackChoiceDialog object
	 */
	static FeedbackChoiceDialog newInstance(final CharSequence[] options) {
		final FeedbackChoiceDialog fragment = new FeedbackChoiceDialog();
		final Bundle args = new Bundle();
		
		args.putCharSequenceArray("arg", options);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		CharSequence aux;

		final CharSequence[] options =  getArguments().getCharSequenceArray("arg");
		// items is parallel to options, so the index of a tapped item also selects its option.
		final CharSequence[] items = new CharSequence[options.length];
		
		for (int i = 0; i < options.length; i++) {
			aux = options[i];
			// Every option must be non-null, and the "arg" array must exist, as newInstance sets
			// it.
			items[i] = new FacebookAccount(aux.toString()).getDisplayName();
		}
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(R.string.df_fb_titulo)
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent i = new Intent();
								// The original option text is returned, not the display name shown
								// in the list.
								i.putExtra("fbopc", options[which].toString());
								// A tap on a list item also dismisses the dialog, as AlertDialog
								// does for setItems lists.
								getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
							}
						})
						.setPositiveButton(R.string.miubic_btn_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, final int id) {
									dialog.dismiss();
								}
							});

		final AlertDialog aux_dialog = b.create();
		aux_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				// Only the positive button exists here, so it is the only one given an icon.
				final Button btn= aux_dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				btn.setText("");
				AppUtils.setCenteredDrawable(btn, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_revert));
				
			}
		});
		return aux_dialog;
	}
}
