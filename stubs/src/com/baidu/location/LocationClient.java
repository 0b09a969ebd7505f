// Stand-in for the location SDK's client (no location device of its own): takes fixes from the
// platform LocationManager, city and address from the platform Geocoder, and hands them to the
// listeners on the main thread. Coordinates are passed on as the platform gives them.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        try {
            Location last = null;
            for (String provider : lm.getProviders(true)) {
                // With a scan span under 1000 ms, the real SDK makes a single fix. Here the span
                // only becomes the platform's minimum update interval, so fixes keep arriving
                // until stop.
                lm.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, platformListener, Looper.getMainLooper());
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                deliver(last);
            }
        } catch (SecurityException e) {
            // no location permission: no fixes
        }
    }

    public void stop() {
        started = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(platformListener);
        }
    }

    // Looks the address up off the main thread, then calls the listeners on the main thread.
    private void deliver(final Location location) {
        final boolean needAddress = option.needAddress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null;
                String addr = null;
                if (needAddress) {
                    try {
                        if (Geocoder.isPresent()) {
                            List<Address> list = new Geocoder(context).getFromLocation(
                                    location.getLatitude(), location.getLongitude(), 1);
                            if (list != null && !list.isEmpty()) {
                                Address a = list.get(0);
                                city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                                if (a.getMaxAddressLineIndex() >= 0) {
                                    addr = a.getAddressLine(0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // no address
                    }
                }
                final BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), city, addr);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        for (BDLocationListener l : new ArrayList<>(listeners)) {
                            l.onReceiveLocation(fix);
                        }
                    }
                });
            }
        }).start();
    }
}
