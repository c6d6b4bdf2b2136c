/*
 * Lets the user pick a point on a Google map and returns it to the calling activity as a result.
 * The map arrives asynchronously through onMapReady, so a position restored from saved state waits
 * in pendingPosition until then. A draggable marker is placed either at the camera centre (mark
 * action) or at the first location fix from any enabled provider (GPS action, after a fine
 * location permission check). Tapping the marker finishes with RESULT_OK and the coordinates,
 * while back or home finishes with RESULT_CANCELED.
 */
package com.bratafen.oydapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/*
 * Actividad que presenta un mapa de Google para seleccionar una ubicación
 *
 */

public class ActivityMiUbic extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Bundle key under which onSaveInstanceState stores the marker position and onCreate reads it
     * back.
     */
    private final String positionKey = "pos";
    private Menu optionsMenu;
    private Marker marker;
    private GoogleMap mapController;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Holds a restored position until the map is ready; onMapReady places it and then sets this
     * field back to null.
     */
    private LatLng pendingPosition;

    @Override
    public void onBackPressed() {

        // An empty intent with RESULT_CANCELED tells the caller no position was chosen; the custom
        // exit animation is applied right after finish().
        Intent devolver = new Intent();
        setResult(RESULT_CANCELED, devolver);
        finish();
        overridePendingTransition(R.anim.volviendo_in, R.anim.volviendo_out);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miubic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.miubic_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Only a recreated activity has saved state; the position cannot be placed yet because the
        // map does not exist until onMapReady.
        if (savedInstanceState != null) {

            pendingPosition = savedInstanceState.getParcelable(positionKey);

        }

        SupportMapFragment smf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Retaining the map fragment keeps its map across configuration changes; getMapAsync then
        // calls onMapReady on this activity.
        smf.setRetainInstance(true);
        smf.getMapAsync(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Kept so setLocatingIndicator can later swap the GPS item's action view; it stays null
        // until the menu is created.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_miubic, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // locationListener is only created after locationManager has been assigned, so a non-null
        // listener means the manager is there to unregister it.
        if (locationListener != null)
            locationManager.removeUpdates(locationListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Process the selected action
        switch (id) {

            case R.id.action_mark:

                markCenterPosition();
                break;

            case R.id.action_gps:

                // Without fine location, ask for it; request code 1 is matched in
                // onRequestPermissionsResult, which starts updates once the permission is granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

                    // When the system would not show a rationale, as on a first request or after
                    // "don't ask again", a toast shows the location error before the request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)) {

                        Toast.makeText(this,
                                getString((R.string.enviar_error_location)),
                                Toast.LENGTH_LONG
                        ).show();

                    }

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1);

                } else {

                    startLocationUpdates();

                }
                break;

            case android.R.id.home:

                onBackPressed();
                break;

        }

        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 1, used by the GPS action, is handled; a denied or cancelled request
        // just shows the location error toast.
        if (requestCode == 1) {

            // If request is cancelled, the result arrays are empty
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                startLocationUpdates();

            } else {

                Toast.makeText(this,
                        getString((R.string.enviar_error_location)),
                        Toast.LENGTH_LONG
                ).show();

            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Only a placed marker is saved; with no marker nothing is stored and onCreate leaves
        // pendingPosition null.
        if (marker != null)
            savedInstanceState.putParcelable(positionKey, marker.getPosition());

    }

    @Override
    public void onMapReady(GoogleMap mapController) {

        this.mapController = mapController;
        mapController.getUiSettings().setZoomControlsEnabled(true);
        if (pendingPosition != null) {

            placeMarker(pendingPosition);
            pendingPosition = null;

        }

        mapController.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                // Finishes with the stored marker rather than the tapped one; returning false also
                // lets the map run its default marker-click behaviour.
                finishWithMarker(ActivityMiUbic.this.marker);
                return false;

            }

        });

        mapController.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDrag(Marker mapMarker) {
            }

            @Override
            public void onMarkerDragEnd(Marker mapMarker) {
            }

            @Override
            public void onMarkerDragStart(Marker mapMarker) {

                // At drag start the dragged marker is set to the stored marker's current position.
                mapMarker.setPosition(marker.getPosition());

            }

        });

    }

    private void markCenterPosition() {

        // Does nothing before onMapReady has set mapController; otherwise a toast is shown and the
        // marker goes to the camera's current centre.
        if (mapController != null) {

            Toast.makeText(this,
                    R.string.miubic_action_search_drag,
                    Toast.LENGTH_LONG).show();

            // Clearing first keeps a single marker on the map, since placeMarker adds one each
            // call and overwrites the field.
            mapController.clear();
            placeMarker(mapController.getCameraPosition().target);

        }

    }

    private void startLocationUpdates() {

        // Get the location manager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Define the criteria how to select the location provider
        Criteria criteria = new Criteria();
        // Empty criteria with enabledOnly true return every enabled provider, for example both gps
        // and network when both are switched on.
        List<String> providers = locationManager.getProviders(criteria, true);

        // With no enabled provider, a dialog offers to open the system location settings and the
        // method returns without registering a listener.
        if (providers.size() == 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.miubic_search_hint);
            builder.setMessage(R.string.miubic_action_search_gps_disabled);

            builder.setNegativeButton(R.string.miubic_btn_cancel,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }

                    });

            builder.setPositiveButton(R.string.action_settings,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }

                    });

            builder.create();
            builder.show();

            return;

        }

        // The GPS menu item shows an indeterminate progress view until a fix arrives or a provider
        // is disabled.
        setLocatingIndicator(true);

        locationListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {

                // The first non-null fix wins: the map is cleared, the marker moved and the camera
                // centred, then updates stop.
                // Fixes that come before the map has loaded are skipped.
                if (location != null && mapController != null) {

                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    mapController.clear();
                    placeMarker(ll);

                    CameraUpdate cu = CameraUpdateFactory.newLatLng(ll);
                    Toast.makeText(getBaseContext(),
                            R.string.miubic_action_search_confirm,
                            Toast.LENGTH_SHORT).show();
                    mapController.animateCamera(cu);
                    // Removing the listener unregisters it from every provider it was requested
                    // on, so fixes from the other providers stop as well.
                    locationManager.removeUpdates(locationListener);
                    setLocatingIndicator(false);

                }

            }

            @Override
            public void onProviderDisabled(String provider) {

                // Disabling any one of the providers stops updates from all of them.
                locationManager.removeUpdates(locationListener);
                setLocatingIndicator(false);

            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

        };

        // Register the listener with the Location Manager to receive
        // location updates
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

            return;

        }

        // Reached only when fine or coarse location is granted; otherwise the method returned just
        // above.
        for (String s : providers) {

            // The GPS toast is shown once, for the GPS provider.
            if (s.equals(LocationManager.GPS_PROVIDER))
                Toast.makeText(this,
                        R.string.miubic_action_search_gps,
                        Toast.LENGTH_SHORT).show();

            // Zero minimum time and distance ask each provider for fixes as often as it can
            // deliver them; all providers share the one listener.
            locationManager.requestLocationUpdates(s, 0L, 0f, locationListener);

        }

    }

    /**
     * Sends the marker's coordinates back as doubles under the "lat" and "lng" extras with
     * RESULT_OK, then closes.
     */
    private void finishWithMarker(Marker marker) {

        Toast.makeText(this, R.string.miubic_action_done, Toast.LENGTH_SHORT).show();
        LatLng latlng = marker.getPosition();
        double lat = latlng.latitude;
        double lon = latlng.longitude;

        Intent i = new Intent();
        i.putExtra("lat", lat);
        i.putExtra("lng", lon);
        setResult(RESULT_OK, i);
        finish();

    }

    private void placeMarker(LatLng location) {

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        markerOptions.draggable(true);
        // Needs a non-null mapController; only the latest marker is kept in the field, which the
        // click handler and onSaveInstanceState read.
        marker = mapController.addMarker(markerOptions);

    }

    // Start or stop the progress indicator depending on
    // the value of the argument.
    private void setLocatingIndicator(boolean isLocating) {

        // The menu may not exist yet and the GPS item may be absent from it; in either case
        // nothing changes.
        if (optionsMenu != null) {

            MenuItem miLocation = optionsMenu.findItem(R.id.action_gps);

            if (miLocation != null) {

                if (isLocating)
                    miLocation.setActionView(R.layout.actionbar_indeterminate_progress);
                else miLocation.setActionView(null);

            }

        }

    }

}
