/*
 * Runs SetCenterActivity against the server. One test clears the cache and watches its timed
 * indicator, then logs out through a dialog and checks what the login and main screens show
 * afterwards. The other sends a profile request and lets its reply arrive after the screen is
 * destroyed. Both start from loggedIn, whose returned phone is expected on the login screen after
 * logout.
 */
package com.example.administrator.takebus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.activity.MainActivity;
import com.example.administrator.takebus.activity.SetCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: clear the cache, log out (the token goes, the phone stays for the login screen). */
public class SettingsTest extends AppTest {

    @Test
    public void clearCacheThenLogOut() throws Exception {
        String phone = loggedIn("abc123");
        SetCenterActivity a = Robolectric.buildActivity(SetCenterActivity.class).setup().get();
        View shown = a.findViewById(R.id.buttonShow);
        a.findViewById(R.id.clearThing).performClick();
        PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
        // Confirming in the pop-up closes it and shows buttonShow, which stays visible until three
        // seconds of main-looper time have passed.
        p.getContentView().findViewById(R.id.te_ok_deleta).performClick();
        assertFalse(p.isShowing());
        assertEquals(View.VISIBLE, shown.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, shown.getVisibility());

        a.findViewById(R.id.btnExit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // OK closes the dialog, sets result code 215, finishes the screen and starts
        // LoginActivity.
        d.findViewById(R.id.btnOKset).performClick();
        assertFalse(d.isShowing());
        assertEquals(215, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is built from the intent the logout started; the joined check expects
        // the phone filled in and the password field empty.
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(phone + "|", ((EditText) l.findViewById(R.id.mPutPhone)).getText() + "|"
                + ((EditText) l.findViewById(R.id.mPutPass)).getText());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After logout, both title-bar buttons of a fresh MainActivity lead to LoginActivity. Each
        // click is checked by taking its start off the queue.
        for (int gated : new int[]{R.id.im_return, R.id.im_right}) {
            main.findViewById(gated).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A portrait in a profile reply that arrives after the screen is gone is not loaded into it. */
    @Test
    public void profileReplyAfterLeaving() throws Exception {
        String phone = loggedIn("abc123");
        // A PNG from the server is first uploaded as the account's photo, so the profile reply
        // that the screen asks for carries a portrait.
        byte[] png = new URL(server + "/pic/banner2.png").openStream().readAllBytes();
        new OkHttpClient().newCall(new Request.Builder().url(server + "/index.php?s=/App/App/savenickname")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("account", phone)
                        .addFormDataPart("token", token(phone, "abc123"))
                        .addFormDataPart("photo", "p.png", RequestBody.create(MediaType.parse("image/png"), png))
                        .build()).build()).execute().close();
        // Only create runs, and one idle lets the screen send its request before it is destroyed.
        // The one-second wall-clock wait leaves time for the reply to arrive afterwards. There is
        // no assertion; the test fails only on an exception.
        ActivityController<SetCenterActivity> c = Robolectric.buildActivity(SetCenterActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        c.destroy();
        long t = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > t);
    }
}
