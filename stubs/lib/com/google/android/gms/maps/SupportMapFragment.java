// Stand-in for the Google Maps Android API (com.google.android.gms.maps, not served from Maven
// Central): a support-library fragment that shows a map view and hands its GoogleMap to the
// callbacks given to getMapAsync once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MapCanvasView view = new MapCanvasView(inflater.getContext());
        map = new GoogleMap(new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        });
        view.setMap(map);
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
    }

    /**
     * The callback runs later on the main thread, never inside this call.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pending.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap readyMap = map;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (map == readyMap && readyMap != null) {
                    callback.onMapReady(readyMap);
                }
            }
        });
    }
}
