package com.bratafen.oydapp;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;

class DailyMaintenanceTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Schedules the next daily check and, once that time has passed,
	 * moves it one day forward and handles the entries expired by now.
	 */
	private void checkDailyReset(SharedPreferences prefs) {

		Calendar calendar;
		calendar = Calendar.getInstance();
		long value = prefs.getLong("pcp", 0);

		if (value == 0) {
			// First run: schedule the check for the next midnight.
			calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH);
			int year = calendar.get(Calendar.YEAR);
			// Clearing removes the time of day, so after adding one day the value is the coming
			// local midnight.
			calendar.clear();
			calendar.set(year, month, day);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			value = calendar.getTimeInMillis();
			prefs.edit().putLong("pcp", value).apply();
		}
		else if (calendar.getTimeInMillis() > value) {
			// The scheduled time has passed, schedule the next one a day later.
			calendar.setTimeInMillis(value);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			value = calendar.getTimeInMillis();
			prefs.edit().putLong("pcp", value).apply();

			Date dateLimit = new Date();
			// Expiry is measured from the current time, not from the scheduled midnight.
			PlaceRecord.deleteAll(MyDataBase.getInstance().getDao().expireBefore(dateLimit.getTime()));
		}
	}

	@Override
	protected Void doInBackground(Void... voids) {

		// Runs on a worker thread and uses the application context, so it does not depend on any
		// activity.
		NotificationManager notificationManager = (NotificationManager) MyApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(1);
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
		checkDailyReset(prefs);
		// Notification channels only exist from Android O onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			AppUtils.createNotificationChannels();
		}
		return null;
	}

}
