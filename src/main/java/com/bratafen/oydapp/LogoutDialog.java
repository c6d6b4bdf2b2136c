/*
 * Asks the user to confirm logging out, with one checkbox whose state goes along with the
 * confirmation. The host activity must implement LogoutListener: onAttach casts it into listener
 * and onDetach clears it. The checkbox state lives in confirmed, is saved under "cnf" and is read
 * back before the dialog is built. The positive button passes it to onConfirm.
 */
package com.bratafen.oydapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Prompt user confirmation for logout
 */
public class LogoutDialog extends DialogFragment {
	/**
	 * Set only when the fragment is attached to an Activity; otherwise it stays null and the
	 * positive button would throw.
	 */
	private LogoutListener listener;
	/**
	 * Starts false, matching the unchecked box, and follows every toggle of it.
	 * It is kept, and the box ticked with it, when the dialog is recreated.
	 */
	private boolean confirmed;
	
	static interface LogoutListener {
		/**
		 * Called once the user confirms logging out
		 * @param confirmation State of the dialog's check option
		 */
		void onConfirm(final boolean confirmation);
	}
	
	@Override
	public void onAttach(final Context ctx) {
		super.onAttach(ctx);
		// The cast throws ClassCastException if the activity does not implement LogoutListener.
		if (ctx instanceof Activity) {
			Activity owner = (Activity)ctx;
			
			listener = (LogoutListener) owner;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the reference avoids keeping the detached activity.
		listener = null;
	}
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "cnf" must match the one onCreateDialog restores.
		outState.putBoolean("cnf", confirmed);
	}
	
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// The restore must run before the builder reads confirmed for the checkbox's initial
		// state.
		if (savedInstanceState != null) {
			confirmed = savedInstanceState.getBoolean("cnf");
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.DialogFrag_Log_out_title))
				.setPositiveButton(R.string.miubic_btn_ok,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// Only reached from the positive button, so cancelling never calls the
							// listener.
							listener.onConfirm(confirmed);
						}
					})
				.setNegativeButton(getString(R.string.miubic_btn_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.dismiss();
						}
					})
				.setMultiChoiceItems(new CharSequence[] { getString(R.string.DialogFrag_Log_out_choise) }, new boolean[] { confirmed },
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which, final boolean isChecked) {
								// The list has a single item, so which is always 0 and is ignored.
								confirmed = isChecked;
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
}
