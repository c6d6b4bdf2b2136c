package com.bratafen.oydapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.c_2;

import java.util.Calendar;

public class DatePickerFragment extends c_2 {

  private static DatePickerDialog.OnDateSetListener dateListener;
  private static DatePickerCallback callback;
  
  interface DatePickerCallback {
    void onNegativeClick();
  }
  
  public static DatePickerFragment newInstance() {
    return new DatePickerFragment();
  }
  
  @Override
  public void E0(Context context) {
    super.E0(context);
    dateListener = (DatePickerDialog.OnDateSetListener) i0();
    callback = (DatePickerCallback) i0();
  }
  
  @Override
  public void P0() {
    super.P0();
    callback = null;
    dateListener = null;
  }

  @Override
  public Dialog n2(Bundle savedInstanceState) {
    Calendar cal = Calendar.getInstance();
    int year = cal.get(Calendar.YEAR);
    int month = cal.get(Calendar.MONTH);
    int day = cal.get(Calendar.DAY_OF_MONTH);
    DatePickerDialog picker = new DatePickerDialog(x(), dateListener, year, month, day);
    picker.setButton(DialogInterface.BUTTON_NEGATIVE,
        g0(R.string.DialogFrag_date_picker_negative_button),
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
