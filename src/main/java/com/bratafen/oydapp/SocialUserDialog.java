package com.bratafen.oydapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to confirm the account name found on a social network; a confirmed name goes back
 * to the target fragment's onActivityResult under the "bdl_rs" extra.
 */
public class SocialUserDialog extends DialogFragment {

    static SocialUserDialog newInstance(String account, String network) {
        SocialUserDialog dialog = new SocialUserDialog();
        Bundle args = new Bundle();
        args.putString("acc", account);
        args.putString("net", network);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String account = getArguments().getString("acc");
        String network = getArguments().getString("net");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.social_user_title)
                .setMessage(getString(R.string.social_user_message, account, network))
                .setPositiveButton(R.string.miubic_btn_ok, (dialog, which) -> {
                    Intent data = new Intent();
                    data.putExtra("bdl_rs", account);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                })
                .setNegativeButton(R.string.miubic_btn_cancel, null)
                .create();
    }
}
