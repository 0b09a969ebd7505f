// Stand-in for the map SDK's geocoder (no map server here): resolves with the platform Geocoder
// on a background thread and answers later on the main thread, to the listener set by then.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class GeoCoder {
    private volatile OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final Context context = BMapManager.getContext();
        final String query = option.address.contains(option.city) ? option.address : option.city + option.address;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLng found = null;
                try {
                    if (context != null && query.length() > 0 && Geocoder.isPresent()) {
                        List<Address> list = new Geocoder(context).getFromLocationName(query, 1);
                        if (list != null && !list.isEmpty() && list.get(0).hasLatitude() && list.get(0).hasLongitude()) {
                            // This point is in the platform geocoder's coordinates, whereas the
                            // real SDK answers in its own map coordinates. The point can therefore
                            // sit apart from where the real map would place it.
                            found = new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
                        }
                    }
                } catch (Exception e) {
                    found = null;
                }
                final GeoCodeResult result = new GeoCodeResult(found);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        OnGetGeoCoderResultListener l = listener;
                        if (l != null) {
                            l.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }
}
