/*
 * Drives the vendor profile screen (ActivityUserProfile opened with the "fro" extra) and the map
 * location picker ActivityMiUbic through Robolectric, against the server provided by AppTestBase.
 * profile() loads bea's account and opens the screen, and the helpers type, click and settle so
 * that background requests finish before anything is asserted. answer() hands the next activity
 * the screen started its RESULT_OK result, so multi-step flows such as pick then crop are fed
 * results in launch order. Outcomes are checked in the default SharedPreferences, in the views,
 * and by logging in against the server with signIn.
 */
package com.bratafen.oydapp;

import static com.bratafen.oydapp.AccountTest.account;
import static com.bratafen.oydapp.AccountTest.dialog;
import static com.bratafen.oydapp.AccountTest.message;
import static com.bratafen.oydapp.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The vendor profile (ActivityUserProfile with "fro") and the location picker (ActivityMiUbic). */
public class ProfileTest extends AppTestBase {

    /**
     * These are the preferences the screen writes to. The keys read below are "vnd", "ema", "tel",
     * "wtp", "las", "lns", "igr", "fac" and "thu".
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Signed in as bea, the profile open. */
    private static ActivityUserProfile profile() {
        // The account must be loaded before the activity is built, because the screen reads bea's
        // data as it is set up. Only the constructor's side effects are used.
        new ConfigLoader(account("bea", "clave1234"), "bea");
        ActivityUserProfile activity = Robolectric.buildActivity(ActivityUserProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityUserProfile.class).putExtra("fro", "fro")).setup().get();
        // Lets the requests started during setup complete, so the fields are filled before a test
        // reads them.
        settle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static void typeIn(android.app.Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads only the HTTP status of a login attempt. 200 proves that a changed nick or password is
     * accepted by the server, and 412 is what a deleted account returns.
     */
    private static int signIn(String nick, String password) {
        return new HttpRequester().post("https://api.example/login",
                "{\"nic\":\"" + nick + "\",\"pas\":\"" + password + "\"}").getStatusCode();
    }

    /** Hands the activity started last from the fragment its result. */
    private static Intent answer(Activity activity, Intent result) {
        // getNextStartedActivity consumes the started intent, so repeated calls answer successive
        // launches in order. The intent is returned so the caller can inspect what was launched.
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        settle();
        return started;
    }

    @Test
    public void nickChangesAndATakenOneShowsItsMessage() {
        // Creating ana first makes "ana" a taken nick for the second half of the test.
        account("ana", "clave1234");
        ActivityUserProfile activity = profile();
        type(activity, R.id.vendor_nick, "bea2");
        click(activity, R.id.nick_button);
        assertEquals("bea2", MyApp.getNickname());
        assertEquals(activity.getString(R.string.prompt_new_nick), message(activity));
        // The renamed account still signs in with its old password, so the rename reached the
        // server.
        assertEquals(200, signIn("bea2", "clave1234"));

        type(activity, R.id.vendor_nick, "ana");
        click(activity, R.id.nick_button);
        // On a conflict the local nickname stays "bea2" and the already-exists message is shown
        // instead of the success prompt.
        assertEquals("bea2", MyApp.getNickname());
        assertEquals(activity.getString(R.string.DialogFrag_errores_mensaje_usuario_ya_existe), message(activity));
    }

    @Test
    public void aNickChangeThatIsNotSavedIsNotShownAsDone() {
        ActivityUserProfile activity = profile();
        // With the server stopped the save fails. The local nick must stay "bea", the button stays
        // visible, and the success prompt must not appear.
        server.stop();
        type(activity, R.id.vendor_nick, "bea2");
        click(activity, R.id.nick_button);
        assertEquals("bea", MyApp.getNickname());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nick_button).getVisibility());
        assertNotEquals(activity.getString(R.string.prompt_new_nick), message(activity));
    }

    @Test
    public void vendorNameEmailAndPasswordChange() {
        ActivityUserProfile activity = profile();
        assertEquals("bea@mail.example", text(activity, R.id.vendor_email));
        type(activity, R.id.vendor_name, "Café Bea");
        click(activity, R.id.vendor_button);
        type(activity, R.id.vendor_email, "cafe@mail.example");
        click(activity, R.id.email_button);
        type(activity, R.id.pass_nva, "nueva1234");
        type(activity, R.id.pass_confirm, "nueva1234");
        click(activity, R.id.chang_pass_button);

        assertEquals("Café Bea", prefs.getString("vnd", null));
        assertEquals("cafe@mail.example", prefs.getString("ema", null));
        // Once the email is saved its button is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.email_button).getVisibility());
        assertEquals(200, signIn("bea", "nueva1234"));
        // The login response body carries the vendor name, which shows the name change was stored
        // on the server and not only in the preferences.
        String session = new HttpRequester().post("https://api.example/login", "{\"nic\":\"bea\",\"pas\":\"nueva1234\"}").getBody();
        assertEquals("Café Bea", JsonParser.parseString(session).getAsJsonObject().get("vnd").getAsString());
    }

    @Test
    public void phoneAndWhatsappAreEditedInTheirDialog() {
        ActivityUserProfile activity = profile();
        click(activity, R.id.vendor_tel);
        typeIn(dialog(activity), R.id.txt_area_code, "11");
        typeIn(dialog(activity), R.id.txt_phone_number, "45678901");
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // With no country code the stored form starts with an empty field, and the label shows
        // area plus number without a plus sign.
        assertEquals("|11|45678901", prefs.getString("tel", null));
        assertEquals("1145678901", text(activity, R.id.vendor_tel));

        click(activity, R.id.vendor_wtsp);
        // WhatsApp needs a country code. Confirming without one sets a required-field error and
        // leaves the dialog open, so dialog(activity) still finds it.
        typeIn(dialog(activity), R.id.txt_phone_number, "045678901");
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.error_field_required),
                ((TextView) dialog(activity).findViewById(R.id.txt_pais_code)).getError().toString());
        // Leading zeros are dropped: "054" and "011" are stored as "54" and "11", giving
        // "54|11|45678901" and "+5491145678901".
        typeIn(dialog(activity), R.id.txt_pais_code, "054");
        typeIn(dialog(activity), R.id.txt_area_code, "011");
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("54|11|45678901", prefs.getString("wtp", null));
        assertEquals("+5491145678901", text(activity, R.id.vendor_wtsp));
    }

    @Test
    public void aStoredPhoneWithNoNumberIsShown() {
        new ConfigLoader(account("bea", "clave1234"), "bea");
        // Written before the activity is built so the screen reads it at startup. The empty number
        // field formats as "+54" + "9" + "11", which is "+54911".
        prefs.edit().putString("tel", "54|11|").apply();
        ActivityUserProfile activity = Robolectric.buildActivity(ActivityUserProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityUserProfile.class).putExtra("fro", "fro")).setup().get();
        settle();
        assertEquals("+54911", text(activity, R.id.vendor_tel));
    }

    @Test
    public void locationIsPickedOnTheMapAndSaved() {
        ActivityUserProfile activity = profile();
        click(activity, R.id.lbl_vendor_ubic);
        // peek leaves the intent queued, so answer() can still take it.
        Intent pick = shadowOf(activity).peekNextStartedActivity();
        assertEquals(ActivityMiUbic.class.getName(), pick.getComponent().getClassName());

        // pickWithGps runs the picker on the same intent the screen started, and its result intent
        // is passed back as the screen's result.
        Intent picked = pickWithGps(pick, -34.6, -58.4);
        answer(activity, picked);

        // Coordinates are stored as the raw long bits of the double, so longBitsToDouble gives
        // them back exactly and a delta of 0 is enough.
        assertEquals(-34.6, Double.longBitsToDouble(prefs.getLong("las", 0)), 0);
        assertEquals(-58.4, Double.longBitsToDouble(prefs.getLong("lns", 0)), 0);
        assertEquals("Lat. -34.6, long. -58.4", text(activity, R.id.lbl_vendor_ubic));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.elim_ubic).getVisibility());
    }

    @Test
    public void locationPickerMarksTheCentreOrTheGpsFixAndReturnsTheMarker() {
        // Runs the picker on its own to check the extras it returns, "lat" and "lng".
        Intent picked = pickWithGps(new Intent(RuntimeEnvironment.getApplication(), ActivityMiUbic.class), 40.4, -3.7);

        assertEquals(40.4, picked.getDoubleExtra("lat", 0), 0);
        assertEquals(-3.7, picked.getDoubleExtra("lng", 0), 0);
    }

    /** Marks the centre, then locates by GPS and taps the marker, which ends the picker. */
    private static Intent pickWithGps(Intent intent, double latitude, double longitude) {
        // Fine-location permission must be granted before the picker is built, or the GPS action
        // could not get a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityMiUbic picker = Robolectric.buildActivity(ActivityMiUbic.class, intent).setup().get();
        settle();
        Fragment map = picker.getSupportFragmentManager().findFragmentById(R.id.map);
        ViewGroup mapView = (ViewGroup) map.getView();

        shadowOf(picker).clickMenuItem(R.id.action_mark);
        // Marking the centre adds one child to the map view, and that child is the marker.
        assertEquals(1, mapView.getChildCount());

        shadowOf(picker).clickMenuItem(R.id.action_gps);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) picker.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
        // The GPS fix moves the marker rather than adding a second one, so there is still exactly
        // one child.
        assertEquals(1, mapView.getChildCount());

        // Tapping the marker finishes the picker with RESULT_OK. The result intent is returned to
        // the caller.
        mapView.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void instagramUserIsConfirmedAndSaved() {
        ActivityUserProfile activity = profile();
        // A pasted profile URL is reduced to the lowercase user name, which must be confirmed in a
        // dialog before it is stored.
        type(activity, R.id.vendor_ig, "https://www.instagram.com/Cafe.Bea/");
        click(activity, R.id.ig_button);
        assertEquals("¿Tu usuario de instagram es «cafe.bea»?", message(activity));
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("cafe.bea", prefs.getString("igr", null));
    }

    @Test
    public void facebookPageIsChosenAmongTheAccountsPages() {
        ActivityUserProfile activity = profile();
        click(activity, R.id.vendor_fb);
        // Item 1 is the second page in the list of the account's pages. It is stored in
        // FacebookAccount's "name|id" form, while the label shows only the name.
        shadowOf(dialog(activity)).clickOnItem(1);
        settle();

        assertEquals("Bea Moda|20000002", prefs.getString("fac", null));
        assertEquals("Bea Moda", text(activity, R.id.vendor_fb));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fb_button_elim).getVisibility());
    }

    @Test
    public void thumbnailComesFromGalleryOrCameraThroughCropAndIsDeleted() {
        // Mounted external storage lets the camera path later write into the external Pictures
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityUserProfile activity = profile();
        Intent gallery = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "gallery";
        picker.activityInfo.name = "Gallery";
        // Registers a gallery activity for the pick intent so that it resolves under Robolectric.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(gallery, picker);

        click(activity, R.id.imagethumbnail);
        // In the thumbnail dialog, the positive button opens the gallery, the negative button the
        // camera, and the neutral button deletes the thumbnail.
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The first answer returns the chosen photo, which launches the crop on that URI. The
        // second answer returns a 300×300 cropped bitmap.
        answer(activity, new Intent().setData(photo));
        Intent crop = answer(activity, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(photo, crop.getData());

        String thumbnail = prefs.getString("thu", null);
        // "thu" holds a URL that the server serves after upload, and a local copy is kept in the
        // "profileimage" file.
        assertEquals(200, new HttpRequester().get(thumbnail).getStatusCode());
        assertTrue(activity.getFileStreamPath("profileimage").exists());

        click(activity, R.id.imagethumbnail);
        dialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        Intent camera = shadowOf(activity).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns no data, so the crop is launched on the capture file OYD_.jpg in the
        // app's external Pictures directory.
        answer(activity, null);
        crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(new File(activity.getExternalFilesDir("Pictures"), "OYD_.jpg").getPath(), crop.getData().getPath());

        click(activity, R.id.imagethumbnail);
        dialog(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        // Deleting removes the preference, and the server then answers 404 for the old thumbnail
        // URL.
        assertNull(prefs.getString("thu", null));
        assertEquals(404, new HttpRequester().get(thumbnail).getStatusCode());
    }

    @Test
    public void deletingTheUserEndsTheSession() {
        ActivityUserProfile activity = profile();
        click(activity, R.id.delete_user);
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertTrue(activity.isFinishing());
        assertNull(MyApp.getNickname());
        assertNull(MyApp.getToken());
        // After deletion the local session is cleared and the server refuses the old credentials
        // with 412.
        assertEquals(412, signIn("bea", "clave1234"));
    }
}
