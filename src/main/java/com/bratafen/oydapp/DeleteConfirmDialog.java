/*
 * Asks the user to confirm deleting all entries of one kind, then starts a PlaceSyncTask with -1
 * and a kind code. The kind byte is kept in the fragment arguments, so it survives re-creation. A
 * kind of 1 runs a plain task with code 1. Any other kind runs a task built with MyApp.getKeyId()
 * and code 2. Once shown, both buttons lose their text and get centred delete and revert icons.
 */
package com.bratafen.oydapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

public class DeleteConfirmDialog extends DialogFragment {

  public static DeleteConfirmDialog newInstance(byte what) {
    DeleteConfirmDialog frag = new DeleteConfirmDialog();
    Bundle args = new Bundle();
    args.putByte("", what);
    frag.setArguments(args);
    return frag;
  }
  
  private void deleteAllSent() {
    new PlaceSyncTask(MyApp.getKeyId()).execute(-1, 2);
  }

  private void deleteAllPon() {
    new PlaceSyncTask().execute(-1, 1);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    
    // The default 0, like any value other than 1, takes the sent-entries branch.
    final byte type = getArguments().getByte("", (byte) 0);
    
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.DialogFrag_elim_pon_title))
        .setPositiveButton(R.string.miubic_btn_ok, new DialogInterface.OnClickListener() {
           
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (type == 1) {
              deleteAllPon();
            } else {
              deleteAllSent();
            } 
          }
        })
        .setNegativeButton(R.string.miubic_btn_cancel, new DialogInterface.OnClickListener() {
          
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    if (type == 1) {
      builder.setMessage(R.string.DialogFrag_elim_all_pon_message);
    } else {
      builder.setMessage(R.string.DialogFrag_elim_all_sent_pon_message);
    }
    final AlertDialog  alertDialog = builder.create();
    // The icons are set in onShow because AlertDialog buttons can only be fetched once the dialog
    // is shown. setCenteredDrawable also needs each button's width.
    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        Button yesButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        yesButton.setText("");
        AppUtils.setCenteredDrawable(yesButton,
            ContextCompat.getDrawable(getContext(), R.drawable.ic_action_delete));
        Button noButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        noButton.setText("");
        AppUtils.setCenteredDrawable(noButton,
            ContextCompat.getDrawable(getContext(), R.drawable.ic_action_revert));
      }
    });
    return alertDialog;
  }

}
