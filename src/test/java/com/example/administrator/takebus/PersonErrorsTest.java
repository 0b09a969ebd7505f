/*
 * Uses one stale token to cover the failure paths of three screens. The person screen shows a
 * failure toast, keeps its default nickname and shows no message dialog. Its customer-service
 * button still opens the dialer when CALL_PHONE is not granted. The settings and change-info
 * screens show the same failure toast, and a refused nickname change leaves the label as it was.
 */
package com.example.administrator.takebus;

import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.takebus.activity.ChangeInfoActivity;
import com.example.administrator.takebus.activity.PersonActivity;
import com.example.administrator.takebus.activity.SetCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The server's failure replies on a stale login, and the dialer opened without the phone permission. */
public class PersonErrorsTest extends AppTest {

    @Test
    public void staleLoginAndNoCallPermission() throws Exception {
        loggedIn("abc123");
        // Replacing the stored token after loggedIn keeps the account but makes every request from
        // these screens fail.
        context().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("token", "stale").commit();
        PersonActivity p = Robolectric.buildActivity(PersonActivity.class).setup().get();
        waitFor(() -> ShadowToast.showedToast("请求失败!"));
        assertEquals("昵称", ((TextView) p.findViewById(R.id.nickName)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        p.findViewById(R.id.mCallPhone).performClick();
        shadowOf(p.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnKefu).performClick();
        // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
        // permission, unlike a direct call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(p).getNextStartedActivity().getAction());

        // showedToast searches every toast shown so far, so resetting keeps an earlier failure
        // toast from satisfying the next wait.
        ShadowToast.reset();
        Robolectric.buildActivity(SetCenterActivity.class).setup();
        waitFor(() -> ShadowToast.showedToast("请求失败!"));

        ShadowToast.reset();
        ChangeInfoActivity c = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
        waitFor(() -> ShadowToast.showedToast("请求失败!"));
        c.findViewById(R.id.goNickName).performClick();
        PopupWindow w = shadowOf(c.getApplication()).getLatestPopupWindow();
        ((TextView) w.getContentView().findViewById(R.id.edNickName)).setText("小王");
        w.getContentView().findViewById(R.id.te_ok_deleta).performClick();
        waitFor(() -> ShadowToast.showedToast("修改失败!"));
        assertEquals("昵称", ((TextView) c.findViewById(R.id.nickName)).getText().toString());
    }
}
