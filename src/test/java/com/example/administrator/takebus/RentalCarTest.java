/*
 * Exercises car rental from the third tab of MainActivity through ChooseCarActivity and
 * ConfirmOrderActivity. It checks the extras each screen passes on and the rentals the server
 * stores in the zc list. Each screen is built from the intent the screen before it started.
 * confirm() builds the confirmation screen straight from a car list fetched from the server, so
 * price and refusal cases need no form.
 */
package com.example.administrator.takebus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.takebus.activity.ChooseCarActivity;
import com.example.administrator.takebus.activity.ConfirmOrderActivity;
import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.activity.MainActivity;
import com.example.administrator.takebus.entity.CarTypeEntity;
import com.example.administrator.takebus.entity.WholeOrderEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renting a car: the form on the third tab, the server's cars, the confirmation and the stored order. */
public class RentalCarTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Parses the orderwhole reply with Gson into WholeOrderEntity and returns its zc list, using a
     * token built with the same abc123 the tests pass to loggedIn.
     */
    private static List<WholeOrderEntity.DataBean.ZcBean> rentals(String phone) throws Exception {
        return new Gson().fromJson(post("/App/App/orderwhole", "account", phone, "token", token(phone, "abc123")),
                WholeOrderEntity.class).getData().getZc();
    }

    /**
     * Tab index 2 holds the rental form. Started activities are cleared after setup, so the next
     * getNextStartedActivity sees only what the form starts.
     */
    private static MainActivity rentalTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(2).select();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    @Test
    public void rentCarFromFormToOrder() throws Exception {
        String phone = loggedIn("abc123");
        MainActivity main = rentalTab();
        set(main, R.id.usePlaceRC, "郑州东站");
        set(main, R.id.returnPlaceRC, "开封站");
        set(main, R.id.daysRC, "3");
        main.findViewById(R.id.driverYesRC).performClick();
        // The time field opens a date dialog, and confirming it unchanged sets the pick-up time.
        // Its value is read back later from the bundle as rentCarTime0.
        main.findViewById(R.id.timeRC).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dateOk).performClick();
        main.findViewById(R.id.chooseCarRC).performClick();
        // The bundle for ChooseCarActivity carries the form's values under keys ending in 0; the
        // check joins return place, days and driver choice.
        Intent toChoose = shadowOf(main).getNextStartedActivity();
        Bundle b = toChoose.getBundleExtra("rentCar");
        assertEquals("开封站|3|是", b.getString("returnCaPlace0") + "|" + b.getString("rentCarUseTime0") + "|" + b.getString("risRent0"));

        ChooseCarActivity choose = Robolectric.buildActivity(ChooseCarActivity.class, toChoose).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.rentCarListView);
        // The car list is filled after a server reply, so the test waits for the adapter.
        // populateItems then lays out the rows so that texts() and getChildAt can see them, and
        // row 1, the second car, is chosen.
        waitFor(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        assertTrue(texts(list).contains("别克|GL87座|"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        assertEquals("别克|1800.0", text(confirm, R.id.carName) + "|" + text(confirm, R.id.mPrice));
        confirm.findViewById(R.id.btn_submit_order).performClick();
        waitFor(() -> "租车成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        WholeOrderEntity.DataBean.ZcBean zc = rentals(phone).get(0);
        // The stored rental holds the pick-up place, the return place, the price and the bundle's
        // pick-up time.
        assertEquals("郑州东站|开封站|1800.0|" + b.getString("rentCarTime0"),
                zc.getCardelvery() + "|" + zc.getAlsotime() + "|" + zc.getPlaceprice() + "|" + zc.getReceivetime());
    }

    /** The form asks for a login, then for each field in turn. */
    @Test
    public void formNeedsLoginAndEveryField() throws Exception {
        MainActivity main = rentalTab();
        main.findViewById(R.id.chooseCarRC).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        loggedIn("abc123");
        // Each step fills the form one field further: step 0 sets nothing, steps 1 and 2 set a
        // place, and step 3 confirms the date dialog. Entries 0 and 3 of fields go unused because
        // their ids are 0. After each step the toast names the next missing field, ending with the
        // days.
        String[] fields = {"", "郑州", "开封", "time"};
        int[] ids = {0, R.id.usePlaceRC, R.id.returnPlaceRC, 0};
        String[] toasts = {"取车地点不能为空!", "还车地点不能为空!", "取车时间不能为空!", "租车天数不能为空!"};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0) {
                set(main, ids[i], fields[i]);
            } else if (i == 3) {
                main.findViewById(R.id.timeRC).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.dateOk).performClick();
            }
            main.findViewById(R.id.chooseCarRC).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // The LoginActivity start was already taken off the queue above, so this shows that no
        // field step started ChooseCarActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Builds the confirmation screen as ChooseCarActivity would start it: a fixed two-day rental
     * in rentCarUseTime0, the given driver choice and pick-up place, and position 0 in the parsed
     * car list.
     */
    private static ConfirmOrderActivity confirm(String cars, String driver, String place) {
        Bundle b = new Bundle();
        b.putString("rCaUseCPlace0", place);
        b.putString("returnCaPlace0", "开封");
        b.putString("rentCarTime0", "2030-1-2 8:30");
        b.putString("rentCarUseTime0", "2");
        b.putString("risRent0", driver);
        Intent i = new Intent(context(), ConfirmOrderActivity.class).setAction("intentRentCaItem")
                .putExtra("carTypeEntityItem", new Gson().fromJson(cars, CarTypeEntity.class))
                .putExtra("positionItem", 0).putExtra("rentCar", b).putExtra("isRent", driver).putExtra("carname", "大众");
        return Robolectric.buildActivity(ConfirmOrderActivity.class, i).setup().get();
    }

    /** Price is days × cprice without a driver; a stale price gets 202, an incomplete order is not sent. */
    @Test
    public void priceRulesAndRefusals() throws Exception {
        String phone = loggedIn("abc123");
        String cars = post("/App/App/rentcar", "account", phone, "token", token(phone, "abc123"));
        // The reply text has cprice 200 changed to 180 before parsing, so the screen shows 2 × 180
        // = 360.0 while the server still prices at 200. The replacement needs the exact spacing
        // written; without a match the text stays unchanged.
        ConfirmOrderActivity stale = confirm(cars.replace("\"cprice\": \"200\"", "\"cprice\": \"180\""), "否", "郑州");
        assertEquals("360.0", text(stale, R.id.mPrice));
        stale.findViewById(R.id.btn_submit_order).performClick();
        waitFor(() -> "租车失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(stale).getNextStartedActivity());
        // This submit lacks a pick-up place. The count of two toasts below, the failure and the
        // success, shows that it produced none.
        confirm(cars, "否", "").findViewById(R.id.btn_submit_order).performClick();
        ConfirmOrderActivity without = confirm(cars, "否", "郑州");
        // The unchanged cprice of 200 over two days gives 400.0.
        assertEquals("400.0", text(without, R.id.mPrice));
        without.findViewById(R.id.btn_submit_order).performClick();
        waitFor(() -> "租车成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, rentals(phone).size());
        assertEquals("400.0", rentals(phone).get(0).getPlaceprice());
    }
}
