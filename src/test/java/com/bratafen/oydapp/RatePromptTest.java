/*
 * Drives the app's rate prompt through Robolectric. Each test builds ActivityMain, presses buttons
 * on the dialog fragments it shows, then checks the intents started, the analytics events, and
 * whether RequestHelper.show asks again. The counters behind the prompt are longs under laco and
 * dafl in the private preferences file returned by rate(), so tests seed or clear them around
 * setup. The question dialog, tagged dlgRateApp, leads to a second dialog tagged dialog, whose
 * positive button opens the store or the feedback mail.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.DialogFragment;

import app.rate.RequestHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class RatePromptTest extends AppTestBase {

    private static SharedPreferences rate() {
        return MyApp.appContext.getSharedPreferences("com.bratafen.rateapp.rate", Context.MODE_PRIVATE);
    }

    /**
     * Calls settle() before the lookup so the dialog fragment has been shown. A missing tag throws
     * NullPointerException, and the cast fails if the fragment's dialog is not a platform
     * AlertDialog.
     */
    private static AlertDialog prompt(ActivityMain activity, String tag) {
        settle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Turns each logged event into name:content_type, for example rankear_app:SI_gusta_app, so a
     * whole sequence can be checked with one List equality.
     */
    private static List<String> events() {
        return FirebaseAnalytics.getInstance(MyApp.appContext).getLoggedEvents().stream()
                .map(event -> event.getKey() + ":" + event.getValue().getString("content_type"))
                .collect(Collectors.toList());
    }

    @Test
    public void theFifthLaunchThreeDaysOnAsksAndAYesLeadsToTheStore() {
        // Without this, events left by earlier work would come before the two compared at the end.
        FirebaseAnalytics.getInstance(MyApp.appContext).getLoggedEvents().clear();
        // Seeded before setup with four launches and dafl four days back, so the launch made by
        // setup is the fifth and the prompt appears without calling show.
        rate().edit().putLong("com.bratafen.rateapp.laco", 4)
                .putLong("com.bratafen.rateapp.dafl", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).apply();
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        AlertDialog question = prompt(activity, "dlgRateApp");
        assertEquals(activity.getString(R.string.rate_question), shadowOf(question).getMessage().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        prompt(activity, "dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.bratafen.oydapp", store.getDataString());
        assertEquals(List.of("rankear_app:SI_gusta_app", "quiere_votar_app:SI_quiero_votar_app"), events());
        // Once the user has answered yes, show returns false even with both thresholds at zero.
        assertFalse(RequestHelper.show(activity, 0, 0));
    }

    @Test
    public void aYesWithNoAppForStoreLinksClosesThePrompt() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves the market intent, as on a device with no store app. The yes must still close
        // the second dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // On fresh state, zero days and zero launches ask at once.
        assertTrue(RequestHelper.show(activity, 0, 0));
        prompt(activity, "dlgRateApp").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        prompt(activity, "dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertFalse(RequestHelper.show(activity, 0, 0));
    }

    @Test
    public void aNoLeadsToTheFeedbackMail() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertTrue(RequestHelper.show(activity, 0, 0));

        prompt(activity, "dlgRateApp").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog feedback = prompt(activity, "dialog");
        assertEquals(activity.getString(R.string.rate_feedback), shadowOf(feedback).getMessage().toString());
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The feedback goes through a chooser, so the ACTION_SEND mail is the intent wrapped in
        // its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device OS: Android"));
        assertFalse(RequestHelper.show(activity, 0, 0));
    }

    @Test
    public void launchesAreCountedAndTheDaysStartWhenTheCountIsReached() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Cleared after setup so the launch made by setup is not counted.
        rate().edit().clear().apply();

        // Call one raises laco to 1, below the launch threshold of 2, so dafl stays 0.
        assertFalse(RequestHelper.show(activity, 3, 2));
        assertEquals(0, rate().getLong("com.bratafen.rateapp.dafl", 0));
        // Call two reaches the count of 2, and only then is dafl stamped with a time.
        assertFalse(RequestHelper.show(activity, 3, 2));
        long start = rate().getLong("com.bratafen.rateapp.dafl", 0);
        assertTrue(start > 0);
        assertEquals(2, rate().getLong("com.bratafen.rateapp.laco", 0));

        // Moving dafl three days back meets the days argument of 3, so call three asks.
        rate().edit().putLong("com.bratafen.rateapp.dafl", start - TimeUnit.DAYS.toMillis(3)).apply();
        assertTrue(RequestHelper.show(activity, 3, 2));
    }
}
