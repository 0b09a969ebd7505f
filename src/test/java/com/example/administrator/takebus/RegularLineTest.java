/*
 * Drives the regular-line tab of MainActivity under Robolectric against the server reached through
 * AppTest's helpers, then checks both the screen and the orders the server stores. A Geocoder
 * shadow answers every address look-up from a static list that place() fills, so each test sets
 * its place before acting. open() builds the activity and finds the tab's fragment view, and fix()
 * feeds a GPS fix and waits for the map to hold it. route(), people() and click() work the form.
 * orders() reads back what was posted, and waitingOpened() checks the hand-off to WaitingActivity.
 */
package com.example.administrator.takebus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.activity.MainActivity;
import com.example.administrator.takebus.activity.WaitingActivity;
import com.example.administrator.takebus.fragment.RegularFragment;
import com.example.administrator.takebus.map.PoiSearchPlace;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a regular line: route, people, whole car or seat, price, time, pick-up, order. */
@Config(shadows = RegularLineTest.Geo.class)
public class RegularLineTest extends AppTest {

    /** The device's geocoder service: answers every look-up with the places set by the test. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Static, so every test and every Geocoder instance share it. place() replaces it with a
         * one-entry list, and the failure test swaps in an empty list so that look-ups find
         * nothing.
         */
        static List<Address> found = new ArrayList<>();

        /**
         * Reports the service as available, so Geocoder.isPresent() is true under this shadow.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Both look-ups ignore their coordinates, name and max count and return the same list
         * object, so the next look-up sees whatever found holds at that moment.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return found;
        }
    }

    private MainActivity main;
    private View page;

    private static void place(String line) {
        Address a = new Address(Locale.CHINA);
        a.setLocality("郑州");
        a.setAddressLine(0, line);
        a.setLatitude(34.76);
        a.setLongitude(113.65);
        Geo.found = new ArrayList<>();
        Geo.found.add(a);
    }

    /**
     * Permissions are granted before the activity is built so that its setup may use location and
     * storage. Idling after the tab switch lets the fragment attach before its view is looked up,
     * and page stays null if no RegularFragment is attached.
     */
    private void open() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(1).select();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RegularFragment) {
                page = f.getView();
            }
        }
    }

    /**
     * Simulates a GPS fix through the LocationManager shadow, then waits until the Baidu map holds
     * location data, so any step after this call runs with the fix already on the map.
     */
    private void fix() throws Exception {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(34.76);
        l.setLongitude(113.65);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        final BaiduMap map = ((MapView) page.findViewById(R.id.id_RGbmapView)).getMap();
        waitFor(() -> map.getLocationData() != null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Each click is followed by idle(), so handlers that the click posts to the main looper have
     * run before the test reads the screen.
     */
    private void click(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /**
     * row is zero-based. The dialog's item listener is set only once its list has loaded, hence
     * the wait. setSelection scrolls the row into view, and the child index is row minus the first
     * visible position because a ListView keeps children only for rows on screen; for row 2 with
     * row 0 at the top, child 2 is clicked.
     */
    private void route(int row) throws Exception {
        click(R.id.SelectRoutsRG);
        final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.regularListView);
        waitFor(() -> list.getOnItemClickListener() != null);
        list.setSelection(row);
        idle();
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
    }

    /**
     * The wheel is scrolled by (n - 1) item heights, measured on the first item, so n = 2 moves it
     * one item and n = 1 leaves it in place. The ACTION_UP ends the touch, and the 300 ms idle
     * lets the wheel settle before 确定 is pressed.
     */
    private void people(int n) {
        click(R.id.selectPeoNumRG);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup wheel = (ViewGroup) pop.findViewById(R.id.peopleWheel);
        wheel.scrollTo(0, (n - 1) * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        pop.findViewById(R.id.te_ok).performClick();
    }

    /**
     * Reads the pt array of the orderwhole reply for this account, using a token built with
     * abc123; the tests read index 0 as the order just placed.
     */
    private static JSONArray orders(String phone) throws Exception {
        return new JSONObject(post("/App/App/orderwhole", "account", phone, "token", token(phone, "abc123")))
                .getJSONObject("data").getJSONArray("pt");
    }

    /**
     * Formats the current time without zero padding, so 9 hours and 5 minutes give 9时5分, in the
     * same pattern the time field is compared against.
     */
    private static String now() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日"
                + c.get(Calendar.HOUR_OF_DAY) + "时" + c.get(Calendar.MINUTE) + "分";
    }

    /**
     * The start may come some time after the click, so the test polls for it. It then checks for
     * WaitingActivity with action actionIdDDReg and a finishing MainActivity, and returns the
     * intent so that the caller can match idDDReg to the stored order id.
     */
    private Intent waitingOpened() throws Exception {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent w = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitingActivity.class.getName(), w.getComponent().getClassName());
        assertEquals("actionIdDDReg", w.getAction());
        assertTrue(main.isFinishing());
        return w;
    }

    /** Pick-up from the location fix, the third route, two seats, the current time; the order opens WaitingActivity. */
    @Test
    public void seatsFromTheLocation() throws Exception {
        String phone = loggedIn("abc123");
        place("郑州市金水区花园路1号");
        // before is taken before the screen is built, and the field may match either it or a fresh
        // now(), so a minute boundary passing during open() does not fail the test.
        String before = now();
        open();
        String time = text(R.id.timeRG);
        assertTrue(time, time.equals(before) || time.equals(now()));
        fix();
        // With the fix in place, the locate button fills the pick-up field with the shadow's
        // single address line.
        click(R.id.LocaRG);
        assertEquals("郑州市金水区花园路1号", text(R.id.upCarPlaceRG));
        route(2);
        assertEquals("郑州 ⇋ 新郑机场", text(R.id.SelectRoutsRG));
        people(2);
        assertEquals("2", text(R.id.selectPeoNumRG));
        assertEquals("60.0", text(R.id.priceRG));
        click(R.id.ljjcRG);
        Intent w = waitingOpened();
        JSONObject o = orders(phone).getJSONObject(0);
        assertEquals(o.getString("id"), w.getStringExtra("idDDReg"));
        assertEquals("新郑机场 2 60.0 郑州市金水区花园路1号", o.getString("destination") + " " + o.getString("rid")
                + " " + o.getString("price") + " " + o.getString("addresses"));
        // Turns the displayed time into the stored gotime form: 年 and 月 become -, 日 becomes a
        // space, 时 becomes : and 分 is dropped, so Y年M月D日H时m分 becomes Y-M-D H:m.
        assertEquals(time.replaceAll("[年月]", "-").replace("日", " ").replace("时", ":").replace("分", ""),
                o.getString("gotime"));
    }

    /** Pick-up chosen in PoiSearchPlace, the whole car of the first route. */
    @Test
    public void wholeCarFromPoiSearchPlace() throws Exception {
        String phone = loggedIn("abc123");
        place("郑州市二七广场");
        open();
        fix();
        // Tapping the pick-up field starts PoiSearchPlace with city 郑州 and who 1, checked as one
        // joined string. The test runs that activity itself from the same intent and hands its
        // result back to MainActivity with receiveResult, since Robolectric does not pass results
        // between activities by itself.
        click(R.id.upCarPlaceRG);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(PoiSearchPlace.class.getName(), pick.getComponent().getClassName());
        assertEquals("郑州1", pick.getStringExtra("city") + pick.getStringExtra("who"));
        PoiSearchPlace poi = Robolectric.buildActivity(PoiSearchPlace.class, pick).setup().get();
        ((EditText) poi.findViewById(R.id.poiPlace)).setText("二七广场");
        poi.findViewById(R.id.poiOK).performClick();
        shadowOf(main).receiveResult(pick, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        assertEquals("二七广场", text(R.id.upCarPlaceRG));
        route(0);
        // The whole-car choice sets the price to this route's chartered fare of 120, with no
        // people count chosen.
        click(R.id.yesBao);
        assertEquals("120", text(R.id.priceRG));
        click(R.id.ljjcRG);
        Intent w = waitingOpened();
        JSONObject o = orders(phone).getJSONObject(0);
        assertEquals(o.getString("id"), w.getStringExtra("idDDReg"));
        assertEquals("开封 3 120 二七广场", o.getString("destination") + " " + o.getString("rid")
                + " " + o.getString("price") + " " + o.getString("addresses"));
    }

    /** No price before a route; the chartered price whatever the people; 确定 on the unmoved wheel keeps 3 people. */
    @Test
    public void priceRules() throws Exception {
        open();
        click(R.id.yesBao);
        assertEquals("", text(R.id.priceRG));
        route(1);
        people(1);
        assertEquals("220", text(R.id.priceRG));
        click(R.id.noBao);
        // The pop-up is confirmed without scrolling, so the count is the wheel's starting value,
        // shown as 3人.
        click(R.id.selectPeoNumRG);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.te_ok).performClick();
        assertEquals("3人", text(R.id.selectPeoNumRG));
        // Back on seats, the price follows the count: three people on this route show 135.0.
        assertEquals("135.0", text(R.id.priceRG));
    }

    /** Nothing is posted until a fix, pick-up, route and login are there; unknown places and refusals stop it; a retry posts once. */
    @Test
    public void nothingPostedOnMissingFieldsOrFailures() throws Exception {
        String phone = loggedIn("abc123");
        place("郑州市金水区花园路1号");
        open();
        // LocaRG is pressed before any fix, so the pick-up field stays empty and the first submit
        // stops at the pick-up toast.
        click(R.id.LocaRG);
        fix();
        click(R.id.ljjcRG);
        assertEquals("上车地点不能为空!", ShadowToast.getTextOfLatestToast());
        // After the fix the same button fills the field, so the next missing item reported is the
        // route.
        click(R.id.LocaRG);
        click(R.id.ljjcRG);
        assertEquals("选择路线不能为空!", ShadowToast.getTextOfLatestToast());
        route(1);
        // With the token entry in the login preferences overwritten, submit opens LoginActivity
        // instead of posting.
        SharedPreferences sp = context().getSharedPreferences("login", Context.MODE_PRIVATE);
        sp.edit().putString("token", "").commit();
        click(R.id.ljjcRG);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        sp.edit().putString("token", token(phone, "abc123")).commit();
        // With the Geocoder shadow finding nothing, submit shows two toasts, the last being 地址有误!.
        // The count is taken before the click so that the wait ends only after both have appeared.
        Geo.found = new ArrayList<>();
        final int shown = ShadowToast.shownToastCount();
        click(R.id.ljjcRG);
        waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals("地址有误!", ShadowToast.getTextOfLatestToast());

        place("郑州市金水区花园路1号");
        // A token built with a different password is refused: the failure toast shows, no activity
        // starts and the account still has no orders.
        sp.edit().putString("token", token(phone, "wrong1")).commit();
        click(R.id.ljjcRG);
        waitFor(() -> "下单失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, orders(phone).length());

        // With the right token restored, one more submit opens WaitingActivity and leaves exactly
        // one stored order, so none of the refused attempts stored anything.
        sp.edit().putString("token", token(phone, "abc123")).commit();
        click(R.id.ljjcRG);
        waitingOpened();
        assertEquals(1, orders(phone).length());
    }
}
