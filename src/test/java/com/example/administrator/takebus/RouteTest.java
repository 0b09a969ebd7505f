/*
 * Checks RouteingActivity's map, its locate button and its dial dialog, and that location updates
 * stop once the activity is destroyed. It also checks that RouteOverActivity's pay button opens
 * PayActivity. Only fine location is granted, so the call path is checked through an ACTION_DIAL
 * intent.
 */
package com.example.administrator.takebus;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.takebus.activity.PayActivity;
import com.example.administrator.takebus.activity.RouteOverActivity;
import com.example.administrator.takebus.activity.RouteingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route screen (map, locate, call with no call permission, leave) and the trip-over screen. */
public class RouteTest extends AppTest {

    @Test
    public void routeMapLocateCall() throws Exception {
        Application app = (Application) context();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<RouteingActivity> c = Robolectric.buildActivity(RouteingActivity.class).setup();
        RouteingActivity r = c.get();
        BaiduMap map = ((MapView) r.findViewById(R.id.mapview_main)).getMap();
        // The map starts at zoom 18, before any fix.
        assertEquals(18f, map.getZoom(), 0);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix comes through the LocationManager shadow; once the map holds it, both its
        // location data and its centre follow the fix.
        waitFor(() -> map.getLocationData() != null);
        assertEquals(39.9, map.getLocationData().latitude, 1e-9);
        assertEquals(116.4, map.getTarget().longitude, 1e-9);

        // Moving the map to 0,0 first shows that the locate button brings the centre back to the
        // fix.
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(0, 0)));
        r.findViewById(R.id.ima_location).performClick();
        assertEquals(39.9, map.getTarget().latitude, 1e-9);

        r.findViewById(R.id.callPhone).performClick();
        // Confirming the dialog starts a dial intent and closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOKP1).performClick();
        Intent dial = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1123456789", dial.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The full teardown must unregister every location listener, which the empty listener list
        // checks.
        c.pause().stop().destroy();
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void tripOverToPay() {
        RouteOverActivity o = Robolectric.buildActivity(RouteOverActivity.class).setup().get();
        o.findViewById(R.id.mBTPay).performClick();
        assertEquals(PayActivity.class.getName(),
                shadowOf(o).getNextStartedActivity().getComponent().getClassName());
    }
}
