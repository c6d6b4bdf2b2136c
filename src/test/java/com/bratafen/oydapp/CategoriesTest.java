/*
 * Drives the categories screen of ActivityMain from end to end. Categories are put into Room, the
 * screen is opened from the menu, and rows, dialogs and the refresh menu item are worked through.
 * The results are then checked in the DAO, the shared preferences, the topic subscriptions and the
 * server's filters. The fields activity and fragment are set by open(), which each screen test
 * calls first, and the helpers settle the main looper before they read views because the fragment
 * updates through posted work. Two tests call CategoriesFragment.compareLocation and
 * SubCategorySelection directly, without a screen.
 */
package com.bratafen.oydapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CategoriesTest extends AppTestBase {

    private ActivityMain activity;
    private CategoriesFragment fragment;

    /**
     * Opens the screen and expands the first group; populateItems then makes the list create its
     * row views so that getChildAt finds them.
     */
    private void open() {
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_categories);
        settle();
        fragment = (CategoriesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ExpandableListView list = activity.findViewById(R.id.exp_global_filtros);
        list.expandGroup(0);
        shadowOf(list).populateItems();
    }

    /**
     * Positions count the visible rows of the flattened list: with group 0 expanded, position 0 is
     * its header and position 1 its first subcategory.
     */
    private View row(int position) {
        return ((ExpandableListView) activity.findViewById(R.id.exp_global_filtros)).getChildAt(position);
    }

    /**
     * Settles first so that a dialog shown by the last click exists; the dialog fragment is looked
     * up by the tag "dialog" on each call.
     */
    private AlertDialog dialog() {
        settle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    /**
     * The tests expect this item hidden at the start, shown once something changes and hidden
     * again after saving; settling lets a pending menu update apply before the read.
     */
    private boolean refreshShown() {
        settle();
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_actualizar_categorias).isVisible();
    }

    @Test
    public void subcategoryWithRadiusExpiryAndCentreIsSaved() {
        // An account and a session come first, because the save at the end posts to the server,
        // whose filters are then read back with MyApp.getToken().
        HttpRequester http = new HttpRequester();
        http.post("https://api.example/altauser", "{\"nic\":\"ana\",\"pas\":\"clave123\",\"ema\":\"a@mail.example\"}");
        JsonObject session = JsonParser.parseString(http.post("https://api.example/login",
                "{\"nic\":\"ana\",\"pas\":\"clave123\"}").getBody()).getAsJsonObject();
        new ConfigLoader(session.toString(), "ana");
        // Both subcategories start with radius 10, a 24-hour expiry and est 1, so each value
        // asserted at the end differs from what was stored.
        db(() -> { dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 10, TimeUnit.HOURS.toMillis(24), 1),
                category(102, "Comida", "Restaurantes", 10, TimeUnit.HOURS.toMillis(24), 1))); return null; });
        open();
        assertFalse(refreshShown());

        // Choosing the centre starts ActivityMiUbic for a result; receiveResult delivers the
        // picked coordinates as if that screen had returned them.
        activity.findViewById(R.id.lbl_center_pon).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityMiUbic.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", -34.6).putExtra("lng", -58.4));
        assertEquals("Lat. -34.6, long. -58.4", ((TextView) activity.findViewById(R.id.lbl_center_pon)).getText().toString());
        // A new centre alone counts as a change, so refresh appears before any row is touched.
        assertTrue(refreshShown());

        row(1).findViewById(R.id.checkBox).performClick();
        row(1).findViewById(R.id.lb_cobertura).performClick();
        ((EditText) dialog().findViewById(R.id.txt_new_radio)).setText("15");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The adapter rebuilt its rows after the radius change, so they are populated again before
        // row(1) is used.
        shadowOf(((ExpandableListView) activity.findViewById(R.id.exp_global_filtros))).populateItems();
        row(1).findViewById(R.id.lb_expire_time).performClick();
        // The second radio button with the value 2 gives an expiry of two days: it is stored as 2
        // × 86,400,000 ms and reaches the server as fet 48.
        AlertDialog expiry = dialog();
        ((android.widget.RadioButton) ((android.widget.RadioGroup) expiry.findViewById(R.id.grup)).getChildAt(1)).setChecked(true);
        ((EditText) expiry.findViewById(R.id.txt_expire_time)).setText("2");
        expiry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Saving writes the Room row, the centre preference, the topic subscription and the
        // server's filter, after which refresh hides again.
        shadowOf(activity).clickMenuItem(R.id.action_actualizar_categorias);
        settle();

        Categoria saved = db(() -> dao().getCategory(101));
        assertEquals(0, saved.getEst());
        assertEquals(15, saved.getRad());
        assertEquals(TimeUnit.DAYS.toMillis(2), saved.getExt());
        // The centre is kept as the raw bits of the double in a long preference, so it is decoded
        // with longBitsToDouble and compared exactly.
        assertEquals(-34.6, Double.longBitsToDouble(PreferenceManager.getDefaultSharedPreferences(activity).getLong("lat", 0)), 0);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("f101"));
        assertFalse(refreshShown());
        JsonObject onServer = JsonParser.parseString(http.post("https://api.example/getpublicfiltros",
                "{\"nic\":\"ana\",\"tkp\":\"" + MyApp.getToken() + "\"}").getBody()).getAsJsonObject()
                .getAsJsonArray("fil").get(0).getAsJsonObject();
        // Locally est went from 1 to 0; the server's copy of code 101 shows chk 0 with the same
        // radius.
        assertEquals(101, onServer.get("cod").getAsLong());
        assertEquals(0, onServer.get("chk").getAsInt());
        assertEquals(15, onServer.get("rad").getAsInt());
        assertEquals(48, onServer.get("fet").getAsInt());
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() {
        // One subcategory with no expiry is enough, because ticking it is already an unsaved
        // change.
        db(() -> { dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 10, 0, 1))); return null; });
        open();
        row(1).findViewById(R.id.checkBox).performClick();
        settle();

        // Pressing Up with a change pending shows a confirmation; confirming leaves the screen, so
        // no back stack entry remains.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void radiusInMilesIsStoredInKilometresUpToTheCap() {
        // With the "uni" preference at "1", radii come in as miles. For example, 10 miles is about
        // 16.09 km and is kept as 16, while 50,000 miles, about 80,467 km, stops at the cap of
        // 19,999.
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit().putString("uni", "1").apply();
        db(() -> { dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 10, 0, 1))); return null; });
        open();
        ContenedorDatosSubCateg category = new ContenedorDatosSubCateg(101, -1, 10, 0, "Cafeterías", "Comida");

        // Calls onActivityResult as the radius dialog would: request code 1, the radius under the
        // br extra and the row's container under bcd.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent()
                .putExtra("com.bratafen.bugle.br", 10).putExtra("com.bratafen.bugle.bcd", category));
        assertEquals(16, fragment.getCategories().get(0).getCurrentCount());

        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent()
                .putExtra("com.bratafen.bugle.br", 50000).putExtra("com.bratafen.bugle.bcd", category));
        assertEquals(19999, fragment.getCategories().get(0).getCurrentCount());
    }

    @Test
    public void centreIsComparedWithTheSavedOne() {
        PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit()
                .putLong("lat", Double.doubleToLongBits(1.5)).putLong("lng", Double.doubleToLongBits(2.5)).apply();

        // Compared with the centre saved above, the result is 0 when both coordinates match, 1 for
        // the point (0, 0), 2 when the latitude differs and 3 when only the longitude differs.
        assertEquals(0, CategoriesFragment.compareLocation(1.5, 2.5));
        assertEquals(1, CategoriesFragment.compareLocation(0, 0));
        assertEquals(2, CategoriesFragment.compareLocation(1.6, 2.5));
        assertEquals(3, CategoriesFragment.compareLocation(1.5, 2.6));
    }

    @Test
    public void aCategoryIsSelectedWhileItDiffersFromWhatIsSaved() {
        ArrayList<ContenedorDatosSubCateg> changed = new ArrayList<>();
        SubCategorySelection selection = new SubCategorySelection(changed);
        ContenedorDatosSubCateg category = new ContenedorDatosSubCateg(101, -1, 10, 0, "Cafeterías", "Comida");
        category.setCurrentIndex(-1);
        category.setCurrentCount(10);

        // An index of -1 and a count of 10 equal the values the category was built with, so
        // toggling selects nothing.
        selection.toggleCategory(category);
        assertFalse(selection.hasCategories());
        // A different index makes the category differ from its built values, so it is selected;
        // going back to -1 removes it again.
        category.setCurrentIndex(0);
        selection.toggleCategory(category);
        assertTrue(selection.hasCategories());
        category.setCurrentIndex(-1);
        selection.toggleCategory(category);
        assertFalse(selection.hasCategories());
        // Toggling a checked category adds it to the changed list passed to the constructor.
        category.setChecked(true);
        selection.toggleCategory(category);
        assertNotNull(changed.get(0));
    }

    @Test
    public void theEmptyPlaceholderFollowsTheFiltersAfterTheScreenIsRebuilt() {
        // The activity is recreated after the screen opens, so the placeholder is checked on the
        // rebuilt fragment.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.action_categories);
        settle();
        controller.recreate();
        settle();
        // Offline, so the emptied list isn't loaded again.
        server.stop();
        // Deleting every category through the DAO empties the list, and the rebuilt screen must
        // then show the empty element.
        db(() -> { dao().getAllCategories().forEach(dao()::deleteCategory); return null; });
        settle();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.emptyElement).getVisibility());
    }

    @Test
    public void aRecycledRowTakesTheNewRowsTickWithoutChangingIt() {
        db(() -> { dao().insertCategorias(List.of(category(101, "Comida", "Cafeterías", 10, 0, 0),
                category(102, "Comida", "Restaurantes", 10, 0, 1))); return null; });
        open();
        ExpandableListView list = activity.findViewById(R.id.exp_global_filtros);
        // Asks the adapter for child 1 of group 0 and hands it the view now at row(1) to reuse;
        // filling that view must show the child's tick without recording a change, so the
        // fragment's list stays empty and refresh stays hidden.
        View recycled = list.getExpandableListAdapter().getChildView(0, 1, false, row(1), list);
        assertFalse(((CheckBox) recycled.findViewById(R.id.checkBox)).isChecked());
        assertTrue(fragment.getCategories().isEmpty());
        assertFalse(refreshShown());
    }
}
