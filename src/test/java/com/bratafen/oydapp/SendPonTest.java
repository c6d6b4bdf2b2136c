/*
 * Exercises composing and sending PONs end to end. A signed-in session is set up against the test
 * server, the form is reached through ActivityMain's menu and category list, and each test types,
 * picks dates or photos, then sends from the menu. Results are checked on what the server records,
 * on the pending rows in the database and on notifications. A refused send must leave a pending
 * row that ActivityPendingToSend can reopen, resend or delete. Photos are written as JPEGs in the
 * app's pictures directory and read back from the server by URL.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;

public class SendPonTest extends AppTestBase {

    /**
     * The key id from the login reply; pending() and sentPhoto() look up rows and photos by it.
     */
    private long kid;

    /** A signed-in user, as LoginFragment leaves the session, and one stored category. */
    @Before
    public void signIn() {
        // Registration comes first so that the login with the same nic and pas succeeds; kid and
        // tkp from its JSON reply fill the session.
        HttpRequester http = new HttpRequester();
        http.post("https://api.example/altauser", "{\"nic\":\"ana\",\"pas\":\"clave1\",\"ema\":\"ana@mail.example\"}");
        JsonObject login = JsonParser.parseString(http.post("https://api.example/login",
                "{\"nic\":\"ana\",\"pas\":\"clave1\"}").getBody()).getAsJsonObject();
        kid = login.get("kid").getAsLong();
        MyApp.setNickname("ana");
        MyApp.setToken(login.get("tkp").getAsString());
        MyApp.setKeyId(kid);
        // Cleared so that the first logged event in each test belongs to that test.
        FirebaseAnalytics.getInstance(MyApp.appContext).getLoggedEvents().clear();
        db(() -> { dao().insertCategorias(List.of(category(101, "Comida", "Restaurantes", 0, 0, 0))); return null; });
    }

    /** From ActivityMain's menu: the category choice, the subcategory, a push button, the form. */
    private static ActivityMain openForm(int pushButton) {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        chooseSubcategory(activity);
        // Both con_ubicacion and sin_ubicacion must lead to SendPonFragment in fragment_container.
        activity.findViewById(pushButton).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SendPonFragment);
        return activity;
    }

    private static void chooseSubcategory(ActivityMain activity) {
        shadowOf(activity).clickMenuItem(R.id.action_send_pon);
        settle();
        ExpandableListView list = activity.findViewById(R.id.exp_global_filtros2);
        list.expandGroup(0);
        // populateItems lays out the rows so getChildAt works. Flat position 0 is the group
        // header, so position 1 is the first subcategory of group 0.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(1), 1, 0);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void send(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_enviar_pon);
        settle();
    }

    /** Picks a validity date (year, month, day) with DatePickerFragment, or clears it when given none. */
    private static void pickDate(FragmentActivity activity, int... date) {
        activity.findViewById(R.id.fecha_validez).performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // Months are zero-based, as in Calendar, so month 0 is January.
        if (date.length > 0) {
            picker.updateDate(date[0], date[1], date[2]);
        }
        // With no date given, the negative button clears any validity picked before.
        picker.getButton(date.length > 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
    }

    private List<PlaceRecord> pending() {
        return db(() -> dao().getRadiosByGroup(kid));
    }

    @Test
    public void ponIsComposedFromTheMenuAndSent() {
        ActivityMain activity = openForm(R.id.con_ubicacion);

        type(activity, R.id.msj_to_send, "2x1 en cafés");
        // 128 left after the 12 characters of 2x1 en cafés, so the limit is 140.
        assertEquals("128", text(activity, R.id.enviar_caract_restantes));
        type(activity, R.id.tit_to_send, "Promo");
        type(activity, R.id.enviar_discount, "120");
        // A discount above 100 is clamped to 100 in the field.
        assertEquals("100", text(activity, R.id.enviar_discount));
        pickDate(activity, 2030, 0, 15);
        // Clearing the picked date means the sent PON carries no vah.
        pickDate(activity);
        // The second PON is sent while the first one's send is still waiting to run.
        List<Runnable> running = new ArrayList<>();
        // AsyncTasks are collected in running instead of executed; after both sends, each one is
        // run with runAndWait.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        send(activity);
        type(activity, R.id.msj_to_send, "Otro");
        send(activity);
        running.forEach(AppTestBase::runAndWait);
        settle();

        JsonObject sent = server.getSentPons().get(0);
        assertEquals("2x1 en cafés", sent.get("alert").getAsString());
        assertEquals("Promo", sent.get("tit").getAsString());
        assertEquals(100, sent.get("dsc").getAsInt());
        assertEquals(101, sent.get("fil").getAsLong());
        assertEquals("pfw", sent.get("psh").getAsString());
        // No offer, validity or photo was given, so those keys are absent, not sent empty.
        assertFalse(sent.has("oft") || sent.has("vah") || sent.has("jpg"));
        assertEquals("categoriaId_101", FirebaseAnalytics.getInstance(MyApp.appContext).getLoggedEvents()
                .get(0).getValue().getString(FirebaseAnalytics.Param.ITEM_ID));
        // The form is reset after the first send, so the second PON carries only its new text,
        // without the title or discount.
        assertEquals("", text(activity, R.id.msj_to_send));
        JsonObject next = server.getSentPons().get(1);
        assertEquals("Otro", next.get("alert").getAsString());
        assertFalse(next.has("tit") || next.has("dsc") || next.has("oft") || next.has("vah"));
        // Both sends reached the server, so nothing is left pending for kid.
        assertTrue(pending().isEmpty());
    }

    @Test
    public void subcategoryChosenIsKeptWhenTheStoppedAppIsRecreated() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        chooseSubcategory(controller.get());
        Bundle saved = new Bundle();
        // State is saved only after pause and stop, and a new activity is set up from that Bundle.
        controller.pause().stop().saveInstanceState(saved);
        ActivityMain recreated = Robolectric.buildActivity(ActivityMain.class).setup(saved).get();
        settle();

        // No subcategory is chosen this time, so the form opens only if the choice came back from
        // the saved state.
        recreated.findViewById(R.id.sin_ubicacion).performClick();
        settle();

        assertTrue(recreated.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SendPonFragment);
    }

    @Test
    public void emptyFormSaysSoAndSendsNothing() {
        ActivityMain activity = openForm(R.id.con_ubicacion);
        // A title alone does not count as something to send.
        type(activity, R.id.tit_to_send, "Solo título");

        send(activity);

        assertEquals(activity.getString(R.string.enviar_msj_nada_para_enviar), ShadowToast.getTextOfLatestToast());
        assertTrue(server.getSentPons().isEmpty());
        assertTrue(pending().isEmpty());
    }

    @Test
    public void sendRefusedByTheServerIsKeptAsPendingAndNotified() {
        // The server does not accept this token, so the send is refused.
        MyApp.setToken("caducado");
        ActivityMain activity = openForm(R.id.sin_ubicacion);
        type(activity, R.id.msj_to_send, "2x1 en cafés");
        type(activity, R.id.tit_to_send, "Promo");
        type(activity, R.id.enviar_discount, "20");
        type(activity, R.id.enviar_offer, "150.5");
        pickDate(activity, 2030, 0, 15);
        pickDate(activity);
        // Three picks: set, cleared, then set again; only the last must be stored as the validity.
        pickDate(activity, 2031, 1, 16);

        send(activity);

        PlaceRecord pon = pending().get(0);
        assertEquals("2x1 en cafés", pon.getNotex());
        assertEquals("Promo", pon.getTitulo());
        assertEquals(20, pon.getDesc());
        assertEquals(150.5, pon.getPrec(), 0);
        assertEquals(new GregorianCalendar(2031, 1, 16).getTimeInMillis(), pon.getValido());
        assertEquals(101, pon.getCatid());
        // Opened with sin_ubicacion, the row's adid maps back to the type name pbl, while the form
        // opened with con_ubicacion sent psh pfw.
        assertEquals("pbl", SendPonTask.toTypeName(pon.getAdid()));
        NotificationManager notifications = MyApp.appContext.getSystemService(NotificationManager.class);
        // Tapping the failure notification must open ActivityPendingToSend.
        assertEquals(ActivityPendingToSend.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications()
                .get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private ActivityPendingToSend openPending(String photo) {
        // A pending row for kid, with 3 as the third pon() argument and adid 1; photo is null or a
        // file URI.
        PlaceRecord pon = pon(kid, 101, (byte) 3, 1000, new GregorianCalendar(2030, 0, 15).getTimeInMillis(), "2x1 en cafés");
        pon.setFtourl(photo);
        pon.setTitulo("Promo");
        pon.setDesc((byte) 20);
        pon.setPrec(150.5);
        pon.setAdid(1);
        db(() -> { dao().insertPon(pon); return null; });
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_pending_send);
        // The menu starts ActivityPendingToSend; building it from that started intent keeps
        // whatever the intent carries.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityPendingToSend activity = Robolectric.buildActivity(ActivityPendingToSend.class, intent).setup().get();
        settle();
        // populateItems lays out the list rows so the first row's text can be read.
        shadowOf((ListView) activity.findViewById(android.R.id.list)).populateItems();
        assertEquals("2x1 en cafés", text(activity, R.id.noticia_pending));
        return activity;
    }

    @Test
    public void pendingPonIsOpenedFilledAndResent() {
        ActivityPendingToSend activity = openPending(null);

        ((ListView) activity.findViewById(android.R.id.list)).getChildAt(0).performClick();
        settle();
        assertEquals("2x1 en cafés", text(activity, R.id.msj_to_send));
        assertEquals("Promo", text(activity, R.id.tit_to_send));
        assertEquals("20", text(activity, R.id.enviar_discount));
        // The price 150.5 is shown with two decimals.
        assertEquals("150.50", text(activity, R.id.enviar_offer));
        send(activity);

        JsonObject sent = server.getSentPons().get(0);
        assertEquals("2x1 en cafés", sent.get("alert").getAsString());
        assertEquals("Promo", sent.get("tit").getAsString());
        assertEquals(20, sent.get("dsc").getAsInt());
        assertEquals(150.5, sent.get("oft").getAsDouble(), 0);
        // The stored validity goes out as vah in milliseconds.
        assertEquals(new GregorianCalendar(2030, 0, 15).getTimeInMillis(), sent.get("vah").getAsLong());
        assertEquals("pfw", sent.get("psh").getAsString());
        assertTrue(pending().isEmpty());
    }

    @Test(timeout = 60_000)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pendingPonWhosePhotoIsEmptyIsSentWithoutIt() throws Exception {
        // A zero-byte file cannot be decoded as an image; the PON must still go out, without jpg,
        // and leave no pending row.
        File empty = new File(MyApp.appContext.getFilesDir(), "vacía.jpg");
        assertTrue(empty.createNewFile());
        ActivityPendingToSend activity = openPending(Uri.fromFile(empty).toString());

        ((ListView) activity.findViewById(android.R.id.list)).getChildAt(0).performClick();
        settle();
        send(activity);

        assertEquals("2x1 en cafés", server.getSentPons().get(0).get("alert").getAsString());
        assertFalse(server.getSentPons().get(0).has("jpg"));
        assertTrue(pending().isEmpty());
    }

    @Test
    public void pendingPonIsDeletedAfterConfirming() {
        ActivityPendingToSend activity = openPending(null);

        // The delete button asks first; only the positive button of the dialog tagged dialog
        // removes the row.
        activity.findViewById(R.id.eliminar_pending).performClick();
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((android.app.AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertTrue(pending().isEmpty());
    }

    /** A JPEG of random pixels, which hardly compresses. */
    private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        // A fixed seed writes the same bytes on every run; OR-ing 0xff000000 makes each pixel
        // opaque over a random 24-bit colour.
        Random random = new Random(1);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        // The stream is closed here, so callers pass a fresh one each time.
        out.close();
    }

    private byte[] sentPhoto(int n) throws Exception {
        // Fetches photo n stored by the server for kid, counted from 1 in the order the PONs were
        // sent.
        try (InputStream in = new URL("https://server.example/img/" + kid + "/p" + n + ".jpg").openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsSentAsItIsWhenSmallAndScaledWhenLarge() throws Exception {
        // External storage is reported as mounted so the pictures directory can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityMain activity = openForm(R.id.con_ubicacion);
        File small = new File(AppUtils.getPicturesDirectory(), "pequeña.jpg");
        writeJpeg(new FileOutputStream(small), 40, 30);
        activity.findViewById(R.id.enviar_imagen).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The pick started by the image button is answered with RESULT_OK and the file's URI, as a
        // gallery would answer.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(AppUtils.getFileUri(small)));
        settle();
        send(activity);

        activity.findViewById(R.id.enviar_foto).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera intent names its target file in EXTRA_OUTPUT. The test writes the JPEG to
        // that file itself and answers with no data, as a camera does after saving to the given
        // URI.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new FileOutputStream(new File(AppUtils.getPicturesDirectory(), output.getLastPathSegment())), 1200, 900);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        send(activity);

        assertEquals(2, server.getSentPons().size());
        // The 40 by 30 photo arrives byte for byte as it was written.
        assertArrayEquals(Files.readAllBytes(small.toPath()), sentPhoto(1));
        byte[] large = sentPhoto(2);
        // The 1200 by 900 photo comes back 800 pixels wide.
        assertEquals(800, BitmapFactory.decodeByteArray(large, 0, large.length).getWidth());
    }
}
