/*
 * Places a normal order through the server and moves it through driver actions (take, give back,
 * finish) posted straight to the server. It checks how WaitingActivity, opened with the action and
 * extra each booking screen uses, follows those changes through its polls. Main-looper time is
 * advanced by hand: poll() steps it one second at a time until a condition holds, and settle()
 * runs eight such steps with short real sleeps between them. Cancelling, dialling the driver and
 * leaving the screen after locating are covered too.
 */
package com.example.administrator.takebus;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.takebus.activity.MainActivity;
import com.example.administrator.takebus.activity.PayActivity;
import com.example.administrator.takebus.activity.WaitingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for the car: the screen polls the order that the booking screens pass to it. */
public class WaitingTest extends AppTest {

    /**
     * The id is cut out of the whole reply by a regex, with (?s) letting . match newlines, so a
     * reply containing "id": "42" gives 42. Without a match, replaceAll returns the reply
     * unchanged.
     */
    private static String order(String phone) throws Exception {
        return post("/App/App/nomalcallcar", "token", token(phone, "abc123"), "account", phone,
                "city", "北京市", "addresses", "天安门", "destination", "天津市", "down", "天津站",
                "gotime", "2030-1-2 8:30", "numpeo", "2").replaceAll("(?s).*\"id\": \"(\\d+)\".*", "$1");
    }

    /**
     * A driver takes the order with a fixed car number and phone, which later checks expect on
     * screen and in the dial intent.
     */
    private static void take(String id, String driver) throws Exception {
        post("/App/Driver/take", "id", id, "username", driver, "carnum", "京A12345", "phone", "13800000001");
    }

    /**
     * Action and key are separate so that each booking screen's pair can be reproduced, such as
     * actionIdDDReg with idDDReg.
     */
    private static WaitingActivity open(String action, String key, String id) {
        Intent i = new Intent(context(), WaitingActivity.class).setAction(action).putExtra(key, id);
        return Robolectric.buildActivity(WaitingActivity.class, i).setup().get();
    }

    private static String text(WaitingActivity w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    /** Lets the screen's one-second polls run until the condition holds. */
    private static void poll(Callable<Boolean> c) throws Exception {
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return c.call();
        });
    }

    private static void popupOk(WaitingActivity w) {
        shadowOf(w.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.te_ok).performClick();
    }

    /**
     * Real 60 ms sleeps between the simulated seconds let work outside the main looper catch up;
     * the loop covers eight simulated seconds in all.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(60);
        }
    }

    @Test
    public void waitTakenGivenBackFinishedPay() throws Exception {
        String phone = loggedIn("abc123");
        String id = order(phone);
        WaitingActivity w = open("idSta", "idSta", id);
        // Before any driver acts, the screen shows the waiting title, driver info is gone and the
        // cancel button te_qu is visible.
        settle();
        assertEquals("等待接单", text(w, R.id.te_title));
        assertEquals(View.GONE, w.findViewById(R.id.carManInfo).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.te_qu).getVisibility());

        // Once the order is taken, the driver's name and car number appear, the title changes,
        // driver info shows and te_qu turns invisible.
        take(id, "王师傅");
        poll(() -> "王师傅".equals(text(w, R.id.shifuNorOder)));
        System.out.println("Waiting screen shows: " + texts(w));
        assertEquals("京A12345", text(w, R.id.carTypeNorOrder));
        assertEquals("行程中", text(w, R.id.te_title));
        assertEquals(View.VISIBLE, w.findViewById(R.id.carManInfo).getVisibility());
        assertEquals(View.INVISIBLE, w.findViewById(R.id.te_qu).getVisibility());
        settle();

        // After the order is given back and taken by another driver, the new name appears, so
        // polling keeps running past the first take.
        post("/App/Driver/giveback", "id", id);
        settle();
        take(id, "李师傅");
        poll(() -> "李师傅".equals(text(w, R.id.shifuNorOder)));

        // Finishing with price 35 shows 共35元 and the pay button. The pay intent carries prices 35
        // and the order number, which the orderwhole reply must list with zu pt and status 5.
        post("/App/Driver/finish", "id", id, "price", "35");
        poll(() -> "共35元".equals(text(w, R.id.mPrices)));
        assertEquals("您已到达目的地", text(w, R.id.orderToSijiState));
        assertEquals(View.VISIBLE, w.findViewById(R.id.btnPay).getVisibility());
        w.findViewById(R.id.btnPay).performClick();
        Intent pay = shadowOf(w).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("35", pay.getStringExtra("prices"));
        String nmber = pay.getStringExtra("nummber");
        assertTrue(post("/App/App/orderwhole", "account", phone, "token", token(phone, "abc123"))
                .contains("\"nmber\": \"" + nmber + "\", \"zu\": \"pt\", \"status\": \"5\""));
    }

    @Test
    public void callDriver() throws Exception {
        String id = order(loggedIn("abc123"));
        WaitingActivity w = open("idSta", "idSta", id);
        take(id, "王师傅");
        poll(() -> "王师傅".equals(text(w, R.id.shifuNorOder)));
        // The dialog's OK starts ACTION_DIAL with the phone that take() sent, and closes the
        // dialog.
        w.findViewById(R.id.dialNorOder).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnOKP1).performClick();
        Intent dial = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        assertFalse(d.isShowing());
    }

    /** Leaving after the locate button stops every location client; a status reply after that queues no poll. */
    @Test
    public void leaveAfterLocate() throws Exception {
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<WaitingActivity> c = Robolectric.buildActivity(WaitingActivity.class, new Intent(context(),
                WaitingActivity.class).setAction("idSta").putExtra("idSta", order(loggedIn("abc123")))).setup();
        c.get().findViewById(R.id.im_location).performClick();
        // The locate click leads to one log entry under tag "tag". One second of main-looper time
        // then runs before the full teardown, which must leave no location listener registered.
        // After settle() the count must be exactly 2.
        waitFor(() -> ShadowLog.getLogsForTag("tag").size() == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        c.pause().stop().destroy();
        assertTrue(shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
        settle();
        assertEquals(2, ShadowLog.getLogsForTag("tag").size());
    }

    @Test
    public void cancel() throws Exception {
        String id = order(loggedIn("abc123"));
        WaitingActivity w = open("idSta", "idSta", id);
        w.findViewById(R.id.te_qu).performClick();
        PopupWindow p = shadowOf(w.getApplication()).getLatestPopupWindow();
        // Cancel in the pop-up only closes it. The second attempt confirms through popupOk, after
        // which the screen finishes with the success toast and starts MainActivity.
        p.getContentView().findViewById(R.id.te_cancel).performClick();
        assertFalse(p.isShowing());
        w.findViewById(R.id.te_qu).performClick();
        popupOk(w);
        waitFor(w::isFinishing);
        assertEquals("取消成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(w).getNextStartedActivity().getComponent().getClassName());
    }

    /** Cancelling an order a driver has taken (203) or that does not exist (202) keeps the screen. */
    @Test
    public void cancelFailures() throws Exception {
        String id = order(loggedIn("abc123"));
        take(id, "王师傅");
        // One loop covers an id a driver has taken and an id expected not to exist. c is
        // effectively final, so the lambda can read c[1]. Each case expects its own toast and a
        // screen that stays open.
        for (String[] c : new String[][]{{id, "订单取消失败!"}, {"999999", "订单不存在!"}}) {
            WaitingActivity w = open("idSta", "idSta", c[0]);
            w.findViewById(R.id.te_qu).performClick();
            popupOk(w);
            waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(w.isFinishing());
        }
    }

    /** The orders lists and the regular line open the screen with their own actions and extras. */
    @Test
    public void openedFromOrdersAndRegularLine() throws Exception {
        String phone = loggedIn("abc123");
        String done = order(phone);
        take(done, "王师傅");
        post("/App/Driver/finish", "id", done, "price", "48.5");
        // The orders-list action passes the id with .0 appended under idDDN. The finished price
        // 48.5 shows and driver info is visible, but dialling gives the no-number toast.
        WaitingActivity w = open("wholeOrder", "idDDN", done + ".0");
        poll(() -> "共48.5元".equals(text(w, R.id.mPrices)));
        assertEquals(View.VISIBLE, w.findViewById(R.id.carManInfo).getVisibility());
        w.findViewById(R.id.dialNorOder).performClick();
        assertEquals("没电话号码!", ShadowToast.getTextOfLatestToast());

        String taken = order(phone);
        take(taken, "赵师傅");
        // The regular-line pair that RegularLineTest's waitingOpened checks for also shows the
        // taken order's driver.
        WaitingActivity r = open("actionIdDDReg", "idDDReg", taken);
        poll(() -> "赵师傅".equals(text(r, R.id.shifuNorOder)));
    }
}
