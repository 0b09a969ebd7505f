/*
 * Exercises the messages activity against the test server. One test places an order through the
 * server so the account holds two messages, then checks the list and the clear button. The other
 * corrupts the stored token and expects the empty notice and a failed clear. Replies arrive
 * asynchronously, so every check on the screen waits with waitFor.
 */
package com.example.administrator.takebus;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.example.administrator.takebus.activity.MyMsgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the account's messages from the server, listed, then cleared on the server. */
public class MessagesTest extends AppTest {

    @Test
    public void listedThenCleared() throws Exception {
        String phone = loggedIn("pass123");
        String t = token(phone, "pass123");
        // Posting a booking adds a message next to the one from sign-up; the pattern below expects
        // the order message listed before the sign-up one.
        post("/App/App/nomalcallcar", "token", t, "account", phone, "city", "a", "addresses", "b",
                "destination", "c", "down", "d", "gotime", "e", "numpeo", "1");
        MyMsgActivity a = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        ListView list = a.findViewById(R.id.msgListView);
        View none = a.findViewById(R.id.noMessage);
        waitFor(() -> list.getCount() == 2);
        // Creates the row views from the adapter so texts can read what each row shows.
        shadowOf(list).populateItems();
        assertTrue(texts(list).matches(".*已下单.*注册成功.*"));
        assertEquals(View.GONE, none.getVisibility());
        a.findViewById(R.id.btnClearMsg).performClick();
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
        // Asks the server directly, so the clear is proven to have reached it and not only emptied
        // the list.
        assertTrue(post("/App/App/mymsginfo", "account", phone, "token", t).contains("\"data\": []"));
    }

    /** A login the server refuses: no messages shown, and clearing fails (203). */
    @Test
    public void refusedLogin() throws Exception {
        loggedIn("pass123");
        // Overwrites the token kept in the login preferences with one the server rejects, so both
        // the load and the clear fail.
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("token", "0").commit();
        MyMsgActivity a = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        waitFor(() -> a.findViewById(R.id.noMessage).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btnClearMsg).performClick();
        waitFor(() -> "消息清除失败!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
