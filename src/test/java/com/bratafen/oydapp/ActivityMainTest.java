/*
 * Checks ActivityMain's start-up under Robolectric, with the backend that AppTestBase starts. It
 * covers the application class and its context, the toolbar that serves as support action bar with
 * the app name and the invite item, the text that the invite action shares, and the logger's route
 * into the Android log.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import app.log.LoggerProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ActivityMainTest extends AppTestBase {

    @Test
    public void startsWithToolbarAndMenu() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertNotNull(MyApp.appContext);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.action_invite_friends));
    }

    @Test
    public void inviteFriendsSharesTheLinkMadeFromTheNickname() {
        // Each call builds a fresh activity, so the two texts differ only by the nickname set
        // before the click.
        String first = invite("ana");
        String second = invite("bea");

        assertTrue(first.startsWith("Sígueme en OYD: https://share-links.example/"));
        // A third call with the first nickname must give the same text again, so the link follows
        // from the nickname and not from the call.
        assertEquals(first, invite("ana"));
        assertNotEquals(first, second);
    }

    private String invite(String nickname) {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        MyApp.setNickname(nickname);
        shadowOf(activity).clickMenuItem(R.id.action_invite_friends);
        // Idling the main looper runs whatever the menu handler posted, so the chooser exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and that intent's
        // EXTRA_TEXT is the shared message.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void loggerWritesToTheAndroidLog() {
        // Clearing first keeps earlier entries out of the tag's list, so indexes 0 and 1 are this
        // test's two calls, in order.
        ShadowLog.clear();
        LoggerProvider.getInstance().info("oyd", "started");
        LoggerProvider.getInstance().debug("oyd", "details");

        assertSame(LoggerProvider.getInstance(), LoggerProvider.getInstance());
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("oyd").get(0).type);
        assertEquals("started", ShadowLog.getLogsForTag("oyd").get(0).msg);
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("oyd").get(1).type);
        assertEquals("details", ShadowLog.getLogsForTag("oyd").get(1).msg);
    }
}
