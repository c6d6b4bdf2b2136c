/*
 * Shows a confirmation and reports the answer through ResultListener.onResult together with the
 * caller's request code. The three factories store the request code, title and message, plus
 * either a parcelable category or custom button labels. onCreateDialog reads all keys back, and
 * absent ones come out null. The listener is resolved in onAttach and cleared in onDetach. Confirm
 * reports true with the category data, cancelling reports false with null, and the negative button
 * reports false only when getTargetFragment() is null.
 */
package com.bratafen.oydapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment {
    private ResultListener resultListener;
    private int requestCode;
    private String positiveLabel;
    private String negativeLabel;
    /**
     * Set only through newInstanceWithData; with the other factories it stays null and is passed
     * to onResult as null on confirm.
     */
    private ContenedorDatosSubCateg categoryData;

    /*
     * La interfaz debe ser implementada por el Activity que contenga al dialog.
     * También sirve si el Activity delega la ejecucion del dialog en el
     * Fragment.
     */
    interface ResultListener {
        /**
         * result is true on confirm and false otherwise; objeto carries the category data only on
         * confirm.
         */
        void onResult(int requestCode, boolean result, ContenedorDatosSubCateg objeto);
    }

    /**
     * Crea una instancia de alerta de confirmación con el título, msj y los datos de la categoria pasado como argumento.
     *
     * @param title título del dialog
     * @param msj   mensaje a mostrar
     * @return Instancia del dialog fragment
     */
    public static ConfirmDialogFragment newInstanceWithData(int requestCode, String title, String msj, ContenedorDatosSubCateg datosCategoria) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();

        Bundle args = new Bundle();

        args.putInt("rc", requestCode);
        args.putCharSequence("tit", title);
        args.putCharSequence("msj", msj);
        // putParcelable requires ContenedorDatosSubCateg to be Parcelable, and onCreateDialog
        // reads it back under the same key.
        args.putParcelable("com.bratafen.bugle.bcd", datosCategoria);

        f.setArguments(args);

        return f;
    }

    /**
     * Crea una instancia de alerta de confirmación con el título, msj y botones pasado como argumento.
     *
     * @param title título del dialog
     * @param msj   mensaje a mostrar
     * @return Instancia del dialog fragment
     */
    public static ConfirmDialogFragment newInstanceWithButtons(int requestCode, String title, String msj, String bpo, String bne) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();

        Bundle args = new Bundle();

        args.putInt("rc", requestCode);
        args.putCharSequence("tit", title);
        args.putCharSequence("msj", msj);
        // Custom labels replace the default icons on the two buttons; omitting a label keeps that
        // button's icon.
        args.putCharSequence("bpo", bpo);
        args.putCharSequence("bne", bne);
        f.setArguments(args);

        return f;
    }

    /**
     * Crea una instancia de alerta de confirmación con el título y msj pasado como argumento.
     *
     * @param title título del dialog
     * @param msj   mensaje a mostrar
     * @return Instancia del dialog fragment
     */
    public static ConfirmDialogFragment newInstance(int requestCode, String title, String msj) {
        ConfirmDialogFragment f = new ConfirmDialogFragment();

        Bundle args = new Bundle();

        args.putInt("rc", requestCode);
        args.putCharSequence("tit", title);
        args.putCharSequence("msj", msj);

        f.setArguments(args);

        return f;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        /*
         * Si se usa un Activity delega la implementación de result con interfaz,
         * Si se usa un Fragment delega el listener del Activity que contiene el
         * fragment en que implementa la interfaz result.
         */
        resultListener = (ResultListener) getTargetFragment();
        // A non-null getTargetFragment() must be a ResultListener or the cast throws; if null the
        // attaching context is used and must implement it instead.
        if (resultListener == null) {
            resultListener = (ResultListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference taken in onAttach.
        resultListener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keys the chosen factory did not store, such as bpo and bne with newInstance, come back
        // null and select the icon fallbacks in onShow.
        String msj = (String) getArguments().getCharSequence("msj");
        String tit = (String) getArguments().getCharSequence("tit");
        positiveLabel = (String) getArguments().getCharSequence("bpo");
        negativeLabel = (String) getArguments().getCharSequence("bne");

        categoryData = getArguments().getParcelable("com.bratafen.bugle.bcd");

        requestCode = getArguments().getInt("rc");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(msj)
                .setPositiveButton(
                        R.string.miubic_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The builder dismisses the dialog after this listener runs, so no
                                // explicit dismiss is needed here.
                                resultListener.onResult(requestCode, true, categoryData);
                            }
                        })
                .setNegativeButton(R.string.miubic_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                                // dismiss does not trigger onCancel, so this is the only result
                                // the negative button can send, and only when
                                // getTargetFragment() is null.
                                if (getTargetFragment() == null) {
                                    resultListener.onResult(requestCode, false, null);
                                }
                            }
                        });

        // Without a title the dialog shows only the message.
        if (tit != null) {
            builder.setTitle(tit);
        }

        final AlertDialog dialog = builder.create();

        // Necesitamos realizar la configuracion customizada antes de que el dialogo
        // se muestre.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button bt = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // With no custom label the text is cleared and a centered icon is drawn instead.
                if (positiveLabel == null) {
                    bt.setText("");
                    AppUtils.setCenteredDrawable(bt, ContextCompat.getDrawable(getContext(),
                            R.drawable.ic_action_delete));
                } else {
                    bt.setText(positiveLabel);
                }

                bt = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negativeLabel == null) {
                    bt.setText("");
                    AppUtils.setCenteredDrawable(bt, ContextCompat.getDrawable(getContext(),
                            R.drawable.ic_action_revert));
                } else {
                    bt.setText(negativeLabel);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling, for example with the back key, always reports false with no data, whatever
        // getTargetFragment() returns.
        resultListener.onResult(requestCode, false, null);

        super.onCancel(dialog);
    }

}
