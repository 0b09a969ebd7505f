/*
 * Tests the ordinary-line booking form on the main activity's first tab from end to end. Helpers
 * fill each field the way a user would. The place fields go through PoiSearchPlace and back via a
 * result, the time through the date dialog, and the head count through the wheel popup. The main
 * test submits, follows the order id passed to WaitingActivity, and reads the order back from the
 * server before and after a driver takes it. The second test taps call after each field in turn to
 * pin the order of the form's checks, then has the final order refused through a bad token.
 */
package com.example.administrator.takebus;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.activity.MainActivity;
import com.example.administrator.takebus.activity.WaitingActivity;
import com.example.administrator.takebus.map.PoiSearchPlace;
import com.example.administrator.takebus.utils.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking an ordinary line on the main screen's first tab. */
public class NomalLineTest extends AppTest {

    /**
     * Set by each test before any helper runs; every helper reads its views from this activity.
     */
    private MainActivity main;

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast, not one tied to this tap: if the tap shows no toast, an earlier
     * toast's text comes back.
     */
    private String toastAfterCall() {
        main.findViewById(R.id.callNL).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a place field, fills PoiSearchPlace as started by the fragment and hands its answer back. */
    private Intent pickPlace(int field, String city, String place) {
        main.findViewById(field).performClick();
        // Keeps the fragment's launch intent and returns it so callers can check the extras the
        // fragment sent.
        Intent asked = shadowOf(main).getNextStartedActivity();
        // Building PoiSearchPlace from that same intent gives it the fragment's extras, as a real
        // launch would.
        PoiSearchPlace poi = Robolectric.buildActivity(PoiSearchPlace.class, asked).setup().get();
        ((TextView) poi.findViewById(R.id.poiCity)).setText(city);
        ((TextView) poi.findViewById(R.id.poiPlace)).setText(place);
        poi.findViewById(R.id.poiOK).performClick();
        assertTrue(poi.isFinishing());
        // The two activities are built separately, so the result code and intent are handed back
        // to main by hand.
        shadowOf(main).receiveResult(asked, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        return asked;
    }

    private void pickTime() {
        main.findViewById(R.id.timeNL).performClick();
        // Confirms the dialog without turning any wheel, so the time is whatever the dialog starts
        // on; the test later reads it back from the field instead of assuming a value.
        ShadowDialog.getLatestDialog().findViewById(R.id.dateOk).performClick();
    }

    private void pickThreePeople() {
        main.findViewById(R.id.peoNumNL).performClick();
        View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        WheelView wheel = (WheelView) popup.findViewById(R.id.peopleWheel);
        // Runs pending main-looper work so the wheel's rows are laid out and have a height before
        // one is measured.
        ShadowLooper.idleMainLooper();
        // Scrolls down two row heights, measured from the first row inside the wheel's first
        // child. Two rows past the top lands on the third entry, which the test expects to show as
        // 3 people.
        wheel.scrollTo(0, 2 * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        // Lifting the finger lets the wheel settle on the row under it; the 200 ms of idle time
        // lets that settling run before OK is pressed.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        popup.findViewById(R.id.te_ok).performClick();
    }

    /** Places via PoiSearchPlace, time via the date dialog, people via the wheel; the order reaches the server. */
    @Test
    public void bookOrdinaryLine() throws Exception {
        String phone = loggedIn("abc123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent up = pickPlace(R.id.upPlaceNL, "北京", "天安门");
        // The extras tell PoiSearchPlace which field it fills: 1 for pick-up and 2 for drop-off.
        // The drop-off request also carries the pick-up city chosen first.
        assertEquals("1", up.getStringExtra("who"));
        Intent down = pickPlace(R.id.downPlaceNL, "天津", "天津站");
        assertEquals("2", down.getStringExtra("who"));
        assertEquals("北京", down.getStringExtra("city"));
        pickTime();
        pickThreePeople();
        assertEquals("天安门|天津站|3人", text(R.id.upPlaceNL) + "|" + text(R.id.downPlaceNL) + "|" + text(R.id.peoNumNL));
        // Converts the displayed time to the server's form: a text like 2030年01月02日08时00分 becomes
        // 2030-01-02 08:00.
        String gotime = text(R.id.timeNL).replaceAll("[年月]", "-").replace("日", " ").replace("时", ":").replace("分", "");

        main.findViewById(R.id.callNL).performClick();
        // The fragment is expected to finish the activity once the server accepts the order, so
        // waiting for finishing waits for that reply.
        waitFor(main::isFinishing);
        Intent waiting = shadowOf(main).getNextStartedActivity();
        assertEquals(WaitingActivity.class.getName(), waiting.getComponent().getClassName());
        assertEquals("idSta", waiting.getAction());
        String id = waiting.getStringExtra("idSta");
        String token = token(phone, "abc123");
        // Before any driver takes the order, this query with status 3 is expected to get a 202
        // reply.
        assertTrue(post("/App/App/norwait", "id", id, "account", phone, "token", token, "status", "3").contains("\"202\""));
        // A driver takes the order; after that, the same query returns the order's data.
        post("/App/Driver/take", "id", id, "username", "王师傅", "carnum", "京A12345", "phone", "13900000000");
        JsonObject o = JsonParser.parseString(post("/App/App/norwait", "id", id, "account", phone, "token", token,
                "status", "3")).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("北京|天安门|天津|天津站|3", o.get("city").getAsString() + "|" + o.get("addresses").getAsString()
                + "|" + o.get("destination").getAsString() + "|" + o.get("down").getAsString() + "|"
                + o.get("numpeo").getAsString());
        // The order list must carry the time exactly as the screen showed it, after the conversion
        // above.
        assertTrue(post("/App/App/orderwhole", "account", phone, "token", token).contains("\"gotime\": \"" + gotime + "\""));
    }

    /** Order of the checks before a call, PoiSearchPlace's own checks, no login, a refused order. */
    @Test
    public void emptyFieldsNoLoginAndRefusal() throws Exception {
        // Without a login, the call button is expected to open LoginActivity before any field is
        // checked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.callNL).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        loggedIn("abc123");
        assertEquals("上车地点不能为空!", toastAfterCall());
        main.findViewById(R.id.upPlaceNL).performClick();
        PoiSearchPlace poi = Robolectric.buildActivity(PoiSearchPlace.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // With both fields empty the city check fires first; with a city filled in, the place
        // check fires. The screen stays open while either check fails.
        poi.findViewById(R.id.poiOK).performClick();
        assertEquals("城市不能为空!", ShadowToast.getTextOfLatestToast());
        ((TextView) poi.findViewById(R.id.poiCity)).setText("北京");
        poi.findViewById(R.id.poiOK).performClick();
        assertEquals("地点不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(poi.isFinishing());
        pickPlace(R.id.upPlaceNL, "北京", "天安门");
        assertEquals("下车地点不能为空!", toastAfterCall());
        pickPlace(R.id.downPlaceNL, "天津", "天津站");
        assertEquals("用车时间不能为空!", toastAfterCall());
        pickTime();
        assertEquals("上车人数不能为空!", toastAfterCall());
        pickThreePeople();
        // A token the server refuses makes the final call fail, so the activity must stay open
        // after the failure toast.
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("token", "0123").commit();
        main.findViewById(R.id.callNL).performClick();
        waitFor(() -> "下单失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
    }
}
