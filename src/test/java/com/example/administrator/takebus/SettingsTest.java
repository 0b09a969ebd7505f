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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Settings: clear the cache, log out (the token goes, phone and password stay for the login screen). */
public class SettingsTest extends AppTest {

    @Test
    public void clearCacheThenLogOut() throws Exception {
        String phone = loggedIn("abc123");
        SetCenterActivity a = Robolectric.buildActivity(SetCenterActivity.class).setup().get();
        View shown = a.findViewById(R.id.buttonShow);
        a.findViewById(R.id.clearThing).performClick();
        PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
        p.getContentView().findViewById(R.id.te_ok_deleta).performClick();
        assertFalse(p.isShowing());
        assertEquals(View.VISIBLE, shown.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, shown.getVisibility());

        a.findViewById(R.id.btnExit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnOKset).performClick();
        assertFalse(d.isShowing());
        assertEquals(215, shadowOf(a).getResultCode());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals(phone + "|abc123", ((EditText) l.findViewById(R.id.mPutPhone)).getText() + "|"
                + ((EditText) l.findViewById(R.id.mPutPass)).getText());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int gated : new int[]{R.id.im_return, R.id.im_right}) {
            main.findViewById(gated).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
