/*
 * Shows a date picker that opens on today and disables earlier days. A chosen date goes to the
 * target fragment, and a press of the negative button goes through DatePickerCallback. onAttach
 * casts the target fragment to both listener types, so it must implement both. The references live
 * in static fields, shared by every instance, and are cleared on detach.
 */
package com.bratafen.oydapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

  private static DatePickerDialog.OnDateSetListener dateListener;
  private static DatePickerCallback callback;
  
  interface DatePickerCallback {
    void onNegativeClick();
  }
  
  public static DatePickerFragment newInstance() {
    return new DatePickerFragment();
  }
  
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    dateListener = (DatePickerDialog.OnDateSetListener) getTargetFragment();
    callback = (DatePickerCallback) getTargetFragment();
  }
  
  @Override
  public void onDetach() {
    super.onDetach();
    callback = null;
    dateListener = null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Calendar cal = Calendar.getInstance();
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);
    // Calendar months are zero-based, which is what DatePickerDialog expects.
    DatePickerDialog picker = new DatePickerDialog(getActivity(), dateListener, year, month, day);
    picker.setButton(DialogInterface.BUTTON_NEGATIVE,
        getString(R.string.DialogFrag_date_picker_negative_button),
        new DialogInterface.OnClickListener() {
          
          @Override
          public void onClick(DialogInterface dialog, int which) {
            callback.onNegativeClick();
          }
        });
    picker.getDatePicker().setMinDate(cal.getTimeInMillis());
    return picker;
  }

}
