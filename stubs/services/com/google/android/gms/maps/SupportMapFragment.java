/*
 * Stand-in for Google Maps' SupportMapFragment (the Maps SDK needs Google Play services' map
 * renderer, which these machines lack): a fragment whose view is the map's plain view (see
 * GoogleMap); getMapAsync hands the map over on the main thread once the view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        new Handler(Looper.getMainLooper()).post(this::handOver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map = new GoogleMap(view);
        new Handler(Looper.getMainLooper()).post(this::handOver);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    private void handOver() {
        while (map != null && !waiting.isEmpty()) {
            waiting.remove(0).onMapReady(map);
        }
    }
}
