/*
 * Shows the preference screen from R.xml.preferencias and keeps the list summaries in step with
 * the stored values. onStart reads each stored string, maps it to a label from a string array and
 * attaches a change listener that updates the summary from the incoming value. Two of the
 * listeners also set an activity result code so the caller can tell which kind of setting changed.
 * Tapping the tone preference opens the system ringtone picker, and onActivityResult saves the
 * picked uri under the tone key.
 */
package com.bratafen.oydapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

public class SettingsFragment extends PreferenceFragmentCompat {

    // preference keys
    private final String guardarPonKey = MyApp.appContext.getString(R.string.pref_key_guardar_pon_enviado);
    /**
     * The key strings are read from resources through the application context when the fragment
     * object is constructed, so MyApp.appContext must already be set by then.
     */
    private final String vibrateKey = MyApp.appContext.getString(R.string.pref_key_vibrate);
    private final String lightKey = MyApp.appContext.getString(R.string.pref_key_luz);
    private final String imageDownloadKey = MyApp.appContext.getString(R.string.pref_key_image_download);
    private final String roamingKey = MyApp.appContext.getString(R.string.pref_key_roaming);
    private final String toneKey = MyApp.appContext.getString(R.string.pref_key_tone);

    /**
     * The stored value is a string index into the label array; for example "1" selects the second
     * label. A non-numeric value throws NumberFormatException, and an index past the array's end
     * throws as well.
     */
    private void setMediaSummary(Preference pref, String index) {
        String[] mediaOptions = getResources().getStringArray(R.array.pref_media_listArray);
        int idx = Integer.parseInt(index);
        pref.setSummary(mediaOptions[idx]);
    }

    private void setLightSummary(Preference pref, String index) {
        String option;
        String[] luzOptions = getResources().getStringArray(R.array.pref_luz_listArray);
        // The stored value must equal one of seven fixed strings, each mapped to a position in the
        // label array; any other value returns without touching the summary.
        switch (index) {
            case "1":
                option = luzOptions[1];
                break;
            case "-16776961":
                option = luzOptions[4];
                break;
            case "-1":
                option = luzOptions[2];
                break;

            case "-65536":
                option = luzOptions[3];
                break;

            case "-256":
                option = luzOptions[6];
                break;

            case "0":
                option = luzOptions[0];
                break;

            case "-16711936":
                option = luzOptions[5];
                break;

            default:
                return;
        }
        pref.setSummary(option);
    }

    private void setUnitsSummary(Preference pref, String index) {
        String[] unitsOptions = getResources().getStringArray(R.array.pref_unidades_listArray);
        int idx = Integer.parseInt(index);
        pref.setSummary(unitsOptions[idx]);
    }

    private void setVibrateSummary(Preference pref, String index) {
        String[] vibrateOptions = getResources().getStringArray(R.array.pref_vibrate_listArray);
        int idx = Integer.parseInt(index);
        pref.setSummary(vibrateOptions[idx]);
    }

    private boolean onGuardarPonChange(Preference pref, Object selection) {
        // Result -2 is set here and -3 for roaming and image download. Each call replaces the
        // previous one, so the activity's caller sees the code set last.
        getActivity().setResult(-2);
        // Returning true lets the preference save the new value; false would discard it.
        return true;
    }

    private boolean onRoamingChange(Preference pref, Object selection) {
        getActivity().setResult(-3);
        return true;
    }

    private boolean onImageDownloadChange(Preference pref, Object selection) {
        getActivity().setResult(-3);
        // selection is the new value before it is saved, so the summary is built from it rather
        // than from the preferences.
        setMediaSummary(pref, (String) selection);
        return true;
    }

    private boolean onUnitsChange(Preference pref, Object selection) {
        setUnitsSummary(pref, (String) selection);
        return true;
    }

    private boolean onVibrateChange(Preference pref, Object selection) {
        setVibrateSummary(pref, (String) selection);
        return true;
    }

    private boolean onLightChange(Preference pref, Object selection) {
        setLightSummary(pref, (String) selection);
        return true;
    }

    /** @noinspection deprecation*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the ringtone picker started in onPreferenceTreeClick; a null pick is
        // saved as the empty string.
        if (requestCode == 1 && data != null) {
            final Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            // The tone is stored as a uri string under the same key that onPreferenceTreeClick
            // compares against.
            ed.putString(MyApp.appContext.getString(R.string.pref_key_tone), ringtone == null ? "" : ringtone.toString());
            ed.apply();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //MARK: onStart

    @Override
    public void onStart() {
        Preference pref;

        findPreference(guardarPonKey).setOnPreferenceChangeListener(this::onGuardarPonChange);
        findPreference(roamingKey).setOnPreferenceChangeListener(this::onRoamingChange);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // "0" is used when nothing is stored yet, which selects the first label.
        String sel = sp.getString(imageDownloadKey, "0");
        pref = findPreference(imageDownloadKey);
        setMediaSummary(pref, sel);
        pref.setOnPreferenceChangeListener(this::onImageDownloadChange);

        // With nothing stored, the default "10" is parsed to index 10, so the units array must
        // have at least eleven entries.
        sel = sp.getString("uni", "10");
        pref = findPreference("uni");
        setUnitsSummary(pref, sel);
        pref.setOnPreferenceChangeListener(this::onUnitsChange);

        sel = sp.getString(vibrateKey, "10");
        pref = findPreference(vibrateKey);
        setVibrateSummary(pref, sel);
        pref.setOnPreferenceChangeListener(this::onVibrateChange);

        super.onStart();

        // The default "10" is not one of the light values, so with nothing stored the summary
        // keeps whatever the XML gives it.
        sel = sp.getString(lightKey, "10");
        pref = findPreference(lightKey);
        setLightSummary(pref, sel);
        pref.setOnPreferenceChangeListener(this::onLightChange);

        super.onStart();
    }

    //MARK: onPreferenceTreeClick

    /**@noinspection deprecation*/
    @Override
    public boolean onPreferenceTreeClick(Preference pref) {
        if (toneKey.equals(pref.getKey())) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
            // The stored tone is preselected in the picker; when AppUtils returns null, the system
            // default notification sound is preselected instead.
            final Uri ringtone = AppUtils.getNotificationTone(PreferenceManager.getDefaultSharedPreferences(getContext()));
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtone == null ? Settings.System.DEFAULT_NOTIFICATION_URI : ringtone);
            // noinspection deprecation
            startActivityForResult(intent, 1);
            // Returning true marks the click as handled, so the default preference handling does
            // not run for the tone.
            return true;
        }
        return super.onPreferenceTreeClick(pref);
    }

    //MARK: onCreatePreferences
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // The preferences must be loaded here, because the findPreference calls in onStart expect
        // them to exist; onCreatePreferences runs during onCreate, before onStart.
        addPreferencesFromResource(R.xml.preferencias);
    }
}
