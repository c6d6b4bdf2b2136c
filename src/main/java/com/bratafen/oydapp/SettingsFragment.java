package com.bratafen.oydapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.g_2;
import androidx.preference.j_2;

public class SettingsFragment extends g_2 {

    // preference keys
    private final String guardarPonKey = MyApp.appContext.getString(R.string.pref_key_guardar_pon_enviado);
    private final String vibrateKey = MyApp.appContext.getString(R.string.pref_key_vibrate);
    private final String lightKey = MyApp.appContext.getString(R.string.pref_key_luz);
    private final String imageDownloadKey = MyApp.appContext.getString(R.string.pref_key_image_download);
    private final String roamingKey = MyApp.appContext.getString(R.string.pref_key_roaming);
    private final String toneKey = MyApp.appContext.getString(R.string.pref_key_tone);

    private void setMediaSummary(Preference pref, String index) {
        String[] mediaOptions = Z().getStringArray(R.array.pref_media_listArray);
        // The stored value is an index into the option array; a non-numeric string throws
        // NumberFormatException and an out-of-range one throws ArrayIndexOutOfBoundsException.
        int idx = Integer.parseInt(index);
        pref.C0(mediaOptions[idx]);
    }

    private void setLightSummary(Preference pref, String index) {
        String option;
        String[] luzOptions = Z().getStringArray(R.array.pref_luz_listArray);
        // Values are colour ints as strings, such as -65536 for 0xFFFF0000; unknown values leave
        // the summary unchanged.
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
        pref.C0(option);
    }

    private void setUnitsSummary(Preference pref, String index) {
        String[] unitsOptions = Z().getStringArray(R.array.pref_unidades_listArray);
        int idx = Integer.parseInt(index);
        pref.C0(unitsOptions[idx]);
    }

    private void setVibrateSummary(Preference pref, String index) {
        String[] vibrateOptions = Z().getStringArray(R.array.pref_vibrate_listArray);
        int idx = Integer.parseInt(index);
        pref.C0(vibrateOptions[idx]);
    }

    private boolean onGuardarPonChange(Preference pref, Object selection) {
        // The negative result codes tell the calling activity which setting changed so it can
        // react after closing.
        x().setResult(-2);
        return true;
    }

    private boolean onRoamingChange(Preference pref, Object selection) {
        x().setResult(-3);
        return true;
    }

    private boolean onImageDownloadChange(Preference pref, Object selection) {
        x().setResult(-3);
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
    public void C0(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the ringtone picker started in l; a null pick is saved as the empty
        // string.
        if (requestCode == 1 && data != null) {
            final Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            SharedPreferences.Editor ed = j_2.b(E()).edit();
            ed.putString(MyApp.appContext.getString(R.string.pref_key_tone), ringtone == null ? "" : ringtone.toString());
            ed.apply();
        } else {
            super.C0(requestCode, resultCode, data);
        }
    }

    //MARK: e1

    @Override
    public void e1() {
        Preference pref;

        g(guardarPonKey).z0(this::onGuardarPonChange);
        g(roamingKey).z0(this::onRoamingChange);

        SharedPreferences sp = j_2.b(E());
        String sel = sp.getString(imageDownloadKey, "0");
        pref = g(imageDownloadKey);
        setMediaSummary(pref, sel);
        pref.z0(this::onImageDownloadChange);

        // The default "10" must be a valid index into the units array, or the summary lookup
        // throws.
        sel = sp.getString("uni", "10");
        pref = g("uni");
        setUnitsSummary(pref, sel);
        pref.z0(this::onUnitsChange);

        sel = sp.getString(vibrateKey, "10");
        pref = g(vibrateKey);
        setVibrateSummary(pref, sel);
        pref.z0(this::onVibrateChange);

        // Preference setup calls the superclass twice, once before and once after the light
        // preference is wired.
        super.e1();

        sel = sp.getString(lightKey, "10");
        pref = g(lightKey);
        setLightSummary(pref, sel);
        pref.z0(this::onLightChange);

        super.e1();
    }

    //MARK: l

    /**@noinspection deprecation*/
    @Override
    public boolean l(Preference pref) {
        // Only the tone preference opens the picker; everything else goes to the default handling.
        if (toneKey.equals(pref.x())) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
            final Uri ringtone = AppUtils.getNotificationTone(j_2.b(E()));
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtone == null ? Settings.System.DEFAULT_NOTIFICATION_URI : ringtone);
            // noinspection deprecation
            startActivityForResult(intent, 1);
            return true;
        }
        return super.l(pref);
    }

    //MARK: o2
    @Override
    public void o2(Bundle savedInstanceState, String rootKey) {

        g2(R.xml.preferencias);
    }
}
