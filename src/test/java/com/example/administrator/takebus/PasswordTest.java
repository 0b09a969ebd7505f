/*
 * Tests the change-password screen with the server behind it. modify builds the screen, fills the
 * three fields and taps confirm. login asks the server directly whether a password still works and
 * returns the reply's code. The first test changes the password and follows the launched
 * LoginActivity, which should arrive prefilled and log in. The second covers the field checks and
 * a wrong old password.
 */
package com.example.administrator.takebus;

import android.content.Intent;
import android.widget.EditText;

import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.activity.MainActivity;
import com.example.administrator.takebus.activity.ModifyPassword;
import com.example.administrator.takebus.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Change password: old, new and repeat; the server replaces it and the login screen gets the new login. */
public class PasswordTest extends AppTest {

    /**
     * Returns right after the tap; server replies come later, so callers wait on the activity or
     * on the toast.
     */
    private static ModifyPassword modify(String old, String pass, String repeat) {
        ModifyPassword a = Robolectric.buildActivity(ModifyPassword.class).setup().get();
        ((EditText) a.findViewById(R.id.putJiuMiMa)).setText(old);
        ((EditText) a.findViewById(R.id.putXinMiMa)).setText(pass);
        ((EditText) a.findViewById(R.id.putChongFuXinMiMa)).setText(repeat);
        a.findViewById(R.id.btnQueRenXiuGai).performClick();
        return a;
    }

    private static String login(String phone, String pass) throws Exception {
        // Hashes the password with MD532 and returns the reply's code: 200 when accepted and 203
        // when refused in these tests.
        return new JSONObject(post("/App/App/login", "account", phone,
                "password", MD5Utils.MD532(pass), "token", token(phone, pass))).getString("code");
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        String phone = loggedIn("old123");
        ModifyPassword a = modify("old123", "new456", "new456");
        waitFor(a::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The old password must now be refused with 203.
        assertEquals("203", login(phone, "old123"));
        // Keeps the controller so the login activity can be destroyed at the end of the test.
        ActivityController<LoginActivity> opened = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity login = opened.get();
        // The intent is expected to carry the phone and the new password into the two login
        // fields.
        assertEquals(phone + "|new456|", ((EditText) login.findViewById(R.id.mPutPhone)).getText() + "|"
                + ((EditText) login.findViewById(R.id.mPutPass)).getText() + "|");
        login.findViewById(R.id.mBTLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        opened.destroy();
    }

    /** The screen's checks (old, new, repeat) send nothing; a wrong old password (203) changes nothing. */
    @Test
    public void refusedChanges() throws Exception {
        String phone = loggedIn("old123");
        assertNotNull(((EditText) modify("", "new456", "new456").findViewById(R.id.putJiuMiMa)).getError());
        // ab1 trips the new-password check that new456 passes.
        assertNotNull(((EditText) modify("old123", "ab1", "ab1").findViewById(R.id.putXinMiMa)).getError());
        assertNotNull(((EditText) modify("old123", "new456", "new457").findViewById(R.id.putChongFuXinMiMa)).getError());
        ModifyPassword a = modify("bad123", "new456", "new456");
        waitFor(() -> "原密码错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Still 200: a refused change leaves the old password working.
        assertEquals("200", login(phone, "old123"));
    }
}
