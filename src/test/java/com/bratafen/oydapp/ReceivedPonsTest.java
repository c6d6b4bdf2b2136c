/*
 * Checks what happens to PONs pushed to the app. MyFcmService stores each PON with its sender,
 * filters by sender, distance and category, and shows a notification whose channel follows the
 * light, vibration and tone preferences. message() builds FCM data maps and receive() hands each
 * one to a fresh service; assertions then read the stored rows through db(). Other tests cover the
 * delete-all menu action and the maintenance run at launch, which drops expired received PONs and
 * senders left without any PON, while sent PONs stay.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReceivedPonsTest extends AppTestBase {

    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    /**
     * Every value goes in as a string, since FCM data payloads carry strings only. extra must hold
     * key, value pairs: with an odd count, the loop reads one element past the end.
     */
    private static RemoteMessage message(long kid, long fch, double las, double lns, long fil, String... extra) {
        Bundle data = new Bundle();
        data.putString("kid", String.valueOf(kid));
        data.putString("fch", String.valueOf(fch));
        data.putString("las", String.valueOf(las));
        data.putString("lns", String.valueOf(lns));
        data.putString("fil", String.valueOf(fil));
        for (int i = 0; i < extra.length; i += 2) {
            data.putString(extra[i], extra[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** As the push host does: on a worker thread of the service. */
    private static void receive(RemoteMessage message) {
        // Each message gets a new service instance, so nothing held by the instance carries over
        // between deliveries.
        MyFcmService service = Robolectric.buildService(MyFcmService.class).create().get();
        runAndWait(() -> service.onMessageReceived(message));
        settle();
    }

    @Test
    public void receivedPonIsStoredWithItsSenderAndNotified() {
        db(() -> { dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 0, 0, 0))); return null; });
        long now = System.currentTimeMillis();

        // nic and vnd describe the sender; alert, tit, oft, dsc and vah fill the PON, with vah one
        // hour after fch.
        receive(message(7, now, -34.6, -58.4, 101, "nic", "bea", "vnd", "Café Bea",
                "alert", "2x1 en cafés", "tit", "Promo", "oft", "150.5", "dsc", "20", "vah", String.valueOf(now + HOUR)));

        PlaceRecord pon = db(() -> dao().getPonsBySender(7)).get(0);
        assertEquals("2x1 en cafés", pon.getNotex());
        assertEquals("Promo", pon.getTitulo());
        assertEquals(150.5, pon.getPrec(), 0);
        assertEquals(20, pon.getDesc());
        assertEquals(now + HOUR, pon.getValido());
        assertEquals(101, pon.getCatid());
        assertEquals(1, pon.getArch());
        GroupEntity sender = db(() -> dao().getSender(7));
        assertEquals("bea", sender.getAdm());
        assertEquals("Café Bea", sender.getVnd());
        assertEquals(-34.6, sender.getLat(), 0);

        NotificationManager notifications = (NotificationManager)
                MyApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Tapping the notification must open ActivityMain; the shadow of its PendingIntent exposes
        // the saved intent's component.
        assertEquals(ActivityMain.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications()
                .get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** A received PON and a failed send, each shown on a channel of its kind with those settings. */
    private static void assertChannelsHonour(boolean vibrate, boolean lights, int lightColor, android.net.Uri sound) {
        NotificationManager manager = MyApp.appContext.getSystemService(NotificationManager.class);
        DatosPon refused = new DatosPon();
        refused.setCategory("pbl");
        // A DatosPon with category pbl and nothing else goes through SendPonTask, and the loop
        // below expects it as notification 0 on the not-sent channel, next to the received one at
        // 1.
        new SendPonTask(null).execute(refused);
        settle();
        // Id 0 is the not-sent notification and id 1 the received one; the channel ids are matched
        // by prefix only.
        for (int id = 0; id <= 1; id++) {
            android.app.NotificationChannel channel = manager.getNotificationChannel(
                    shadowOf(manager).getNotification(id).getChannelId());
            assertTrue(channel.getId().startsWith(id == 1 ? "channel_push_received" : "channel_not_send"));
            assertEquals(vibrate, channel.shouldVibrate());
            assertEquals(lights, channel.shouldShowLights());
            assertEquals(lightColor, channel.getLightColor());
            assertEquals(sound, channel.getSound());
        }
        // Still exactly two channels after the settings change, so channels made under older
        // settings do not remain beside the new ones.
        assertEquals(2, manager.getNotificationChannels().size());
    }

    @Test
    public void notificationHonoursTheLightVibrationAndToneSettings() {
        db(() -> { dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 0, 0, 0))); return null; });
        android.net.Uri tone = android.net.Uri.parse("content://media/internal/audio/media/7");
        // All three settings are strings: the light colour as a signed decimal int, vibration as 1
        // or 0, and the tone as a URI.
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit()
                .putString(MyApp.appContext.getString(R.string.pref_key_luz), "-16711936")
                .putString(MyApp.appContext.getString(R.string.pref_key_vibrate), "1")
                .putString(MyApp.appContext.getString(R.string.pref_key_tone), tone.toString()).apply();

        receive(message(7, System.currentTimeMillis(), 0, 0, 101, "alert", "hola"));

        NotificationManager manager = MyApp.appContext.getSystemService(NotificationManager.class);
        android.app.Notification shown = shadowOf(manager).getNotification(1);
        // From Android 8 the light's colour is the channel's: the notification only asks for it.
        assertEquals(android.app.Notification.FLAG_SHOW_LIGHTS, shown.flags & android.app.Notification.FLAG_SHOW_LIGHTS);
        assertEquals(android.app.Notification.DEFAULT_VIBRATE, shown.defaults & android.app.Notification.DEFAULT_VIBRATE);
        assertEquals(tone, shown.sound);
        // The same settings are checked on the notification above and on both channels here.
        assertChannelsHonour(true, true, -16711936, tone);

        // Everything off: light 0, vibrate 0 and an empty tone, which must give a null sound and a
        // light colour of 0.
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit()
                .putString(MyApp.appContext.getString(R.string.pref_key_luz), "0")
                .putString(MyApp.appContext.getString(R.string.pref_key_vibrate), "0")
                .putString(MyApp.appContext.getString(R.string.pref_key_tone), "").apply();
        receive(message(8, System.currentTimeMillis(), 0, 0, 101, "alert", "chau"));

        // The received notification keeps id 1, so the second message replaces the one shown for
        // the first.
        shown = shadowOf(manager).getNotification(1);
        assertEquals(0, shown.flags & android.app.Notification.FLAG_SHOW_LIGHTS);
        assertEquals(0, shown.defaults & android.app.Notification.DEFAULT_VIBRATE);
        assertNull(shown.sound);
        assertChannelsHonour(false, false, 0, null);
    }

    @Test
    public void receivedPonsAreFilteredBySenderListDistanceAndCategory() {
        db(() -> {
            dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 5, 0, 0)));
            dao().saveSender(sender(8, "admitido", (byte) 1));
            return null;
        });
        // The device position is stored as raw double bits in longs under lat and lng.
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit()
                .putLong("lat", Double.doubleToLongBits(-34.60)).putLong("lng", Double.doubleToLongBits(-58.38)).apply();
        long now = System.currentTimeMillis();

        // About 1.4 km from the stored position (0.01 degree each way near latitude 34.6 south),
        // so it is kept.
        receive(message(7, now, -34.61, -58.39, 101, "alert", "cerca"));
        // Over 600 km away, from a sender not in the table, so it is dropped.
        receive(message(9, now, -31.42, -64.18, 101, "alert", "lejos"));
        // Same distance, but sender 8 was saved with flag 1, so it passes.
        receive(message(8, now, -31.42, -64.18, 101, "alert", "lejos pero admitido"));
        // Category 999 is not in the table, so this one is dropped even though it is close.
        receive(message(10, now, -34.61, -58.39, 999, "alert", "categoría desconocida"));
        // Sender 7 again with an earlier fch is not stored, so sender 7 keeps a single row.
        receive(message(7, now - 1000, -34.61, -58.39, 101, "alert", "repetido"));
        // Far away, yet a tpc_gen of 2000 in the message lets it through.
        receive(message(11, now, -31.42, -64.18, 101, "tpc_gen", "2000", "alert", "radio del mensaje"));

        assertEquals(1, db(() -> dao().getPonsBySender(7)).size());
        assertEquals(0, db(() -> dao().getPonsBySender(9)).size());
        assertEquals(1, db(() -> dao().getPonsBySender(8)).size());
        assertEquals(0, db(() -> dao().getPonsBySender(10)).size());
        assertEquals(1, db(() -> dao().getPonsBySender(11)).size());
    }

    @Test
    public void deleteAllRemovesTheReceivedPonsOnly() {
        db(() -> {
            dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 0, 0, 0)));
            // The received rows take 1 as the third pon() argument and the sent row takes 2, as
            // their notes say.
            dao().insertPon(pon(7, 101, (byte) 1, 1, 0, "recibido"));
            dao().insertPon(pon(7, 101, (byte) 1, 2, 0, "otro recibido"));
            dao().insertPon(pon(3, 101, (byte) 2, 3, 0, "enviado"));
            return null;
        });
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        // The menu action only asks; the rows are deleted by the positive button of the dialog
        // tagged dialog.
        shadowOf(activity).clickMenuItem(R.id.action_delete_all);
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertTrue(db(() -> dao().getAllRadios()).isEmpty());
        // Sender 3's sent row is still found through getActiveRadios.
        assertEquals("enviado", db(() -> dao().getActiveRadios(3)).get(0).getNotex());
    }

    @Test
    public void dailyMaintenanceDropsExpiredPonsAndCreatesChannels() {
        long now = System.currentTimeMillis();
        // pcp starts an hour in the past; after the launch below, it must lie past now.
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit().putLong("pcp", now - HOUR).apply();
        db(() -> {
            dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 0, 0, 0),
                    category(201, "Moda", "Ropa", 0, HOUR, 0)));
            // A validity an hour past goes, one an hour ahead stays, and 0 has no end and stays.
            dao().insertPon(pon(7, 101, (byte) 1, now - 2 * HOUR, now - HOUR, "vencido"));
            dao().insertPon(pon(7, 101, (byte) 1, now - 2 * HOUR, now + HOUR, "vigente"));
            dao().insertPon(pon(7, 101, (byte) 1, now - 2 * HOUR, 0, "sin vencimiento"));
            dao().insertPon(pon(7, 201, (byte) 1, now - 2 * HOUR, 0, "vencido por su categoría"));
            dao().insertPon(pon(7, 201, (byte) 1, now - HOUR / 2, 0, "vigente en su categoría"));
            // A sent row with a past validity is left alone by the maintenance.
            dao().insertPon(pon(3, 101, (byte) 2, now - 2 * HOUR, now - HOUR, "enviado"));
            dao().saveSender(sender(7, "bea", (byte) 0));
            dao().saveSender(sender(9, "vencida", (byte) 0));
            // Sender 9's only PON has expired, so the sender is removed along with it.
            dao().insertPon(pon(9, 101, (byte) 1, now - 2 * HOUR, now - HOUR, "su único PON, vencido"));
            return null;
        });

        Robolectric.buildActivity(ActivityMain.class).setup();
        settle();

        List<PlaceRecord> kept = db(() -> dao().getPonsBySender(7));
        // getPonsBySender must return the surviving rows in the order they were inserted.
        assertEquals(List.of("vigente", "sin vencimiento", "vigente en su categoría"),
                kept.stream().map(PlaceRecord::getNotex).collect(java.util.stream.Collectors.toList()));
        assertEquals(1, db(() -> dao().getActiveRadios(3)).size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).getLong("pcp", 0) > now);
        NotificationManager notifications = MyApp.appContext.getSystemService(NotificationManager.class);
        assertEquals(2, notifications.getNotificationChannels().size());
        // A sender is dropped with its last PON, and kept while it has others.
        assertNull(db(() -> dao().getSender(9)));
        assertEquals("bea", db(() -> dao().getSender(7)).getAdm());
    }
}
