/*
 * Shows the user's filter rows in an expandable list and lets them set or clear a location center,
 * store distance and time values on categories, and send the result to the server. The list
 * content comes from observing the filters query in MyDataBase, and the same observer switches
 * between the list and an empty placeholder. The latitude and longitude fields start from the
 * values saved in default shared preferences. compareLocation checks them against those saved
 * values to decide whether the refresh action is shown. Results from the location picker and from
 * the distance and time screens update these fields and the categories list, then invalidate the
 * options menu so that visibility is worked out again. The refresh action starts at most one
 * SaveFiltersTask at a time, which is held in fetchTask.
 */
package com.bratafen.oydapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CategoriesFragment extends Fragment implements ConfirmDialogFragment.ResultListener {
    private ExpandableListView categoriesList;
    private View rootView;
    private View emptyView;
    /**
     * Set when the options menu is built and null before that; showInviteDialog treats a null or
     * hidden item as having nothing unsaved.
     */
    MenuItem refreshItem;
    private FilterListAdapter adapter;
    /**
     * Non-null while a save started from the refresh action is running; it blocks a second refresh
     * and keeps the progress view on when the menu is rebuilt.
     */
    SaveFiltersTask fetchTask = null;
    /**
     * A center of (0, 0) is the unset value throughout: the label shows its default text, the
     * delete button is hidden, and preferences read without the keys decode to it.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Categories whose selection is changed through SubCategorySelection and handed to
     * SaveFiltersTask; getCategories exposes this same list object.
     */
    private final ArrayList<ContenedorDatosSubCateg> categories = new ArrayList<>();

    public final ErrorMessageHandler messageHandler = new ErrorMessageHandler();


    //==============================================================================================
    // Ciclo de vida
    //==============================================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The coordinates are stored as the raw long bits of the double, so a missing key reads as
        // 0L and decodes to 0.0, the unset center.
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        latitude = Double.longBitsToDouble(sharedPref.getLong("lat", 0));
        longitude = Double.longBitsToDouble(sharedPref.getLong("lng", 0));

        // The adapter is created before any view exists, so the observer below can fill it even
        // while the fragment has no layout.
        adapter = new FilterListAdapter(this);

        // Observa el cambio en la base de datos.
        // Actualiza el contenido de la lista con los cambios.
        MyDataBase.getInstance().getDao()
                .observeCategories()
                .observe(this, new Observer<List<Categoria>>() {
                    @Override
                    public void onChanged(List<Categoria> filters) {
                        // This runs on every change of the filters query; before onCreateView has
                        // run, rootView is null and only the adapter receives the rows.
                        if(adapter != null) {
                            adapter.setItems(filters);
                        }

                        if (rootView != null) {
                            // The placeholder is looked up once rootView exists and is then
                            // cached until a new layout is inflated.
                            if (emptyView == null) {
                                emptyView = rootView.findViewById(R.id.emptyElement);
                            }

                            if (filters == null || filters.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                categoriesList.setVisibility(View.GONE);

                            } else {
                                emptyView.setVisibility(View.GONE);
                                categoriesList.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_frgm_categorias, menu);

        refreshItem = menu.findItem(R.id.action_actualizar_categorias);

        // Any nonzero code means the current center differs from the saved one in at least one
        // coordinate, e.g. a changed latitude alone gives 2.
        byte hasChangedLocation = compareLocation(latitude, longitude);
        // The action is hidden only when no category is selected and the center still matches the
        // saved one.
        if (!new SubCategorySelection(categories).hasCategories() && hasChangedLocation == 0) {
            refreshItem.setVisible(false);

        } else {
            refreshItem.setVisible(true);
            // Muestra el indicador de progreso, si se está guardando en el servidor.
            if (fetchTask != null) {
                AppUtils.setProgressActionView(true, refreshItem);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setTitle(R.string.categoria_titulo_topic);

        rootView = inflater.inflate(R.layout.frgm_categorias, container, false);
        // A new layout has its own placeholder, looked up again by the observer.
        emptyView = null;

        categoriesList = rootView.findViewById(R.id.exp_global_filtros);
        // Asigna el adaptador.
        categoriesList.setAdapter(adapter);

        // These keys match the ones written in onSaveInstanceState: list state, first visible
        // position and that row's top offset.
        if (savedInstanceState != null) {
            Parcelable listState = savedInstanceState.getParcelable("ss");
            int posLista = savedInstanceState.getInt("lp");
            int topItem = savedInstanceState.getInt("ip");

            // Restaura el valor de la lista.
            categoriesList.onRestoreInstanceState(listState);
            // Restaura la posición del scroll.
            categoriesList.setSelectionFromTop(posLista, topItem);
        }

        updateLocationLabel(latitude, longitude);

        (rootView.findViewById(R.id.lbl_center_pon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationPicker();
            }
        });

        (rootView.findViewById(R.id.lbl_msj_center_pon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationPicker();
            }
        });

        final ImageButton deleteButton = rootView.findViewById(R.id.categorias_elim_imagen);
        // With no center set there is nothing to delete, so the button is hidden but still takes
        // its space.
        if (latitude == 0 && longitude == 0) {
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to (0, 0) marks the center as unset; the menu refresh below then lets
                // compareLocation decide whether this differs from the saved center.
                latitude = 0;
                longitude = 0;
                updateLocationLabel(latitude, longitude);
                // Cuando se elimina el centro, oculta el botón de eliminar.
                deleteButton.setVisibility(View.INVISIBLE);

                // Si hay cambios se muestra la acción, de lo contrario se oculta.
                getActivity().invalidateOptionsMenu();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the host given in onResume, so messageHandler holds none until onResume sets it again.
        messageHandler.setHost(null);
    }


    @Override
    public void onPause() {
        super.onPause();
        messageHandler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is set before resume so the helper has it as soon as it resumes.
        messageHandler.setHost(getActivity());
        messageHandler.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (categoriesList != null) {
            outState.putParcelable("ss", categoriesList.onSaveInstanceState());
            outState.putInt("lp", categoriesList.getFirstVisiblePosition());
            // This helps to maintain the vertical offset of the list even if the list length
            // changes.
            View v = categoriesList.getChildAt(0);
            // An empty list has no child 0, so the offset falls back to 0.
            int offset = (v == null) ? 0 : v.getTop();
            outState.putInt("ip", offset);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back on the home button asks for confirmation when there are unsaved changes; the
        // refresh action starts the save.
        switch (item.getItemId()) {
            // Si oprime el botón atrás.
            case android.R.id.home:
                showInviteDialog();
                break;

            case R.id.action_actualizar_categorias:
                // Si ya se está actualizando no permite actualizar otra vez.
                if (fetchTask != null) {
                    return true;
                }

                // The progress view goes on before the task starts; onCreateOptionsMenu shows it
                // again while fetchTask is set.
                AppUtils.setProgressActionView(true, refreshItem);

                fetchTask = new SaveFiltersTask(this, latitude, longitude, categories);
                fetchTask.execute((Void) null);

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void showInviteDialog() {
        // A visible refresh action means the center or the categories differ from what is saved.
        // The dialog uses request id 4, and a positive answer reaches onResult, which calls
        // goBack.
        if (refreshItem != null && refreshItem.isVisible()) {
            ConfirmDialogFragment dialog;
            String title = getString(R.string.invit_alert_titulo);
            String description = getString(R.string.invit_alert_msj);
            String button = getString(R.string.invit_alert_boton);
            dialog = ConfirmDialogFragment.newInstanceWithButtons(4, title, description, button, null);

            // Targeting this fragment is what routes the dialog's answer back to onResult.
            dialog.setTargetFragment(this, 0);
            dialog.show(getParentFragmentManager(), "dialog");


        } else {
            goBack();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 carries a distance and its category, request 2 the center chosen in
        // openLocationPicker, and request 3 a time and its category.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {

            Bundle bundle = data.getExtras();
            applyDistanceFilter(bundle.getInt("com.bratafen.bugle.br"), bundle.getParcelable("com.bratafen.bugle.bcd"));
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // A missing extra defaults to 0, so a picker result with no coordinates leaves the
            // center unset.
            latitude = data.getDoubleExtra("lat", 0);
            longitude = data.getDoubleExtra("lng", 0);

            updateLocationLabel(latitude, longitude);

            final ImageButton deleteButton = rootView.findViewById(R.id.categorias_elim_imagen);

            deleteButton.setVisibility(latitude == 0 && longitude == 0 ? View.INVISIBLE : View.VISIBLE);

        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            final long timeInMillis = bundle.getLong("bt");
            applyTimeFilter(timeInMillis, bundle.getParcelable("bcd"));
        }

        // Every result ends with a menu rebuild, so the refresh action's visibility follows the
        // new center and selection.
        getActivity().invalidateOptionsMenu();
    }


    //==============================================================================================
    // GESTIÓN DE LOS ÍTEMS DE CATEGORIAS
    //==============================================================================================
    private void applyTimeFilter(long timeInMillis, ContenedorDatosSubCateg categ) {
        // The time is stored on the category before the list is redrawn and the selection is
        // toggled.
        categ.setCurrentTotal(timeInMillis);

        adapter.notifyDataSetChanged();

        new SubCategorySelection(categories)
                .toggleCategory(categ);
    }

    private void applyDistanceFilter(int distanceInMt, ContenedorDatosSubCateg categ) {

        // Guarda el valor de distancia en kilómetros.
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
        // The distance unit preference "uni" defaults to "10"; only "1" selects miles.
        final String uni = sharedPref.getString("uni", "10");
        int unitDistance;

        // The value is capped at 12427 and multiplied by 1.609344, then truncated: 12427 gives
        // 19999.3, stored as 19999, and 10 gives 16.09, stored as 16.
        if(uni.equals("1")) { // Unidades millas.
            //El máximo es en Km = 20000 o millas = 12427.
            unitDistance = Math.min(distanceInMt, 12427);
            double miles = (double) unitDistance;
            miles *= 1.609344;
            unitDistance = (int) miles;

        } else {
            // El máximo es en kilómetros.
            unitDistance = Math.min(distanceInMt, 20000);
        }

        adapter.notifyDataSetChanged();

        categ.setCurrentCount(unitDistance);

        new SubCategorySelection(categories).toggleCategory(categ);
    }

    private void goBack() {
        getParentFragmentManager().popBackStack();
    }


    //==============================================================================================
    // UI
    //==============================================================================================
    private void updateLocationLabel(double lat, double lon) {

        String latLonText;

        // (0, 0) shows the default text. Otherwise each coordinate is rounded to at most two
        // decimals with trailing zeros dropped, e.g. 40.41678 gives "40.42" and 3.10 gives "3.1".
        if (lat == 0 && lon == 0) {
            latLonText = getString(R.string.categoria_mi_ubic_ini);
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            latLonText = getString(R.string.categoria_mi_ubic_summary, df.format(lat), df.format(lon));
        }

        ((TextView) rootView.findViewById(R.id.lbl_center_pon)).setText(latLonText);
    }

    private void openLocationPicker() {
        Intent intent = new Intent(getActivity(), ActivityMiUbic.class);
        // Request code 2 is what onActivityResult matches to read the chosen coordinates back.
        startActivityForResult(intent, 2);
        getActivity().overridePendingTransition(R.anim.avanzando_in, R.anim.avanzando_out);
    }

    /**
     * Preferences are read through MyApp.appContext, so no fragment instance is needed. Returns 0
     * when both coordinates equal the saved ones exactly, 1 when both differ, 2 when only the
     * latitude differs and 3 when only the longitude differs. The comparison is exact double
     * equality, so any difference at all counts as a change.
     */
    static byte compareLocation(double latitude, double longitude) {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
        double savedLat = Double.longBitsToDouble(sharedPref.getLong("lat", 0));
        double savedLon = Double.longBitsToDouble(sharedPref.getLong("lng", 0));

        boolean latHasChanged = (savedLat != latitude);
        boolean lonHasChanged = (savedLon != longitude);

        if (latHasChanged && lonHasChanged) {
            return 1;

        } else if (!latHasChanged && !lonHasChanged) {
            return 0;

        } else if (latHasChanged) {
            return 2;

        } else if (lonHasChanged) {
            return 3;
        }

        return 0;
    }

    /**
     * The category is marked checked before SubCategorySelection toggles it, and the list is
     * redrawn afterwards.
     */
    private void enableCategory(ContenedorDatosSubCateg categ) {
        categ.setChecked(true);
        new SubCategorySelection(categories).toggleCategory(categ);

        adapter.notifyDataSetChanged();
    }

    double getLatitude() {
        return latitude;
    }

    double getLongitude() {
        return longitude;
    }


    @Override
    public void onResult(int requestId, boolean response, ContenedorDatosSubCateg category) {
        // A negative answer does nothing. Request 3 enables the dialog's category and rebuilds the
        // menu, and request 4 leaves without saving.
        if (response) {

            if(requestId == 3) {
                enableCategory(category);
                getActivity().invalidateOptionsMenu();

            } else if(requestId == 4) {
                goBack();
            }
        }
    }

    /**
     * Returns the live list, not a copy; changes made by callers affect what the next save sends.
     */
    ArrayList<ContenedorDatosSubCateg> getCategories() {
        return categories;
    }
}
