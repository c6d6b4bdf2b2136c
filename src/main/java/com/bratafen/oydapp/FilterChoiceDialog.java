/*
 * Shows a three-button dialog that picks one of two list types for a given id and hands the choice
 * back to the target fragment. newInstance stores the id in the arguments. Each of the two choice
 * buttons reads the id back, packs it with a FiltersUpdateTask.ListType value into an Intent, and
 * calls the target fragment's onActivityResult with RESULT_OK and the target request code. The
 * show listener then relabels the buttons: the negative one becomes an icon-only button and the
 * other two get the list labels in the accent colour. Both choice handlers call
 * getTargetFragment() without a null check, so a target fragment has to be set first.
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

public class FilterChoiceDialog extends DialogFragment {


    /**
     * The boxed Long is unboxed by putLong, so passing a null id throws here rather than at click
     * time.
     */
    public static FilterChoiceDialog newInstance(Long id) {
        FilterChoiceDialog d = new FilterChoiceDialog();

        // Supply input as an argument.
        Bundle args = new Bundle();
        args.putLong("pat", id);
        d.setArguments(args);

        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.DialogFrag_adblus_title))
                .setMessage(R.string.DialogFrag_adblus_message)
                .setNegativeButton(
                        R.string.miubic_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // This button only closes the dialog; nothing is sent to the
                                // target fragment.
                                dialog.dismiss();
                            }
                        }
                ).setNeutralButton(
                        R.string.miubic_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The id is read from the arguments at click time instead of being
                                // captured, so it comes from the arguments the fragment carries
                                // when it is recreated.
                                Bundle args = getArguments();
                                long id = args.getLong("pat");
                                // Return result to activity
                                Intent filtroIntent = new Intent();
                                // The neutral button sends ADMITIDOS under "adm" and the positive
                                // button below sends RECHAZADOS; both put the id under "kid".
                                filtroIntent.putExtra("adm", FiltersUpdateTask.ListType.ADMITIDOS);
                                filtroIntent.putExtra("kid", id);
                                // The result goes straight to the target fragment, using the
                                // request code it was registered with, rather than through an
                                // activity.
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, filtroIntent);
                            }
                        }
                ).setPositiveButton(
                        R.string.miubic_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Bundle args = getArguments();
                                long id = args.getLong("pat");
                                // Return result to activity
                                Intent filtroIntent = new Intent();
                                filtroIntent.putExtra("adm", FiltersUpdateTask.ListType.RECHAZADOS);
                                filtroIntent.putExtra("kid", id);
                                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, filtroIntent);
                            }
                        }
                ).create();

        // Button styling waits for onShow because AlertDialog.getButton only returns the buttons
        // once the dialog has built its views.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button revBt = (dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
                // The text is cleared so the revert drawable alone marks this button.
                revBt.setText("");
                AppUtils.setCenteredDrawable(revBt, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_revert));

                Button btNeu = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                // The labels given in the builder are replaced here, so the neutral and positive
                // buttons show the two list names.
                btNeu.setText(R.string.filtros_admitidos);
                btNeu.setTextColor(ContextCompat.getColor(getContext(), R.color.accent_material_light));

                Button btPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btPos.setText(R.string.filtros_rechazados);
                btPos.setTextColor(ContextCompat.getColor(getContext(), R.color.accent_material_light));
            }
        });

        return dialog;
    }

}
