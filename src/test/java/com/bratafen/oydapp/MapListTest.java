/*
 * Feeds PONs to the app as push messages through MyFcmService. It then checks how ActivityMain's
 * map and list, ActivitySentPon and ActivityImagen show them and act on them. Before each test two
 * categories are stored, and a sender account is made with a photo and a thumbnail uploaded, so
 * messages can carry real URLs. Each message's time comes from a clock that starts an hour back
 * and moves 20 seconds per message; the lists checked here show the later PON first. Helpers
 * settle the main looper before reading views and poll for the image loaders, which work on
 * threads of their own.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Received and sent PONs on ActivityMain's map and list, and in ActivitySentPon. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapListTest extends AppTestBase {

    private final HttpRequester http = new HttpRequester();
    /** A sender with an account, a photo and a thumbnail on the server. */
    private long bea;
    /**
     * URLs that the server returned for the uploaded photo and thumbnail, passed in messages as
     * jpg and thu.
     */
    private String photo;
    private String thumbnail;
    /**
     * Starts an hour in the past, and receive() adds 20 seconds before each message, so times
     * increase and stay in the past.
     */
    private long clock = System.currentTimeMillis() - 3600_000L;

    @Before
    public void senderWithPhotoAndThumbnail() {
        // Both categories have radius 0, expiry 0 and est 0; their names give the search menu's
        // entries and the rows' category text.
        db(() -> { dao().insertCategorias(List.of(category(102, "Comida", "Cafeterías", 0, 0, 0),
                category(201, "Moda", "Ropa", 0, 0, 0))); return null; });
        JsonObject login = signIn("bea");
        bea = login.get("kid").getAsLong();
        String auth = "\"nic\":\"bea\",\"tkp\":\"" + login.get("tkp").getAsString() + "\",\"jpg\":\"jpg\"";
        // The photo is uploaded as a sent PON in category 102 and the thumbnail through the
        // thumbnail URL, and each answer carries the file's URL.
        photo = json(http.postBytes("https://api.example/sendpon", "{" + auth + ",\"fil\":102}", jpeg(60, 40))).get("jpg").getAsString();
        thumbnail = json(http.postBytes(MyApp.appContext.getString(R.string.UPDATE_THUMBNAIL_SERVER_URL), "{" + auth + "}", jpeg(8, 8))).get("thu").getAsString();
    }

    /**
     * Creates the account and then logs in with the same password for every nick; the login JSON
     * holds kid and tkp.
     */
    private JsonObject signIn(String nick) {
        http.post("https://api.example/altauser", "{\"nic\":\"" + nick + "\",\"pas\":\"clave1\",\"ema\":\"" + nick + "@mail.example\"}");
        return json(http.post("https://api.example/login", "{\"nic\":\"" + nick + "\",\"pas\":\"clave1\"}"));
    }

    private static JsonObject json(ImageEntry response) {
        return JsonParser.parseString(response.getBody()).getAsJsonObject();
    }

    /**
     * A blank bitmap of that size, compressed as JPEG at quality 80; only its size matters to the
     * tests.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** A PON from kid at (lat, lng) in category fil, through MyFcmService on a worker thread. */
    private void receive(long kid, double lat, double lng, long fil, String... extra) {
        // Every field goes in as a string, the form a push message carries; extra holds key and
        // value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
        Bundle data = new Bundle();
        data.putString("kid", String.valueOf(kid));
        data.putString("fch", String.valueOf(clock += 20_000));
        data.putString("las", String.valueOf(lat));
        data.putString("lns", String.valueOf(lng));
        data.putString("fil", String.valueOf(fil));
        for (int i = 0; i < extra.length; i += 2) {
            data.putString(extra[i], extra[i + 1]);
        }
        MyFcmService service = Robolectric.buildService(MyFcmService.class).create().get();
        // runAndWait joins the thread, so the PON is handled when receive returns.
        runAndWait(() -> service.onMessageReceived(new RemoteMessage(data)));
    }

    private static ActivityMain start() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        settle();
        return activity;
    }

    private static MapFragment map(ActivityMain activity) {
        return (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("map");
    }

    private static ListingFragment listing(ActivityMain activity) {
        return (ListingFragment) activity.getSupportFragmentManager().findFragmentByTag("list");
    }

    /** The titles of the search menu's entries. */
    private static List<String> searchEntries(ActivityMain activity) {
        Menu search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getSubMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < search.size(); i++) {
            titles.add(search.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Picks the search entry at that place in the menu; the list shows its PONs. */
    private static ListView search(ActivityMain activity, int entry) {
        Menu search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getSubMenu();
        activity.onOptionsItemSelected(search.getItem(entry));
        settle();
        // rows() settles and populates, so getChildAt returns the rows of the picked entry.
        return rows(listing(activity).getListView());
    }

    /**
     * Settling first lets the adapter's data arrive; populateItems then creates the row views so
     * that getChildAt works.
     */
    private static ListView rows(ListView list) {
        settle();
        shadowOf(list).populateItems();
        return list;
    }

    /** The pins on the map, by their marker's title. */
    private static Map<String, View> pins(MapFragment map) {
        // Only direct children tagged with a Marker count, and a later child with the same title
        // replaces an earlier one in the map.
        ViewGroup view = (ViewGroup) map.getView();
        Map<String, View> pins = new HashMap<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getTag() instanceof Marker) {
                pins.put(((Marker) view.getChildAt(i).getTag()).getTitle(), view.getChildAt(i));
            }
        }
        return pins;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** ImageLoader and IconLoader work on threads of their own: waits for what they hand over. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, about five seconds, settling each time so that
        // handed-over results reach the views; the final assert fails the test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicks the positive button of the dialog fragment tagged "dialog", then settles so that its
     * action completes.
     */
    private static void confirm(androidx.fragment.app.FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * The tests use "0", under which rows load and store photos, and "2", under which rows offer
     * re-download instead.
     */
    private void allowImageDownload(String setting) {
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit()
                .putString(MyApp.appContext.getString(R.string.pref_key_image_download), setting).apply();
    }

    @Test
    public void mapShowsLocatedPonsWithTheirInfoWindowAndOpensTheListAtOne() throws Exception {
        // Three PONs: two located ones from different senders, and one at (0, 0) that gets no pin
        // but is still in the list.
        receive(bea, -34.60, -58.38, 102, "nic", "bea", "vnd", "Café | Bea", "thu", thumbnail, "jpg", photo, "alert", "2x1 | cafés");
        receive(9, -34.70, -58.50, 201, "nic", "eva", "alert", "Ropa");
        receive(10, 0, 0, 201, "nic", "sin", "alert", "Sin ubicación");
        // Out of touch mode, as with a keyboard, the list's place is its selected row.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityMain activity = start();
        View mapView = map(activity).getView();
        // Pins are keyed by their marker title, which here is the sender's nic.
        assertEquals(Set.of("bea", "eva"), pins(map(activity)).keySet());

        // A click opens the info window inside the map view with the sender, vnd, the alert text,
        // the category path and a time.
        pins(map(activity)).get("bea").performClick();
        settle();
        assertEquals("bea", text(mapView, R.id.info_wind_user_name));
        assertEquals("Café | Bea", text(mapView, R.id.info_wind_full_name));
        assertEquals("2x1 | cafés", text(mapView, R.id.info_wind_notic));
        assertEquals("Comida > Cafeterías", text(mapView, R.id.info_wind_topic));
        assertFalse(text(mapView, R.id.info_wind_fechora).isEmpty());
        // Waits until the thumbnail has arrived as a rounded drawable and the photo has been set.
        await(() -> ((ImageView) mapView.findViewById(R.id.info_wind_icon)).getDrawable() instanceof RoundedBitmapDrawable
                && ((ImageView) mapView.findViewById(R.id.info_wind_foto)).getDrawable() != null);
        // A second click on the same pin closes the info window.
        pins(map(activity)).get("bea").performClick();
        settle();
        assertNull(mapView.findViewById(R.id.info_wind_user_name));

        pins(map(activity)).get("bea").performClick();
        settle();
        ((View) mapView.findViewById(R.id.info_wind_relative_layout_principal).getParent()).performClick();
        settle();

        assertFalse(listing(activity).isHidden());
        assertTrue(map(activity).isHidden());
        assertEquals(2, listing(activity).getListView().getSelectedItemPosition());
    }

    @Test
    public void infoWindowShowsAPhotoStoredOnTheDevice() throws Exception {
        File stored = new File(MyApp.appContext.getFilesDir(), "guardada.jpg");
        Files.write(stored.toPath(), jpeg(60, 40));
        // Here the jpg field holds a file URI of a copy on the device instead of a server URL.
        receive(bea, -34.60, -58.38, 102, "nic", "bea", "jpg", Uri.fromFile(stored).toString());
        ActivityMain activity = start();

        pins(map(activity)).get("bea").performClick();
        settle();

        await(() -> ((ImageView) map(activity).getView().findViewById(R.id.info_wind_foto)).getDrawable() != null);
    }

    @Test
    public void longPressedPinAsksOnceAndDeletesItsPon() {
        receive(bea, -34.60, -58.38, 102, "nic", "bea", "alert", "Primero");
        ActivityMain activity = start();

        // A long press shows exactly one DeleteRowDialogFragment, and the count checks that the
        // press is not handled twice.
        pins(map(activity)).get("bea").performLongClick();
        settle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof DeleteRowDialogFragment).count());
        confirm(activity);

        assertTrue(db(() -> dao().getPonsBySender(bea)).isEmpty());
    }

    @Test
    public void listDownloadsThePhotoShowsItFullSizeAndLoadsAgainOneNoLongerStored() throws Exception {
        // Under setting "0" the row downloads the photo and stores a copy, after which the view's
        // tag holds a file URI.
        allowImageDownload("0");
        receive(bea, -34.60, -58.38, 102, "nic", "bea", "jpg", photo, "alert", "Con foto");
        ActivityMain activity = start();
        ListView list = search(activity, 0);
        ImageView photoView = list.getChildAt(0).findViewById(R.id.list_item_foto);
        // Loaded: the photo opens, from the stored copy.
        await(() -> photoView.hasOnClickListeners() && String.valueOf(photoView.getTag()).startsWith("file:"));

        // Opening the photo starts ActivityImagen for a result, with the stored copy's URI under
        // biu.
        photoView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        String stored = intent.getStringExtra("biu");
        assertTrue(stored.startsWith("file:") && stored.endsWith(photo));
        ActivityImagen full = Robolectric.buildActivity(ActivityImagen.class, intent).setup().get();
        // The full-size view scales the picture to the screen's width in pixels.
        assertEquals(full.getResources().getDisplayMetrics().widthPixels,
                ((ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0)).getDrawable().getIntrinsicWidth());

        // Once the stored copy is deleted, ActivityImagen finishes at once with RESULT_CANCELED;
        // passing that back makes the row offer the re-download button.
        assertTrue(new File(AppUtils.parseUri(stored).getPath()).delete());
        ActivityImagen gone = Robolectric.buildActivity(ActivityImagen.class, intent).setup().get();
        assertTrue(gone.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gone).getResultCode());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, shadowOf(gone).getResultIntent());
        View retry = rows(list).getChildAt(0).findViewById(R.id.list_item_re_download);
        await(() -> retry.getVisibility() == View.VISIBLE);
        retry.performClick();
        // Done when the photo opens again: the loader has stored it (no load outlives the test).
        await(() -> rows(list).getChildAt(0).findViewById(R.id.list_item_foto).hasOnClickListeners());
        assertTrue(new File(AppUtils.parseUri(stored).getPath()).exists());
    }

    @Test
    public void photoMissingOnTheServerIsMarkedAndOneNotDownloadedIsOfferedAgain() throws Exception {
        // Under setting "2" neither photo is downloaded, so both rows offer re-download; row 0
        // holds the later PON, whose photo is missing on the server.
        allowImageDownload("2");
        receive(bea, -34.60, -58.38, 102, "jpg", photo, "alert", "Guardada");
        receive(bea, -34.60, -58.38, 102, "jpg", "https://server.example/img/0/nada.jpg", "alert", "Perdida");
        ActivityMain activity = start();
        ListView list = search(activity, 0);
        View missingRetry = list.getChildAt(0).findViewById(R.id.list_item_re_download);
        View storedRetry = list.getChildAt(1).findViewById(R.id.list_item_re_download);
        await(() -> missingRetry.getVisibility() == View.VISIBLE && storedRetry.getVisibility() == View.VISIBLE);

        missingRetry.performClick();
        storedRetry.performClick();
        // getPonsBySender returns the PONs in received order: the first, whose photo exists, ends
        // with a file URI, and the second ends with the string "ftourl".
        List<PlaceRecord> pons = db(() -> dao().getPonsBySender(bea));
        await(() -> db(() -> dao().getPlace(pons.get(1).id)).getFtourl().equals("ftourl")
                && db(() -> dao().getPlace(pons.get(0).id)).getFtourl().startsWith("file:"));

        // Rebuilt rows hide re-download for the missing photo and let the stored one open.
        rows(list);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.list_item_re_download).getVisibility());
        assertTrue(list.getChildAt(1).findViewById(R.id.list_item_foto).hasOnClickListeners());
    }

    @Test
    public void aPhotoWhosePonIsGoneWhenItArrivesShowsThePlaceholder() throws Exception {
        // The listener records whether onImageLoaded runs on the main thread; the view must get a
        // drawable even though storing the URL fails.
        ImageLoader loader = new ImageLoader(60, false);
        AtomicReference<Boolean> onMainThread = new AtomicReference<>();
        loader.setListener(new ImageLoader.ImageLoadListener() {
            @Override public void onLoadStarted(ImageView imageView) {}
            @Override public void onImageLoaded(ImageView imageView, ImageEntry imageEntry) {
                onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        ImageView photoView = new ImageView(MyApp.appContext);
        // No PON is stored under 999, so saving the downloaded copy's url on it fails.
        loader.display(photo, null, 999, photoView, true);

        await(() -> onMainThread.get() != null);
        assertTrue(onMainThread.get());
        assertNotNull(photoView.getDrawable());
    }

    @Test
    public void imageDownloadChangedInTheSettingsReachesTheList() throws Exception {
        allowImageDownload("0");
        ActivityMain activity = start();
        // Settings opens ActivityPreferencias for a result, and the setting is changed before that
        // result comes back.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityPreferencias.class.getName(), settings.intent.getComponent().getClassName());

        allowImageDownload("2");
        // A PON received after the result is listed with re-download, which shows that the changed
        // setting reached the list.
        shadowOf(activity).receiveResult(settings.intent, -3, null);
        receive(bea, -34.60, -58.38, 102, "jpg", photo, "alert", "Guardada");
        View retry = search(activity, 0).getChildAt(0).findViewById(R.id.list_item_re_download);

        await(() -> retry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void rowShowsTheSenderContactAndAdmitsTheSender() {
        // The app runs as this signed-in user, with nickname and token set in MyApp.
        JsonObject ana = signIn("ana");
        MyApp.setNickname("ana");
        MyApp.setToken(ana.get("tkp").getAsString());
        receive(bea, -34.60, -58.38, 102, "nic", "bea", "vnd", "Café Bea", "tel", "555 1234", "ema", "bea@mail.example");
        ActivityMain activity = start();
        View row = search(activity, 0).getChildAt(0);

        // The phone button shows an ItemDialogFragment titled with vnd, listing the mail and then
        // the phone, one per line.
        row.findViewById(R.id.list_item_tel).performClick();
        settle();
        DialogFragment contact = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(contact instanceof ItemDialogFragment);
        assertEquals("Café Bea", shadowOf((AlertDialog) contact.getDialog()).getTitle().toString());
        assertEquals("Correo: bea@mail.example\nTeléfono: 555 1234\n", shadowOf((AlertDialog) contact.getDialog()).getMessage().toString());
        contact.dismiss();
        settle();

        // Clicking the sender name shows a choice; its neutral button sets the sender's est to 1
        // and shows the done toast.
        row.findViewById(R.id.list_item_user_name).performClick();
        settle();
        DialogFragment choice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) choice.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();

        assertEquals(1, db(() -> dao().getSender(bea)).getEst());
        assertEquals(activity.getString(R.string.miubic_action_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowIsDeletedAfterConfirming() {
        receive(bea, -34.60, -58.38, 102, "alert", "Primero");
        receive(bea, -34.60, -58.38, 102, "alert", "Segundo");
        ActivityMain activity = start();
        ListView list = search(activity, 0);

        // Row 0 holds the later PON, so deleting it leaves the one with Primero.
        list.getChildAt(0).findViewById(R.id.list_item_eliminar).performClick();
        settle();
        confirm(activity);

        assertEquals(1, rows(list).getCount());
        assertEquals("Primero", db(() -> dao().getPonsBySender(bea)).get(0).getNotex());
    }

    @Test
    public void rowMapButtonShowsTheMapAtItsPon() {
        receive(bea, -34.60, -58.38, 102, "nic", "bea");
        receive(9, -34.70, -58.50, 201, "nic", "eva");
        ActivityMain activity = start();
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        // Captures the GoogleMap so that the camera can be read after the row's map button is
        // clicked.
        map(activity).getMapAsync(map::set);
        settle();

        // Row 1 is the first received PON, bea's; its map button shows the map again, centred
        // exactly on that PON.
        search(activity, 0).getChildAt(1).findViewById(R.id.list_item_volvermapa).performClick();
        settle();

        assertFalse(map(activity).isHidden());
        assertTrue(listing(activity).isHidden());
        assertEquals(-34.60, map.get().getCameraPosition().target.latitude, 0);
        assertEquals(-58.38, map.get().getCameraPosition().target.longitude, 0);
    }

    @Test
    public void searchByCategoryListsItsPonsWithTodaysCounts() {
        receive(bea, -34.60, -58.38, 102, "alert", "Café");
        receive(bea, -34.60, -58.38, 102, "alert", "Té");
        receive(9, -34.70, -58.50, 201, "alert", "Ropa");
        // With vah a day before now, this PON is left out of both the counts and the list.
        receive(10, -34.70, -58.50, 201, "alert", "Vencida", "vah", String.valueOf(System.currentTimeMillis() - 86_400_000L));
        ActivityMain activity = start();

        // The entries are Todas and then each category, with counts of the current PONs: 3 in all,
        // 2 in Comida and 1 in Moda.
        assertEquals(List.of("Todas (3)", "Comida (2)", "Moda (1)"), searchEntries(activity));
        ListView list = search(activity, 2);
        assertEquals(1, list.getCount());
        // Under a category entry the row shows only the subcategory; under Todas it shows category
        // > subcategory.
        assertEquals("Ropa", text(list.getChildAt(0), R.id.list_item_categ));
        list = search(activity, 0);
        assertEquals(3, list.getCount());
        assertEquals("Comida > Cafeterías", text(list.getChildAt(1), R.id.list_item_categ));
    }

    @Test
    public void sentPonsAreListedAndDeletedOneOrAll() {
        long ana = signIn("ana").get("kid").getAsLong();
        // Setting the key id to this account's kid makes the PONs below the user's own, listed in
        // ActivitySentPon.
        MyApp.setKeyId(ana);
        // The centre chosen in "Categorías" is far from the shop: own PONs skip the distance check.
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit()
                .putLong("lat", Double.doubleToLongBits(-31.42)).putLong("lng", Double.doubleToLongBits(-64.18)).apply();
        db(() -> { dao().insertCategorias(List.of(category(102, "Comida", "Cafeterías", 5, 0, 0))); return null; });
        receive(ana, -34.60, -58.38, 102, "alert", "Primero");
        receive(ana, -34.60, -58.38, 102, "alert", "Segundo");
        receive(ana, -34.60, -58.38, 102, "alert", "Tercero");
        ActivityMain main = start();
        shadowOf(main).clickMenuItem(R.id.action_sent_pons);
        // ActivitySentPon is built from the intent that the menu started, so it gets the same
        // extras.
        ActivitySentPon sent = Robolectric.buildActivity(ActivitySentPon.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = rows(sent.findViewById(android.R.id.list));
        assertEquals(3, list.getCount());

        list.getChildAt(0).findViewById(R.id.list_item_eliminar).performClick();
        settle();
        confirm(sent);
        assertEquals(2, rows(list).getCount());

        // Delete all sits in the main activity's menu and is confirmed there; afterwards no active
        // radios remain for the user.
        shadowOf(main).clickMenuItem(R.id.action_delete_all_sent);
        settle();
        confirm(main);
        assertTrue(db(() -> dao().getActiveRadios(ana)).isEmpty());
    }

    @Test
    public void boundsOfOneMarkerOrANarrowBoxAreWidenedTo0006Degrees() throws Exception {
        // padBounds is private and static, so it is reached by reflection and invoked with a null
        // receiver.
        Method pad = MapFragment.class.getDeclaredMethod("padBounds", LatLngBounds.class);
        pad.setAccessible(true);
        LatLng point = new LatLng(-34.6, -58.4);
        // A single point becomes a box 0.006 degrees high, centred on that point.
        LatLngBounds one = (LatLngBounds) pad.invoke(null, new LatLngBounds(point, point));
        assertEquals(0.006, one.northeast.latitude - one.southwest.latitude, 1e-9);
        assertEquals(-34.6, (one.northeast.latitude + one.southwest.latitude) / 2, 1e-9);
        // The latitude span of 0.1 is kept, and only the longitude span of 0.001 is widened to
        // 0.006.
        LatLngBounds narrow = (LatLngBounds) pad.invoke(null, new LatLngBounds(point, new LatLng(-34.5, -58.399)));
        assertEquals(0.1, narrow.northeast.latitude - narrow.southwest.latitude, 1e-9);
        assertEquals(0.006, narrow.northeast.longitude - narrow.southwest.longitude, 1e-9);
        LatLngBounds wide = new LatLngBounds(point, new LatLng(-34.5, -58.3));
        // Bounds that are wide enough in both directions come back as the same instance.
        assertSame(wide, pad.invoke(null, wide));
    }
}
