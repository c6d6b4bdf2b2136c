/*
 * Checks ActivityPreferencias and its SettingsFragment, found under the tag fpr. List preferences
 * show the picked entry as their summary, a change sets the activity result and is saved, and the
 * tone preference goes through the system ringtone picker. open() must run before activity or
 * settings are used.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SettingsTest extends AppTestBase {

    private ActivityPreferencias activity;
    private SettingsFragment settings;

    private void open() {
        activity = Robolectric.buildActivity(ActivityPreferencias.class).setup().get();
        settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("fpr");
    }

    /** As the list's dialog does when an entry is picked. */
    private static void pick(Preference preference, String value) {
        // The value is stored only if the change listener accepts it; a refusal keeps the old
        // value and summary.
        if (preference.callChangeListener(value)) {
            ((ListPreference) preference).setValue(value);
        }
    }

    @Test
    public void listsShowTheirChoiceAndTellTheCallerWhatChanged() {
        open();
        Preference units = settings.findPreference("uni");
        Preference light = settings.findPreference(activity.getString(R.string.pref_key_luz));
        Preference download = settings.findPreference(activity.getString(R.string.pref_key_image_download));
        // These summaries come from the values in place before any pick.
        assertEquals("Kilómetros", units.getSummary());
        assertEquals("Sin luz", light.getSummary());
        assertEquals("Solo con Wi-Fi", download.getSummary());

        pick(units, "1");
        pick(light, "-65536");
        pick(settings.findPreference(activity.getString(R.string.pref_key_vibrate)), "1");
        pick(download, "2");

        assertEquals("Millas", units.getSummary());
        assertEquals("Roja", light.getSummary());
        assertEquals("Nunca", download.getSummary());
        // After the picks, the activity result code is -3, for the caller to read.
        assertEquals(-3, shadowOf(activity).getResultCode());
        assertEquals("-65536", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pref_key_luz), null));
    }

    @Test
    public void toneIsPickedWithTheRingtonePicker() {
        open();
        Preference tone = settings.findPreference(activity.getString(R.string.pref_key_tone));
        // The click starts the ringtone picker for a result instead of opening a list.
        tone.performClick();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri song = Uri.parse("content://media/internal/audio/media/7");
        // The chosen tone comes back in EXTRA_RINGTONE_PICKED_URI, as the picker returns it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, song));

        // Saved as the URI's string; getNotificationTone parses it back into an equal Uri.
        assertEquals(song.toString(), PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.pref_key_tone), null));
        assertEquals(song, AppUtils.getNotificationTone(PreferenceManager.getDefaultSharedPreferences(activity)));
    }
}
