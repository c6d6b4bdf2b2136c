/*
 * Shows a confirmation dialog for removing one row and, on confirmation, starts a background
 * PlaceSyncTask for it. newInstance stores the row number in the arguments under "row",
 * onCreateDialog reads it back, and the positive button's listener passes it to deleteRow. Once
 * the dialog is shown, both buttons lose their text and show a centered icon instead.
 */
package com.bratafen.oydapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog to confirm removal of a register.
 */
public class DeleteRowDialogFragment extends DialogFragment {
	
	/**
	 * Delete a register in a background task
	 * @param row Register to delete
	 */
	private void deleteRow(final int row) {
    	// A new task object is made for each deletion, and the row is passed to execute boxed as
    	// an Integer.
    	final PlaceSyncTask del_task = new PlaceSyncTask();
    	del_task.execute(Integer.valueOf(row));
    }

	/**
	 * Create this fragment
	 * @param row Register to delete
	 * @return A Delete Row DialogFragment object
	 */
	public static DeleteRowDialogFragment newInstance(final int row) {
		final DeleteRowDialogFragment pon = new DeleteRowDialogFragment();
		final Bundle args = new Bundle();
		
		// The key "row" must match the one onCreateDialog reads back.
		args.putInt("row", row);
		pon.setArguments(args);
		return pon;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// getArguments only holds "row" when the fragment was built through newInstance.
		final int row = getArguments().getInt("row");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setPositiveButton(R.string.miubic_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteRow(row);
					}
				})
				.setNegativeButton(R.string.miubic_btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setTitle(getString(R.string.DialogFrag_elim_pon_title));
		builder.setMessage(R.string.DialogFrag_elim_pon_message);
		final AlertDialog dialog_ = builder.create();
		// The buttons are looked up in onShow because AlertDialog.getButton only returns them once
		// the dialog has been created and shown.
		dialog_.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				Button btn= dialog_.getButton(DialogInterface.BUTTON_POSITIVE);
				btn.setText("");
				AppUtils.setCenteredDrawable(btn, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_delete));
				btn= dialog_.getButton(DialogInterface.BUTTON_NEGATIVE);
				btn.setText("");
				AppUtils.setCenteredDrawable(btn, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_revert));
			}
		});
		return dialog_;
	}
}
