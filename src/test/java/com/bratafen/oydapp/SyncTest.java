/*
 * Checks how the app syncs with the server: registering a push token, loading the public
 * categories, subscribing to topics, and keeping the admitted-sender list. Each test drives a
 * service or ActivityMain through Robolectric. It lets queued work finish with runAndWait and
 * settle, then checks the database through db and dao, the subscribed topics, the toasts and the
 * server's replies.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Set;

public class SyncTest extends AppTestBase {

    /**
     * The set is taken when the test instance is built, before any step runs. The assertions read
     * it afterwards, so they rely on it showing later subscribe and unsubscribe calls.
     */
    private final Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();

    /** The push host hands the service a new token; the app registers it with /actfcm. */
    private static void newToken() {
        MyFcmService service = Robolectric.buildService(MyFcmService.class).create().get();
        runAndWait(() -> service.onNewToken("nuevo"));
        // settle runs whatever the token handler posted, so the register call has finished before
        // the caller asserts.
        settle();
    }

    /** ActivityMain's list of admitted senders, opened from the menu. */
    private static ActivityMain admittedSenders() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_filters);
        settle();
        // Each click is followed by settle so the fragment or list it opens exists before the next
        // lookup.
        activity.findViewById(R.id.filtros_admitidos).performClick();
        settle();
        return activity;
    }

    @Test
    public void newPushTokenIsRegisteredAndStored() {
        newToken();

        String token = MyApp.getPushToken();
        assertNotNull(token);
        assertTrue(topics.contains("tpc_gen"));
        // The server now knows this device: it takes its sender lists.
        assertEquals(200, new HttpRequester().post("https://backend.example/setfiltros",
                "{\"fcm\":\"" + token + "\",\"rch\":[\"nadie\"]}").getStatusCode());
    }

    @Test
    public void publicCategoriesLoadAndTopicsAreSynced() {
        db(() -> {
            dao().saveSender(sender(8, "admitido", (byte) 1));
            dao().saveSender(sender(9, "rechazado", (byte) 2));
            // States 1, 2 and 0 should give topics a8 and r9 and none for sender 10. Key id 42
            // gives s42, which is the exact set checked below.
            dao().saveSender(sender(10, "ninguno", (byte) 0));
            return null;
        });
        MyApp.setKeyId(42);

        Robolectric.buildActivity(ActivityMain.class).setup();
        settle();

        List<Categoria> categories = db(() -> dao().getAllCategories());
        // The server lists six categories in code order, so the first is 101, in Comida. With no
        // saved settings its radius defaults to 10. Its 24-hour default lifetime is stored as 24 ×
        // 3,600,000 = 86,400,000 ms.
        assertEquals(6, categories.size());
        Categoria first = categories.get(0);
        assertEquals("Comida", first.getCat());
        assertEquals(10, first.getRad());
        assertEquals(24 * 3600_000L, first.getExt());
        assertEquals(Set.of("tpc_gen", "a8", "r9", "s42"), topics);

        // Setting est to 0 marks the category for the pending-sync task, which is expected to
        // subscribe to f plus its code.
        db(() -> { first.setEst(0); dao().updateCategory(first); return null; });
        runAndWait(() -> new SyncPendingTask().execute());
        assertTrue(topics.contains("f" + first.getCod()));
    }

    @Test
    public void newerVersionInAPushReloadsThePublicCategories() {
        db(() -> { dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 0, 0, 0))); return null; });
        MyFcmService service = Robolectric.buildService(MyFcmService.class).create().get();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("kid", "7");
        data.putString("fch", "1");
        data.putString("las", "0");
        data.putString("lns", "0");
        data.putString("fil", "101");
        // The device holds one category and the push carries version 5. That newer version should
        // trigger a reload to the full six categories and store 5.
        data.putString("ver", "5");

        runAndWait(() -> service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data)));
        settle();

        assertEquals(5, MyApp.getVersion());
        assertEquals(6, db(() -> dao().getAllCategories()).size());
    }

    @Test
    public void sendersAreAdmittedByNickAndRemovedAfterConfirming() {
        assertEquals(201, new HttpRequester().post("https://api.example/altauser",
                "{\"nic\":\"bea\",\"pas\":\"clave123\",\"ema\":\"bea@mail.example\"}").getStatusCode());
        newToken();
        // A later token is only kept, and sent with the next requests.
        newToken();
        ActivityMain activity = admittedSenders();

        ((EditText) activity.findViewById(R.id.add_user)).setText("nadie");
        activity.findViewById(R.id.imageButton1).performClick();
        settle();
        // The server answers an unknown nick with an nex marker, which the app shows as this
        // toast.
        assertEquals(activity.getString(R.string.toast_user_no_existe), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.add_user)).setText("bea");
        activity.findViewById(R.id.imageButton1).performClick();
        settle();
        GroupEntity bea = db(() -> dao().getGroups()).get(0);
        assertEquals("bea", bea.getAdm());
        // Admitting a sender subscribes the device to a plus that sender's kid.
        assertTrue(topics.contains("a" + bea.getKid()));
        ListView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());

        // The list's child views must exist before the first row can be clicked.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertNull(db(() -> dao().getSender(bea.getKid())));
        assertFalse(topics.contains("a" + bea.getKid()));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aNameSentAgainWhileItsRequestRunsIsSentOnce() {
        new HttpRequester().post("https://api.example/altauser", "{\"nic\":\"bea\",\"pas\":\"clave123\",\"ema\":\"bea@mail.example\"}");
        newToken();
        ActivityMain activity = admittedSenders();

        EditText name = activity.findViewById(R.id.add_user);
        name.setText("bea");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Both sends happen before settle, so the second one lands while the first request is
        // still pending. One toast means only one request went out.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
