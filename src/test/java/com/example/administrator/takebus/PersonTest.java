/*
 * Tests the person screen's server data and two of its paths to other screens. The first test
 * gives the account a nickname and a new message, then expects the newest unread message in a
 * dialog whose OK marks it read on the server. After the remaining message is marked read too, a
 * fresh screen must show no dialog. The second test follows the first banner page into
 * AdvertisementActivity's web view, then dials customer service with CALL_PHONE granted.
 */
package com.example.administrator.takebus;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.takebus.activity.PersonActivity;
import com.example.administrator.takebus.bannerimage.AdvertisementActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal centre: profile, newest unread message and its acknowledgement (none shown when all are read or the screen is left), banner, customer service call. */
public class PersonTest extends AppTest {

    @Test
    public void profileAndNewestMessage() throws Exception {
        String phone = loggedIn("abc123");
        String t = token(phone, "abc123");
        post("/App/App/savenickname", "token", t, "account", phone, "nickname", "小王");
        post("/App/App/nomalcallcar", "token", t, "account", phone, "city", "郑州", "addresses", "东站",
                "destination", "开封", "down", "西站", "gotime", "2030-01-01 08:00", "numpeo", "1");
        // Created and finished before its replies arrive, so it must show no dialog; the
        // single-dialog count at the end confirms this.
        Robolectric.buildActivity(PersonActivity.class).create().get().finish();
        final PersonActivity a = Robolectric.buildActivity(PersonActivity.class).setup().get();
        final TextView nick = (TextView) a.findViewById(R.id.nickName);
        // Waits for both the profile reply and the message reply, since they arrive independently.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && nick.getText().toString().equals("小王"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("已下单"));
        d.findViewById(R.id.btnOKPerMsg).performClick();
        assertFalse(d.isShowing());
        // Once the acknowledgement reaches the server, the unread list holds only the sign-up
        // message.
        waitFor(() -> post("/App/App/personmsg", "account", phone, "token", t).contains("注册成功"));

        // Marks that remaining message read directly, leaving the account with no unread messages.
        String left = new JSONObject(post("/App/App/personmsg", "account", phone, "token", t))
                .getJSONArray("data").getJSONObject(0).getString("id");
        post("/App/App/personmsgok", "id", left, "account", phone, "token", t);
        Robolectric.buildActivity(PersonActivity.class).setup();
        // No event signals that a dialog did not appear, so the test waits a fixed second for this
        // screen's replies.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // Only the dialog from the first full screen counts; the last screen showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerAndCustomerService() throws Exception {
        loggedIn("abc123");
        PersonActivity a = Robolectric.buildActivity(PersonActivity.class).setup().get();
        final ViewPager pager = (ViewPager) a.findViewById(R.id.autoPlayPager);
        // The pager gets its adapter and pages only after the banner reply, so a click before this
        // would find no page.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent ad = shadowOf(a).getNextStartedActivity();
        // The first banner links to its image on the test server, and the link is passed on and
        // loaded unchanged.
        assertEquals(server + "/pic/banner1.png", ad.getStringExtra("linkPath"));
        WebView web = (WebView) Robolectric.buildActivity(AdvertisementActivity.class, ad).setup().get()
                .findViewById(R.id.advertWebView);
        assertEquals(server + "/pic/banner1.png", shadowOf(web).getLastLoadedUrl());

        // CALL_PHONE is granted here, yet the button is still expected to open the dialer with
        // ACTION_DIAL.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.mCallPhone).performClick();
        PopupWindow kefu = shadowOf(a.getApplication()).getLatestPopupWindow();
        kefu.getContentView().findViewById(R.id.btnKefu).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Tapping the customer-service button also dismisses the popup.
        assertFalse(kefu.isShowing());
    }
}
