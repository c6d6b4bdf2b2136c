package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Sign up, sign in, forgot password and log out, from ActivityMain's menu and ActivityUserProfile. */
public class AccountTest extends AppTestBase {

    /** An account the server knows, signed in once and with filters stored (so not flagged). */
    static String account(String nick, String password) {
        HttpRequester http = new HttpRequester();
        assertEquals(201, http.post("https://api.example/altauser", "{\"nic\":\"" + nick + "\",\"pas\":\""
                + password + "\",\"ema\":\"" + nick + "@mail.example\"}").getStatusCode());
        String reply = http.post("https://api.example/login", "{\"nic\":\"" + nick + "\",\"pas\":\"" + password + "\"}").getBody();
        String token = JsonParser.parseString(reply).getAsJsonObject().get("tkp").getAsString();
        http.post("https://api.example/setfiltros", "{\"nic\":\"" + nick + "\",\"tkp\":\"" + token + "\"}");
        return reply;
    }

    static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static AlertDialog dialog(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return (AlertDialog) dialog.getDialog();
    }

    static String message(FragmentActivity activity) {
        return shadowOf(dialog(activity)).getMessage().toString();
    }

    private static ActivityUserProfile signInScreen() {
        ActivityUserProfile activity = Robolectric.buildActivity(ActivityUserProfile.class).setup().get();
        settle();
        return activity;
    }

    private static void submit(ActivityUserProfile activity) {
        activity.findViewById(R.id.sign_in_button).performClick();
        settle();
    }

    @Test
    public void menuOpensSignInWithoutSessionAndTheProfileWithOne() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_user_profile);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityUserProfile.class.getName(), signIn.getComponent().getClassName());
        assertNull(signIn.getStringExtra("fro"));

        new ConfigLoader(account("bea", "clave1234"), "bea");
        shadowOf(activity).clickMenuItem(R.id.action_user_profile);
        assertNotNull(shadowOf(activity).getNextStartedActivity().getStringExtra("fro"));
    }

    @Test
    public void signUpConfirmsRegistersAndSignsInToTheProfile() {
        // The device's own centre and subscriptions, chosen before there is an account.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putLong("lat", Double.doubleToLongBits(-34.6)).putLong("lng", Double.doubleToLongBits(-58.4)).apply();
        db(() -> { dao().insertCategorias(List.of(category(101, "Comida", "Restaurantes", 5, TimeUnit.HOURS.toMillis(24), 0),
                category(102, "Comida", "Cafeterías", 10, TimeUnit.HOURS.toMillis(24), 1))); return null; });
        ActivityUserProfile activity = signInScreen();
        activity.findViewById(R.id.radioRegistrar).performClick();
        type(activity, R.id.nick, "bea");
        type(activity, R.id.mail, "bea@mail.example");
        type(activity, R.id.pass, "clave1234");
        type(activity, R.id.pass_confirm, "clave1234");
        submit(activity);

        assertEquals("¿Son correctos tus datos?\nNick: bea\nCorreo: bea@mail.example", message(activity));
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(activity.getString(R.string.DialogFrag_errores_mensaje_usuario_registrado), message(activity));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof VendorProfileFragment);
        assertEquals("bea", MyApp.getNickname());
        assertNotNull(MyApp.getToken());
        // A new account is flagged: the device's centre and subscriptions were uploaded, so the
        // next sign-in isn't, and the device keeps its centre.
        JsonObject stored = JsonParser.parseString(new HttpRequester().post("https://api.example/login",
                "{\"nic\":\"bea\",\"pas\":\"clave1234\"}").getBody()).getAsJsonObject();
        assertFalse(stored.has("flg"));
        assertEquals(-34.6, stored.get("lat").getAsDouble(), 0);
        assertEquals(-58.4, stored.get("lng").getAsDouble(), 0);
        List<Long> subscribed = new ArrayList<>();
        for (JsonElement filter : stored.getAsJsonArray("fil")) {
            if (filter.getAsJsonObject().get("chk").getAsInt() == 0) {
                subscribed.add(filter.getAsJsonObject().get("cod").getAsLong());
            }
        }
        assertEquals(List.of(101L), subscribed);
        assertEquals(-34.6, Double.longBitsToDouble(prefs.getLong("lat", 0)), 0);
    }

    @Test
    public void signUpShowsEachFieldsErrorAndSendsNothing() {
        ActivityUserProfile activity = signInScreen();
        activity.findViewById(R.id.radioRegistrar).performClick();
        type(activity, R.id.nick, "Bea");
        type(activity, R.id.mail, "bea@mail");
        type(activity, R.id.pass, "clave1234");
        type(activity, R.id.pass_confirm, "clave12345");
        submit(activity);

        assertEquals(activity.getString(R.string.error_invalid_nick_case),
                ((EditText) activity.findViewById(R.id.nick)).getError().toString());
        assertEquals(activity.getString(R.string.error_invalid_email),
                ((EditText) activity.findViewById(R.id.mail)).getError().toString());
        assertEquals(activity.getString(R.string.error_pass_no_match),
                ((EditText) activity.findViewById(R.id.pass)).getError().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void nickEmailAndPasswordRules() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        EditText hidden = new EditText(context);
        hidden.setVisibility(View.GONE);
        assertFalse(LoginFragment.validateNick(field, "my-nick_01", context));
        assertFalse(LoginFragment.validateNick(field, "abcdefghijklmno", context));
        assertTrue(LoginFragment.validateNick(field, "abcdefghijklmnop", context));
        assertEquals("Como máximo 15 caracteres", field.getError().toString());
        assertTrue(LoginFragment.validateNick(field, "mi nick", context));
        assertEquals(context.getString(R.string.error_invalid_nick_forma), field.getError().toString());
        assertTrue(LoginFragment.validateNick(field, "", context));

        // Fields that don't show, as in sign-in mode, pass unchecked.
        assertFalse(LoginFragment.validateEmail(hidden, "", context));
        assertFalse(LoginFragment.validatePassword(hidden, hidden, "", context));

        EditText shown = attachedField();
        assertTrue(LoginFragment.validateEmail(shown, "bea.mail.example", context));
        assertFalse(LoginFragment.validateEmail(shown, "bea@mail.example", context));
        assertTrue(LoginFragment.validatePassword(shown, hidden, "clave12", context));
        assertEquals("Entre 8 y 15 caracteres", shown.getError().toString());
        assertFalse(LoginFragment.validatePassword(shown, hidden, "clave123", context));
        assertFalse(LoginFragment.validatePassword(shown, hidden, "clave1234567890", context));
        assertTrue(LoginFragment.validatePassword(shown, hidden, "clave12345678901", context));
    }

    /** A field in a shown window, as isShown() asks. */
    private static EditText attachedField() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        return field;
    }

    @Test
    public void signInStoresTheSessionWhichSurvivesARestart() throws Exception {
        JsonObject reply = JsonParser.parseString(account("bea", "clave1234")).getAsJsonObject();
        long kid = reply.get("kid").getAsLong();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        new HttpRequester().postBytes("https://server.example/actualizarthumbnail", "{\"nic\":\"bea\",\"tkp\":\""
                + reply.get("tkp").getAsString() + "\",\"jpg\":\"jpg\"}", jpeg.toByteArray());
        ActivityUserProfile activity = signInScreen();
        type(activity, R.id.nick, "bea");
        type(activity, R.id.pass, "clave1234");
        submit(activity);

        assertTrue(activity.isFinishing());
        assertEquals("bea", MyApp.getNickname());
        assertEquals(kid, MyApp.getKeyId());
        String token = MyApp.getToken();
        String pushToken = MyApp.getPushToken();
        assertNotNull(token);
        assertNotNull(pushToken);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("s" + kid));
        assertEquals(6, db(() -> dao().getAllCategories()).size());
        assertEquals(20, BitmapFactory.decodeFile(activity.getFileStreamPath("profileimage").getPath()).getWidth());

        // A restart: the session is read back from the stored, encrypted preferences.
        for (String name : List.of("nickname", "token", "pushToken")) {
            Field field = MyApp.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        ((MyApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("bea", MyApp.getNickname());
        assertEquals(token, MyApp.getToken());
        assertEquals(pushToken, MyApp.getPushToken());
    }

    @Test
    public void theProfileShownAfterSignInStaysWhenTheActivityIsRecreated() {
        // Not yet flagged: its sign-in shows the profile.
        new HttpRequester().post("https://api.example/altauser", "{\"nic\":\"bea\",\"pas\":\"clave1234\",\"ema\":\"bea@mail.example\"}");
        ActivityController<ActivityUserProfile> controller = Robolectric.buildActivity(ActivityUserProfile.class).setup();
        settle();
        type(controller.get(), R.id.nick, "bea");
        type(controller.get(), R.id.pass, "clave1234");
        submit(controller.get());
        controller.recreate();
        settle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof VendorProfileFragment);
    }

    @Test
    public void aSignInRunningWhenTheActivityIsRecreatedStillShowsItsProgress() {
        account("bea", "clave1234");
        ActivityController<ActivityUserProfile> controller = Robolectric.buildActivity(ActivityUserProfile.class).setup();
        settle();
        type(controller.get(), R.id.nick, "bea");
        type(controller.get(), R.id.pass, "clave1234");
        List<Runnable> running = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        controller.get().findViewById(R.id.sign_in_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.login_status).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.login_form).getVisibility());

        running.forEach(AppTestBase::runAndWait);
        settle();
        assertEquals("bea", MyApp.getNickname());
    }

    @Test
    public void forgotPasswordSendsTheRequestAndGoesBackToSignIn() {
        account("bea", "clave1234");
        ActivityUserProfile activity = signInScreen();
        activity.findViewById(R.id.pass_forgot).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.radioGroup1).getVisibility());
        type(activity, R.id.nick, "bea");
        type(activity, R.id.mail, "bea@mail.example");
        submit(activity);

        assertEquals(activity.getString(R.string.DialogFrag_forgot_pass_msj), message(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.radioGroup1).getVisibility());
        assertEquals(activity.getString(R.string.action_sign_in), activity.getTitle().toString());
    }

    @Test
    public void logOutClearsTheSessionAndDeletesOwnPonsWhenTicked() {
        new ConfigLoader(account("bea", "clave1234"), "bea");
        long kid = MyApp.getKeyId();
        db(() -> {
            dao().insertPon(pon(kid, 101, (byte) 2, 1, 0, "enviado"));
            dao().insertPon(pon(kid, 101, (byte) 3, 2, 0, "pendiente"));
            dao().insertPon(pon(7, 101, (byte) 1, 3, 0, "recibido"));
            return null;
        });
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_log_out);
        settle();
        shadowOf(dialog(activity)).clickOnItem(0);
        dialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertNull(MyApp.getNickname());
        assertNull(MyApp.getToken());
        assertEquals(0, MyApp.getKeyId());
        assertTrue(db(() -> dao().getActiveRadios(kid)).isEmpty());
        assertTrue(db(() -> dao().getRadiosByGroup(kid)).isEmpty());
        assertEquals(1, db(() -> dao().getAllRadios()).size());
    }

    @Test
    public void theTickForOwnPonsIsKeptWhenTheActivityIsRecreated() {
        new ConfigLoader(account("bea", "clave1234"), "bea");
        long kid = MyApp.getKeyId();
        db(() -> { dao().insertPon(pon(kid, 101, (byte) 2, 1, 0, "enviado")); return null; });
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_log_out);
        settle();
        shadowOf(dialog(controller.get())).clickOnItem(0);
        controller.recreate();
        settle();
        dialog(controller.get()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertNull(MyApp.getNickname());
        assertTrue(db(() -> dao().getActiveRadios(kid)).isEmpty());
    }
}
