/*
 * Offers a choice of picking a photo from the gallery, taking one with the camera and, optionally,
 * a delete action, each routed to the target fragment. newInstance stores the photo File and the
 * delete flag in the arguments. onCreateDialog reads the flag into allowDelete, builds the
 * buttons, and styles them from the show listener. The gallery and camera choices start an
 * activity for result from the target fragment with request codes 1 and 2, so those results arrive
 * in that fragment's onActivityResult. The delete choice calls onActivityResult on the fragment
 * directly with the target request code.
 */
package com.bratafen.oydapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.io.File;

public class PhotoPickerDialog extends DialogFragment {

    /**
     * Set from the arguments in onCreateDialog and read again in styleButtons, so both use the
     * same value; it stays false when there are no arguments.
     */
    private boolean allowDelete;

    public static PhotoPickerDialog newInstance(File photoFile, boolean allowDelete) {
        PhotoPickerDialog d = new PhotoPickerDialog();

        // Supply input as an argument.
        Bundle args = new Bundle();
        args.putSerializable("pat", photoFile);
        args.putBoolean("eth", allowDelete);
        d.setArguments(args);

        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            allowDelete = args.getBoolean("eth");
        }

        final PhotoPickerDialog self = this;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.DialogFrag_thumb_message)
                .setPositiveButton(R.string.miubic_btn_ok, (dialogInterface, i) -> self.onPositiveClick(dialogInterface, i))
                .setNegativeButton(R.string.miubic_btn_cancel, (dialogInterface, i) -> self.onNegativeClick(dialogInterface, i));

        // The neutral button exists only when delete is allowed, and styleButtons tests the same
        // flag before it touches that button.
        if (allowDelete) {
            builder.setNeutralButton(R.string.miubic_btn_cancel, (dialogInterface, i) -> self.onNeutralClick(dialogInterface, i));
        }

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(dialogInterface -> self.styleButtons(dialog, dialogInterface));

        return dialog;
    }

    /**
     * Opens a picker for images. resolveActivity checks that some app handles ACTION_PICK, and
     * nothing happens if none does.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (pickIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Started from the target fragment with request code 1, so the picked image is
                // returned to that fragment and not to this dialog.
                getTargetFragment().startActivityForResult(pickIntent, 1);
            }
        } catch (Exception err) {
            err.printStackTrace();
            // Any exception, including one from a missing target fragment, is caught here and
            // shown as a toast.
            Toast.makeText(MyApp.appContext, R.string.enviar_Toast_error_guardar_foto, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches the camera to write into the File given to newInstance. If that File is null or
     * AppUtils returns no intent, the click only closes the dialog.
     */
    private void onNegativeClick(DialogInterface dialog, int which) {
        Bundle args = getArguments();
        File photoFile = (File) args.getSerializable("pat");
        if (photoFile != null) {
            Intent cameraIntent = AppUtils.createCameraIntent(photoFile);
            if (cameraIntent != null) {
                getTargetFragment().startActivityForResult(cameraIntent, 2);
            }
        }
    }

    private void onNeutralClick(DialogInterface dialog, int which) {
            // The delete choice is reported by calling the target fragment's onActivityResult with
            // RESULT_OK and the hosting activity's own intent as data; no activity is started.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
    }

    /**
     * Runs from the show listener. Each button's text is cleared so its centred icon alone marks
     * it: gallery on positive, camera on negative, delete on neutral.
     */
    private void styleButtons(final AlertDialog dialog, DialogInterface dialogInterface) {
        Button btPos = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btPos.setText("");
        AppUtils.setCenteredDrawable(btPos, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_gallery));

        Button btNeg = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btNeg.setText("");
        AppUtils.setCenteredDrawable(btNeg, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_camera));

        if (allowDelete) {
            Button btNeu = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            btNeu.setText("");
            AppUtils.setCenteredDrawable(btNeu, ContextCompat.getDrawable(getContext(), R.drawable.ic_action_delete));
        }
    }

}
