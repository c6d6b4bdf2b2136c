/*
 * Shows the activity's search results as markers on a Google map and keeps one place selected
 * across redraws. Every change of the ListingViewModel results, and the map becoming ready, runs
 * rebuildMarkers. It clears the map and adds a marker for each place whose position is not exactly
 * (0, 0), storing its display fields in the snippet as a MarkerInfo string that
 * PlaceInfoWindowAdapter parses back to fill the info window. Marker ids change whenever markers
 * are re-added, so the selection is carried through rebuilds and pauses as a place id, looked up
 * through the two id maps. The first camera idle fits all markers into view unless the view came
 * from saved state.
 */
package com.bratafen.oydapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

/**
 * Muestra un mapa con los negocios de la lista
 */
public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {

    /**
     * Callback to the host activity, which onAttach casts to this type; an info-window tap reports
     * the place id of that marker through it.
     */
    public interface MarkerSelectListener {
        void onPlaceSelected(int placeId);
    }

    /**
     * Latest search results from the view model; null until the first result arrives, and
     * rebuildMarkers does nothing while it is null.
     */
    private List<PendingEntities.RadioRecord> places;
    private GoogleMap map;
    private Marker selectedMarker;
    /**
     * Place id of the selection, with 0 meaning none; rebuildMarkers reopens the info window of
     * the marker whose place has this id.
     */
    private int selectedPlaceId;
    private MarkerSelectListener listener;
    /**
     * Set when the view is created from saved state, which keeps the camera where it was instead
     * of fitting all markers.
     */
    private boolean restored;
    /**
     * True only when the current search query is exactly "%", which adds the category before the
     * subcategory in the info window.
     */
    private boolean showLocationPrefix;
    /**
     * Info-window width in pixels, set in onCreateView to 70% of the screen width.
     */
    private int infoWidth;

    /**
     * Markers currently on the map, in the order of places; zoomToMarkers and animateToMarker walk
     * this list.
     */
    private final ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Lookup in both directions between marker ids and place ids, rebuilt together with the
     * markers.
     */
    private final HashMap<String, Integer> placeIdsByMarkerId = new HashMap<>();
    private final SparseArray<String> markerIdsByPlaceId = new SparseArray<>();
    /**
     * Becomes true at the first camera idle and is never reset; until then rebuildMarkers does not
     * fit the camera, so the fit is not tried before the map has settled.
     */
    private boolean pendingZoom = false;

    private void showDetailDialog(int placeId) {
        // The map is redrawn from places first, which also puts a dragged marker back at its
        // stored position before the dialog opens.
        rebuildMarkers();
        DeleteRowDialogFragment newFragment = DeleteRowDialogFragment.newInstance(placeId);
        newFragment.show(getParentFragmentManager(), "dialog");
    }

    private void restoreSelectedPlaceId() {
        // A marker missing from the map, such as one left over from before a rebuild, gives 0,
        // which means no selection.
        Integer placeId = placeIdsByMarkerId.get(selectedMarker.getId());
        selectedPlaceId = (placeId != null) ? placeId : 0;
    }

    /**
     * Agrega relleno si se necesita para que el area cubra todos los marcadores con mayor
     * facilidad
     */
    private static LatLngBounds padBounds(LatLngBounds bounds) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        // Spans are absolute differences, so the order of the corners does not matter.
        double latitudeSpan = Math.abs(sw.latitude - ne.latitude);
        double longitudeSpan = Math.abs(sw.longitude - ne.longitude);
        // A span under 0.003 degrees is widened to about 0.006, half the shortfall on each side.
        // Example: a latitude span of 0.001 moves each edge out by 0.003 - 0.0005 = 0.0025, giving
        // a span of 0.006. Because of the else, at most one axis is widened, and latitude comes
        // first.
        if (latitudeSpan < 0.003) {
            sw = new LatLng(sw.latitude - (0.003 - latitudeSpan / 2), sw.longitude);
            ne = new LatLng(ne.latitude + (0.003 - latitudeSpan / 2), ne.longitude);
            bounds = new LatLngBounds(sw, ne);
        } else if (longitudeSpan < 0.003) {
            sw = new LatLng(sw.latitude, sw.longitude - (0.003 - longitudeSpan / 2));
            ne = new LatLng(ne.latitude, ne.longitude + (0.003 - longitudeSpan / 2));
            bounds = new LatLngBounds(sw, ne);
        }
        return bounds;
    }

    /**
     * Colocar en el visor el area que cubre todos los marcadores
     */
    private void zoomToMarkers() {
        // With no markers the camera stays where it is, since a bounds builder with no points
        // cannot be built.
        if (markers.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                builder.include(marker.getPosition());
            }
            LatLngBounds bounds = builder.build();
            bounds = padBounds(bounds);
            // Leaves 100 pixels between the bounds and the edges of the map view.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 100);
            map.moveCamera(cu);
        }
    }

    /**
     * Marker data travels as the snippet string: toString joins seven fields with SEPARATOR and
     * parse reads them back in the same order.
     */
    class MarkerInfo {
        /** The unit separator, which no name, time, notice, category or URL holds. */
        static final String SEPARATOR = "\u001F";
        String fullName = "";
        String time = "";
        String notice = "";
        String topic = "";
        String photoUrl = "";
        String iconUrl = "";
        /**
         * Stored in the snippet as decimal text and read back with Integer.parseInt.
         */
        int placeId;

        MarkerInfo() {
        }
        /**
         * Null text fields become empty strings so that toString never writes the word "null" into
         * the snippet.
         */
        MarkerInfo(String fullName, String time, String notice, String topic, String photoUrl, String iconUrl, int placeId) {
            if (fullName==null) fullName = "";
            if (time==null) time = "";
            if (notice==null) notice = "";
            if (topic==null) topic = "";
            if (photoUrl==null) photoUrl = "";
            if (iconUrl==null) iconUrl = "";
            this.fullName = fullName;
            this.time = time;
            this.notice = notice;
            this.topic = topic;
            this.photoUrl = photoUrl;
            this.iconUrl = iconUrl;
            this.placeId = placeId;
        }

        private String getTime() {
            return time;
        }
        private String getPhotoUrl() {
            return photoUrl;
        }
        private String getFullName() {
            return fullName;
        }
        private String getNotice() { return notice; }
        private int getPlaceId() {
            return placeId;
        }
        private String getIconUrl() {
            return iconUrl;
        }
        private String getTopic() {
            return topic;
        }

        /**
         * The snippet must hold exactly this layout; a '|' in a text field is kept as it is.
         */
        private void parse(String snippet) {
            StringBuilder str = new StringBuilder(snippet);
            // Each search starts one character after the previous separator, which relies on the
            // separator being a single character; the seventh field runs to the end of the string.
            int i1 = str.indexOf(SEPARATOR);
            int i2 = str.indexOf(SEPARATOR, i1 + 1);
            int i3 = str.indexOf(SEPARATOR, i2 + 1);
            int i4 = str.indexOf(SEPARATOR, i3 + 1);
            int i5 = str.indexOf(SEPARATOR, i4 + 1);
            int i6 = str.indexOf(SEPARATOR, i5 + 1);
            int end = str.length();
            fullName = str.substring(0, i1);
            time = str.substring(i1 + 1, i2);
            notice = str.substring(i2 + 1, i3);
            photoUrl = str.substring(i3 + 1, i4);
            // The field order here must match toString: name, time, notice, photo URL, place id,
            // topic, icon URL.
            placeId = Integer.parseInt(str.substring(i4 + 1, i5));
            topic = str.substring(i5 + 1, i6);
            iconUrl = str.substring(i6 + 1, end);
        }

        public String toString(){
            // Joins the fields into the single string that parse reads back.
            return String.join(SEPARATOR, fullName, time, notice, photoUrl, String.valueOf(placeId), topic, iconUrl);
        }
    }

    /**
     * Crea un nuevo marcador en el mapa
     */
    private Marker addMarker(LatLng position, String name, MarkerInfo markerInfo) {
        MarkerOptions marker = new MarkerOptions();
        // Markers are draggable so that a finished drag can open the dialog for the place.
        marker.position(position).title(name).snippet(markerInfo.toString()).draggable(true);
        return map.addMarker(marker);
    }

    private void rebuildMarkers() {
        // Until results arrive there is nothing to draw, and the current selection is left as it
        // is.
        if (places == null) return;
        // The selection is saved as a place id before map.clear removes the marker it points to.
        if (selectedMarker!=null) {
            //Recuerda el lugar seleccionado
            restoreSelectedPlaceId();
            selectedMarker = null;
        }
        markers.clear();
        placeIdsByMarkerId.clear();
        markerIdsByPlaceId.clear();
        // Without a map only the lookups are emptied; onMapReady calls this method again once the
        // map exists.
        if (map != null) {
            map.clear();
            if (places == null) return;
            for (PendingEntities.RadioRecord place : places) {
                //Agrega cada marcador
                double latitude = place.lat;
                double longitude = place.lng;
                // A place at exactly (0, 0) is treated as having no position and gets no marker.
                if (latitude != 0 || longitude != 0) {
                    //si ha calculado la ubicacion, marca la posicion
                    int placeId = place.id;
                    String name = place.adm;
                    String fullName = place.vnd;
                    // Con la busqueda "%" se muestra el prefijo antes de la ubicacion
                    String locationPrefix = place.cat;
                    String locationSuffix = place.sca;
                    String location = "";
                    // Example: category "A" and subcategory "B" give "A > B" for a "%" search and
                    // "B" otherwise.
                    if (showLocationPrefix && locationPrefix != null)
                        location = locationPrefix + " > ";
                    if (locationSuffix != null)
                        location += locationSuffix;
                    String timeString = "";
                    String noticeString = "";
                    String imgUrl = place.ftourl;
                    String iconUrl = place.thu;
                    if (imgUrl==null) imgUrl = "";
                    if (iconUrl==null) iconUrl = "";
                    final long timeValue = place.feho;

                    // A time of 0 leaves the time text empty; any other value is formatted in the
                    // device's short date and time style.
                    if (timeValue != 0) {
                        final Calendar cal = GregorianCalendar.getInstance();
                        cal.setTimeInMillis(timeValue);
                        final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                        final Date date = cal.getTime();
                        timeString = df.format(date);
                    }
                    final String notice = place.notex;
                    if (notice != null) {
                        // Se agregan tres puntos cuando el texto excede cierto tamaño.
                        final StringBuilder notprotegido = new StringBuilder(notice);
                        // Notices longer than 50 characters are cut to the first 50 plus "...", so
                        // a 60-character notice is shown as 53 characters.
                        if (notprotegido.length() > 50) {
                            noticeString = notprotegido.substring(0, 50) + "...";
                        } else {
                            noticeString = notprotegido.toString();
                        }
                    }
                    LatLng position = new LatLng(latitude, longitude);
                    Marker marker = addMarker(position, name, new MarkerInfo(fullName, timeString, noticeString, location, imgUrl, iconUrl, placeId));
                    // Reopens the info window of the place that was selected before the rebuild.
                    if (placeId == selectedPlaceId) {
                        //mostrar si fue seleccionado
                        marker.showInfoWindow();
                        selectedMarker = marker;
                    }
                    markers.add(marker);
                    final String markerId = marker.getId();
                    placeIdsByMarkerId.put(markerId, placeId);
                    markerIdsByPlaceId.put(placeId, markerId);
                }
            }
            // Fits the camera only after the first idle has happened and only when the state was
            // not restored.
            if (pendingZoom && !restored) {
                zoomToMarkers();
            }
        }
    }

    /**
     * Centrar la vista a un marcador específico
     */
    void animateToMarker(int placeId) {
        // A place id with no marker gives a null id, which matches no marker, so nothing happens.
        String markerId = markerIdsByPlaceId.get(placeId);
        for (Marker marker: markers) {
            if (marker.getId().equals(markerId)) {
                CameraUpdate cu = CameraUpdateFactory.newLatLng(marker.getPosition());
                map.moveCamera(cu);

                // The Handler is bound to the looper of the calling thread, and the animation
                // steps run on it.
                final Handler handler = new Handler();
                final long start = SystemClock.uptimeMillis();
                final Interpolator interpolator = new LinearInterpolator();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long elapsed = SystemClock.uptimeMillis() - start;
                        // The fraction grows from 0 to 1 over 500 ms, checked about every 100 ms,
                        // so the marker moves in roughly five steps.
                        float t = interpolator.getInterpolation((float) elapsed / 500);

                        // Moves the vertical anchor from 0 to 1, so the marker slides down onto
                        // its point on the map.
                        marker.setAnchor(0.5f, Math.min(t, 1f));

                        if (t < 1.0) handler.postDelayed(this, 100);
                        else {
                            // At the end the info window is opened unless this marker was already
                            // the selected one; the window of any other selected marker is closed
                            // first.
                            if (selectedMarker != null) {
                                if (marker.equals(selectedMarker)) {
                                    return;
                                }
                                selectedMarker.hideInfoWindow();
                            }
                            marker.showInfoWindow();
                            selectedMarker = marker;
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the contents of the info window from the marker's title and snippet. A picture that
     * finishes loading is kept in photoBitmap or iconBitmap, and the window is reopened so that
     * getInfoContents runs again and uses it.
     */
    private class PlaceInfoWindowAdapter implements GoogleMap.InfoWindowAdapter, ImageLoader.ImageLoadListener {
        private Marker marker;
        private ImageView photoView;
        private ImageView iconView;
        /**
         * Each picture is kept only for the next getInfoContents call, which sets it to null after
         * use.
         */
        private Bitmap photoBitmap;
        private Bitmap iconBitmap;
        private final ImageLoader imageLoader;
        private final IconLoader iconLoader;
        private final int thumbSize;

        PlaceInfoWindowAdapter() {
            // Reads resources, so the adapter can only be built while the fragment is attached,
            // which onMapReady checks.
            thumbSize = getResources().getDimensionPixelSize(R.dimen.foto_thumbnail_dimension);
            imageLoader = new ImageLoader(thumbSize, true);
            imageLoader.setListener(this);
            iconLoader = new IconLoader(MyApp.appContext);
        }

        /**
         * Prepara y llena la vista de ventana de información, con información de imagen y texto
         */
        @Override
        @SuppressLint("InflateParams") // No hay vista padre para este layout.
        public View getInfoContents(Marker marker) {
            this.marker = marker;
            // Inflated without a parent because the map draws the returned view itself instead of
            // placing it in the view tree.
            View v = getActivity().getLayoutInflater().inflate(R.layout.info_window_layout, null);
            RelativeLayout layout = v.findViewById(R.id.info_wind_relative_layout_principal);
            TextView tvUserName = v.findViewById(R.id.info_wind_user_name);
            TextView tvFullName = v.findViewById(R.id.info_wind_full_name);
            TextView tvTime = v.findViewById(R.id.info_wind_fechora);
            TextView tvNotice = v.findViewById(R.id.info_wind_notic);
            TextView tvTopics = v.findViewById(R.id.info_wind_topic);
            photoView = v.findViewById(R.id.info_wind_foto);
            iconView = v.findViewById(R.id.info_wind_icon);

            // Fixes the width to infoWidth and lets the height follow the content.
            layout.setLayoutParams(new LinearLayout.LayoutParams(infoWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            tvUserName.setText(marker.getTitle());
            MarkerInfo markerInfo = new MarkerInfo();
            // The snippet must have been written by MarkerInfo.toString in addMarker.
            markerInfo.parse(marker.getSnippet());
            String iconUrl = markerInfo.getIconUrl();
            // A finished icon load is used at once; otherwise a non-empty icon URL starts a load.
            if (iconBitmap != null) {
                iconView.setImageBitmap(iconBitmap);
            } else if (!iconUrl.equals("")) {
                iconLoader.load(iconUrl, iconView);
            }
            int placeId = markerInfo.getPlaceId();
            tvTime.setText(markerInfo.getTime());
            tvNotice.setText(markerInfo.getNotice());
            tvFullName.setText(markerInfo.getFullName());
            final String topics = markerInfo.getTopic();
            if (TextUtils.isEmpty(topics)) {
                tvTopics.setVisibility(View.GONE);
            } else {
                tvTopics.setVisibility(View.VISIBLE);
                tvTopics.setText(topics);
            }
            final String photoUrl = markerInfo.getPhotoUrl();
            // A finished photo is shown first; an empty URL hides the view, and the literal value
            // "ftourl" shows the not-available picture.
            if (photoBitmap != null) {
                photoView.setVisibility(View.VISIBLE);
                photoView.setImageBitmap(photoBitmap);
            } else if (photoUrl.equals("")) {
                photoView.setVisibility(View.GONE);
            } else if (photoUrl.equals("ftourl")) {
                Bitmap bitmap = AppUtils.decodeResource(R.drawable.ic_image_not_available, thumbSize);
                photoView.setVisibility(View.VISIBLE);
                photoView.setImageBitmap(bitmap);
            } else {
                // Other URLs start a load; when it finishes, onImageLoaded stores the photo and
                // redraws the window.
                final Uri uri = AppUtils.parseUri(photoUrl);
                String realUrl = AppUtils.extractUrl(photoUrl);
                photoView.setVisibility(View.VISIBLE);
                imageLoader.display(realUrl, uri, placeId, photoView, false);
            }
            // Cleared so that a picture loaded for this marker is not shown in the window of the
            // next marker.
            photoBitmap = null;
            iconBitmap = null;
            return v;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public void onLoadStarted(ImageView imageView) {}

        /**
         * Una imagen ha terminado de cargar, regenerar la vista con la misma
         */
        @Override
        public void onImageLoaded(ImageView imageView, ImageEntry entry) {
            // Ignores loads that finish after the fragment has left, after the window has closed,
            // or for views from an older window.
            if (isAdded()) {
                if (marker == null) return;
                if (!marker.isInfoWindowShown()) return;
                if (imageView == photoView) {
                    photoBitmap = entry.getImage();
                }
                else if (imageView == iconView) {
                    iconBitmap = entry.getImage();
                }
                else return;
                // Closing and reopening the window makes the map call getInfoContents again, which
                // now uses the stored picture.
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Guarda la actividad como receptora de la seleccion de lugares
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement MarkerSelectListener, or this cast throws
        // ClassCastException.
        listener = (MarkerSelectListener) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeps this instance when the activity is recreated, so places and the selected place id
        // are kept.
        setRetainInstance(true);
        final ListingViewModel viewModel = new ViewModelProvider(getActivity()).get(ListingViewModel.class);
        viewModel.getSearchResults().observe(this, new Observer<List<PendingEntities.RadioRecord>>() {
            @Override
            public void onChanged(List<PendingEntities.RadioRecord> entities) {
                // The view model belongs to the activity, so the results are shared with the
                // activity's other screens.
                showLocationPrefix = "%".equals(viewModel.getSearchQuery());
                places = entities;
                rebuildMarkers();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inicializa el mapa y calcula el ancho de la información según la pantalla
        getMapAsync(this);
        // The old map is dropped here; onMapReady sets the new one that getMapAsync delivers.
        map = null;
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // Example: a screen 1080 pixels wide gives an info window 756 pixels wide.
        infoWidth = size.x*70/100;
        // Any saved state counts as a restore, and from then on the automatic fit of the markers
        // is skipped.
        if (savedInstanceState != null) restored = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        //Remueve todo y guarda la configuración
        markers.clear();
        // The selection and the map type are saved only when a map exists.
        if (map != null) {
            if (selectedMarker != null) {
                //Recuerda el lugar seleccionado
                restoreSelectedPlaceId();
                selectedMarker = null;
            } else {
                selectedPlaceId = 0;
            }
            final Activity activity = getActivity();
            if (activity != null) {
                final SharedPreferences sharedPref =
                        activity.getSharedPreferences(
                                "PFM", Context.MODE_PRIVATE);
                // Saved as the map type that onMapReady reads back.
                sharedPref.edit().putInt("PTM", map.getMapType()).apply();
            }
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        // Keeps the top 165 pixels of the map clear of controls and camera fits.
        map.setPadding(0, 165, 0, 0);
        final SharedPreferences sharedPref =  MyApp.appContext.getSharedPreferences(
                        "PFM", Context.MODE_PRIVATE);
        // Uses type 1 when no type has been saved yet.
        final int mapType = sharedPref.getInt("PTM", 1);
        map.setMapType(mapType);
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //si ya hay uno seleccionado, se esconde su infoWindow
                if (selectedMarker != null) {
                    selectedMarker.hideInfoWindow();
                    // Tapping the selected marker again closes its window and clears the
                    // selection.
                    if (marker.equals(selectedMarker)) {
                        selectedMarker = null;
                        selectedPlaceId = 0;
                        return true;
                    }
                }
                marker.showInfoWindow();
                selectedMarker = marker;

                // Moves the camera at once, without animation, to center the tapped marker.
                CameraUpdate cu = CameraUpdateFactory.newLatLng(marker.getPosition());
                map.moveCamera(cu);
                // Returning true stops the map's default tap handling, since the window and camera
                // are handled above.
                return true;
            }
        });

        // The adapter constructor reads resources, so it is only built while the fragment is
        // attached.
        if (isAdded()) {
            PlaceInfoWindowAdapter placeInfoAdapter = new PlaceInfoWindowAdapter();
            map.setInfoWindowAdapter(placeInfoAdapter);
        }

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Looks up the tapped marker's place id and passes it to the host activity.
                final int placeId = placeIdsByMarkerId.get(marker.getId());
                listener.onPlaceSelected(placeId);
            }
        });

        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {}

            @Override
            public void onMarkerDrag(Marker marker) {}

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // The dialog opens once the drag is over, and showDetailDialog puts the dragged
                // marker back in its place.
                final int placeId = placeIdsByMarkerId.get(marker.getId());
                showDetailDialog(placeId);
            }
        });

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Only the first idle fits the markers: later moves, to a tapped marker or to a
                // row's place, keep their view.
                if (pendingZoom) return;
                pendingZoom = true;
                // Fits the markers when the map first goes idle; this is skipped after a restore,
                // but pendingZoom is still set.
                if (!restored) zoomToMarkers();
            }
        });
        // Draws any results that arrived before the map was ready.
        rebuildMarkers();
    }

    int getMapType() {
        if (map != null) return map.getMapType();
        // Gives 0 before the map is ready.
        return 0;
    }
}
