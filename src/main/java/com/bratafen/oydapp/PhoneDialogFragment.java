/*
 * Edits a phone number split into country code, area code and number, prefilled from the default
 * shared preferences and returned as a serialized string in an Intent extra. newInstance stores
 * the WhatsApp flag in the arguments. onCreateDialog reads that flag back to pick the preference
 * key and show the extra notice, then wires the three inputs and buttons. The button click
 * listeners are replaced in the show listener, so submit decides whether the dialog closes. submit
 * validates, normalises and serializes through PhoneNumber, then hands the Intent to
 * getTargetFragment().onActivityResult with request code getTargetRequestCode().
 */
package com.bratafen.oydapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

public class PhoneDialogFragment extends DialogFragment {
    private EditText countryCodeInput;
    private EditText areaCodeInput;
    private EditText phoneNumberInput;

    /**
     * Returns false when validation fails, leaving an error on the first failing field, and true
     * once the result is delivered, so callers dismiss only on true. With resetData true no field
     * is checked and an empty string is sent; this is how the delete button clears the number.
     */
    private boolean submit(boolean resetData) {
        String countryCodeStr = countryCodeInput.getText().toString();
        String areaCodeStr = areaCodeInput.getText().toString();
        String numberStr = phoneNumberInput.getText().toString();
        String result = "";

        // A number is always required, while country and area codes are required only in WhatsApp
        // mode. The checks run number, country, area and stop at the first empty field.
        if (!resetData) {
            if(numberStr.equals("")) {
                phoneNumberInput.setError(getString(R.string.error_field_required));
                return false;
            }

            if(!resetData && isWhatsapp){
                if(countryCodeStr.equals("")) {
                    countryCodeInput.setError(getString(R.string.error_field_required));
                    return false;
                }

                if(areaCodeStr.equals("")) {
                    areaCodeInput.setError(getString(R.string.error_field_required));
                    return false;
                }
            }
        }

        if (!resetData) {
            if (isWhatsapp) {
                // Leading zeros are stripped, but the lookahead keeps a lone zero: "0054" becomes
                // "54", "007" becomes "7", "00" becomes "0" and "0" stays "0".
                countryCodeStr = countryCodeStr.replaceFirst("^0+(?!$)", "");
                areaCodeStr = areaCodeStr.replaceFirst("^0+(?!$)", "");
                numberStr = numberStr.replaceFirst("^0+(?!$)", "");
            }

            // serialize yields "country|area|number", or an empty string when all three fields are
            // empty.
            PhoneNumber phone = new PhoneNumber(countryCodeStr, areaCodeStr, numberStr);
            result = phone.serialize();
        }

        Intent data = new Intent();
        data.putExtra("phone", result);

        // The result always carries RESULT_OK, so an empty "phone" extra, not a result code, is
        // what distinguishes the delete action.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        return true;
    }

    /**
     * Set from the "wtsp" argument in onCreateDialog and read by submit when the user confirms.
     */
    private boolean isWhatsapp;

    /**
     * The flag travels in the arguments bundle, which the framework restores when the fragment is
     * recreated, so onCreateDialog can always read it back.
     */
    static PhoneDialogFragment newInstance(boolean isWhatsapp) {
        PhoneDialogFragment f = new PhoneDialogFragment();

        Bundle args = new Bundle();

        args.putBoolean("wtsp", isWhatsapp);
        f.setArguments(args);

        return f;
    }

    /**
     * Removes a field's error marker on the first edit after submit set it, so a stale error does
     * not linger while the user corrects the value.
     */
    private void clearErrorOnChange(final EditText field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                field.setError(null);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requests SOFT_INPUT_STATE_VISIBLE on getDialog()'s window so the keyboard opens together with
        // the dialog.
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog;
        // Inflated with no parent because the AlertDialog supplies the container through setView;
        // the lint suppression above covers this.
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_phone, null);

        String tel;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // WhatsApp mode reveals the alert_wtsp view and loads the "wtp" key; otherwise the "tel"
        // key is used. A missing value gives "", which PhoneNumber parses into three empty fields.
        isWhatsapp = getArguments().getBoolean("wtsp", false);

        if (isWhatsapp) {
            v.findViewById(R.id.alert_wtsp).setVisibility(View.VISIBLE);

            tel = prefs.getString("wtp", "");
        } else {
            tel = prefs.getString("tel", "");
        }

        PhoneNumber phone = new PhoneNumber(tel);

        countryCodeInput = v.findViewById(R.id.txt_pais_code);
        countryCodeInput.setText(phone.getCountryCode());
        clearErrorOnChange(countryCodeInput);

        areaCodeInput = v.findViewById(R.id.txt_area_code);
        areaCodeInput.setText(phone.getAreaCode());
        clearErrorOnChange(areaCodeInput);

        phoneNumberInput = v.findViewById(R.id.txt_phone_number);
        phoneNumberInput.setText(phone.getNumber());
        clearErrorOnChange(phoneNumberInput);


        // The confirm (positive) and revert (neutral) buttons are declared with null listeners;
        // their actions and icons are attached in the show listener below.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity()).setView(v)
                .setMessage(getString(R.string.prompt_tel))
                .setPositiveButton(R.string.miubic_btn_cancel, null)
                .setNeutralButton(R.string.miubic_btn_cancel, null);
        // The delete button is added only when a number is already stored. onShow tests the same
        // condition before configuring it, so the two checks must stay in step.
        if (!(tel.equals(""))) {
            builder.setNegativeButton(R.string.miubic_btn_cancel, null);
        }
        dialog = builder.create();


        // Necesitamos realizar la configuracion customizada antes de que el dialogo
        // se muestre.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Setting the Button's own OnClickListener replaces the builder's automatic
                // dismissal, so the dialog stays open while submit returns false.
                Button bt = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                bt.setText("");
                AppUtils.setCenteredDrawable(bt, ContextCompat.getDrawable(getContext(),
                        R.drawable.ic_action_check));
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (submit(false))
                            dialog.dismiss();
                    }
                });

                bt = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                bt.setText("");
                AppUtils.setCenteredDrawable(bt, ContextCompat.getDrawable(getContext(),
                        R.drawable.ic_action_revert));
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Revert closes without calling submit, so no result is delivered.
                        dialog.dismiss();
                    }
                });

                if (!(tel.equals(""))) {
                    bt = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    bt.setText("");
                    AppUtils.setCenteredDrawable(bt, ContextCompat.getDrawable(getContext(),
                            R.drawable.ic_action_delete));
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // submit(true) skips validation and delivers an empty value.
                            if (submit(true))
                                dialog.dismiss();
                        }
                    });
                }
            }
        });

        return dialog;
    }
}
