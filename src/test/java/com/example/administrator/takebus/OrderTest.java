/*
 * Tests the order list activity against data built on the test server. ride books an ordinary
 * order and can have a driver take and finish it, returning the order's id and number. The main
 * test sets up one placed, one unpaid, one paid and one rental order. It then checks the three
 * tabs, which row opens which screen with which extras, and what the details screen shows. The
 * second test checks the empty-orders notice and a screen built without a login.
 */
package com.example.administrator.takebus;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.takebus.activity.OrderActivity;
import com.example.administrator.takebus.activity.OrderDetailsActivity;
import com.example.administrator.takebus.activity.PayActivity;
import com.example.administrator.takebus.activity.WaitingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the three tabs filled from the server, rows opening the waiting or details screen. */
public class OrderTest extends AppTest {

    /** Books a ride as NomalLineFragment posts it; if done, a driver takes and finishes it at 30. Returns {id, nmber}. */
    public static String[] ride(String phone, boolean done) throws Exception {
        // The password is fixed here, so ride works only for accounts logged in with abc123.
        String t = token(phone, "abc123");
        String id = post("/App/App/nomalcallcar", "token", t, "account", phone, "city", "甲市", "addresses", "东站",
                "destination", "乙市", "down", "西站", "gotime", "2030-01-02 08:00", "numpeo", "1")
                .replaceAll(".*\"id\": \"(\\d+).*", "$1");
        if (!done) {
            // An order left waiting has no order number yet, so the second slot is empty.
            return new String[]{id, ""};
        }
        post("/App/Driver/take", "id", id, "username", "王师傅", "carnum", "A12345", "phone", "13900000000");
        // Finishing at price 30 leaves the order due for payment; the details screen and
        // PayActivity are expected to show that 30.
        post("/App/Driver/finish", "id", id, "price", "30");
        return new String[]{id, post("/App/App/norwait", "id", id, "account", phone, "token", t, "status", "3")
                .replaceAll(".*\"nmber\": \"(\\d+).*", "$1")};
    }

    /**
     * Detail fields in the order the expected strings list them: number, start, end, time, price,
     * paid state, type and status.
     */
    private static final int[] SHOWN = {R.id.orderNum, R.id.startDetails, R.id.endDetails, R.id.timeDetails,
            R.id.priceOrderDetail, R.id.isPay, R.id.teType, R.id.teStatu};

    /**
     * Joins the text of each field; the expected strings show each field's text followed by a bar.
     */
    private static String shown(OrderDetailsActivity d) {
        StringBuilder b = new StringBuilder();
        for (int id : SHOWN) {
            b.append(texts(d.findViewById(id)));
        }
        return b.toString();
    }

    /**
     * Selects a tab, waits until its list exists and holds count rows, clicks one row and returns
     * the intent that click started. The list is looked up again after the wait because it may not
     * exist until the tab is selected and filled.
     */
    private static Intent click(OrderActivity a, int tab, int list, int count, int row) throws Exception {
        ((TabLayout) a.findViewById(R.id.orderTabLayout)).getTabAt(tab).select();
        waitFor(() -> a.findViewById(list) != null && ((ListView) a.findViewById(list)).getCount() == count);
        ListView lv = a.findViewById(list);
        lv.performItemClick(null, row, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void threeTabsRowsAndDetails() throws Exception {
        String phone = loggedIn("abc123");
        String placed = ride(phone, false)[0];
        String[] due = ride(phone, true);
        String[] paid = ride(phone, true);
        // Paying offline by order number moves the second finished ride to paid, so the due and
        // paid rides differ only in payment.
        post("/App/App/payxianxia", "nmber", paid[1]);
        String t = token(phone, "abc123");
        post("/App/App/rentcardetails", "account", phone, "token", t, "rid", "1", "cardelivery", "郑州",
                "alsotime", "开封", "receivetime", "2030-01-03 09:00", "cartime", "1", "placeprice", "200", "types", "否");
        // Reads the rental order's id from the query with status 4; the (?s) flag lets .* span the
        // line breaks in the reply.
        String rent = post("/App/App/ordering", "account", phone, "token", t, "status", "4")
                .replaceAll("(?s).*\"id\": \"(\\d+)\".*", "$1");
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        waitFor(() -> ((TabLayout) a.findViewById(R.id.orderTabLayout)).getTabCount() == 3);
        assertEquals("全部|进行中|已完成|", texts(a.findViewById(R.id.orderTabLayout)));

        // The all tab shows four rows; row 2 is the order left waiting, which opens
        // WaitingActivity with its id under idDDN.
        Intent i = click(a, 0, R.id.listView, 4, 2);
        System.out.println("All orders tab shows: " + texts(a.findViewById(R.id.listView)));
        assertEquals(WaitingActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(placed, i.getStringExtra("idDDN"));
        // Row 1 is the unpaid ride. Its details show price 30 and the unpaid state, and its pay
        // button opens PayActivity with the number and price.
        OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class,
                click(a, 0, R.id.listView, 4, 1)).setup().get();
        assertEquals(due[1] + "|东站|西站|2030-01-02 08:00|30|待支付|拼车|未完成|", shown(d));
        d.findViewById(R.id.payOK).performClick();
        i = shadowOf(d).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(due[1], i.getStringExtra("nummber"));
        assertEquals("30", i.getStringExtra("prices"));

        // Row 3 is the rental order, which passes its id under the ids extra.
        assertEquals(rent, click(a, 0, R.id.listView, 4, 3).getStringExtra("ids"));
        // Each of the other tabs holds two rows: the first in-progress row is the unpaid ride, and
        // the first finished row is the paid one.
        assertEquals(due[0], click(a, 1, R.id.listViewing, 2, 0).getStringExtra("idDDN"));
        d = Robolectric.buildActivity(OrderDetailsActivity.class, click(a, 2, R.id.listViewed, 2, 0)).setup().get();
        assertEquals(paid[1] + "|甲市|乙市|2030-01-02 08:00|30|已支付|拼车|已完成|", shown(d));
        // A paid order hides the pay button.
        assertEquals(View.GONE, d.findViewById(R.id.payOK).getVisibility());
    }

    /** No orders: the empty notice; a reply other than 200 (no login): the screen stays as laid out. */
    @Test
    public void noOrdersAndRefusedReply() throws Exception {
        // Built before loggedIn, so this screen's request goes out without a login and gets a
        // reply other than 200.
        OrderActivity bad = Robolectric.buildActivity(OrderActivity.class).setup().get();
        loggedIn("abc123");
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Each screen logs a line for its reply under the tag "tag"; two such lines mean both
        // replies were handled before the views are checked.
        waitFor(() -> ShadowLog.getLogsForTag("tag").stream().filter(l -> l.msg.startsWith("订单页面数据")).count() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.noOder).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.li_orderAll).getVisibility());
        assertEquals(View.GONE, bad.findViewById(R.id.noOder).getVisibility());
        assertEquals(0, ((TabLayout) bad.findViewById(R.id.orderTabLayout)).getTabCount());
    }
}
