/*
 * Robolectric tests of LoginActivity, ReGinsterActivity and ForGetPassActivity, driven through
 * their fields and buttons. Results are checked on screen, through field errors, toasts, and
 * started or finishing activities. They are checked on the replacement server too, by logging in
 * over HTTP. Accounts are created fresh with random phone numbers. The helpers fill fields in the
 * order of FIELDS, read the code the screen received, and run the main looper until asynchronous
 * replies have been handled.
 */
package com.example.administrator.takebus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.takebus.activity.ForGetPassActivity;
import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.activity.MainActivity;
import com.example.administrator.takebus.activity.ReGinsterActivity;
import com.example.administrator.takebus.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and recover the password, with the rules and server failures each screen handles. */
public class AccountTest extends AppTest {

    /**
     * Order used by attempt: phone, password, code, password again. When fewer texts are given,
     * only the first fields are filled.
     */
    private static final int[] FIELDS = {R.id.mPutPhone, R.id.mPutPass, R.id.mPutY, R.id.mPutPassAgin};

    /**
     * Creates a server account for a new random phone and returns the phone.
     */
    private static String register(String password) throws Exception {
        String phone = newPhone();
        register(phone, password);
        return phone;
    }

    /**
     * Logs in over HTTP as the app does and reports whether the reply contains "200"; used to
     * check which password the server holds.
     */
    private static boolean serverLogin(String phone, String password) throws Exception {
        return post("/App/App/login", "token", token(phone, password), "account", phone,
                "password", MD5Utils.MD532(password)).contains("\"200\"");
    }

    /** Types phone, password, code, password again (as many as given), clicks, returns the field's error. */
    private static String attempt(Activity a, int click, int field, String... texts) {
        // Errors are cleared first, so the returned error comes from this click and not an earlier
        // one.
        for (int i = 0; i < texts.length; i++) {
            EditText e = a.findViewById(FIELDS[i]);
            e.setError(null);
            e.setText(texts[i]);
        }
        a.findViewById(click).performClick();
        // String.valueOf turns a field with no error into "null".
        return String.valueOf(((EditText) a.findViewById(field)).getError());
    }

    /** The code the screen took from the server's reply (sent to the phone by text message). */
    private static String code(Activity a, int get) throws Exception {
        // Reads the private field mYZM by reflection once the server's reply has set it, and
        // checks that the get-code button is disabled by then.
        waitFor(() -> ReflectionHelpers.getField(a, "mYZM") != null);
        assertFalse(a.findViewById(get).isEnabled());
        return ReflectionHelpers.getField(a, "mYZM");
    }

    private static void settle() throws Exception {
        // Runs the looper for half a second, so any late reply is handled before the test asserts
        // that nothing happened.
        long t = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > t);
    }

    private static void toast(String text) throws Exception {
        // Waits until the latest toast has this text; an older toast with the same text would
        // match at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the register or recovery screen from the login screen, runs it and hands its result back. */
    private static void viaLogin(LoginActivity login, int open, Class<? extends Activity> screen, int get,
                                 String phone, String password) throws Exception {
        login.findViewById(open).performClick();
        // The screen must be started for a result, so the login screen can receive the phone and
        // password.
        ShadowActivity.IntentForResult i = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(screen.getName(), i.intent.getComponent().getClassName());
        // Built with the started intent, so the screen sees what the login screen passed.
        Activity a = Robolectric.buildActivity(screen, i.intent).setup().get();
        attempt(a, get, R.id.mPutPhone, phone);
        // Submits all four fields with the received code. The returned error is ignored; success
        // shows as the screen finishing.
        attempt(a, R.id.mBTReGin, R.id.mPutY, phone, password, code(a, get), password);
        waitFor(a::isFinishing);
        // Hands the finished screen's result back; the login fields must then hold the new phone
        // and password.
        shadowOf(login).receiveResult(i.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(phone, ((EditText) login.findViewById(R.id.mPutPhone)).getText().toString());
        assertEquals(password, ((EditText) login.findViewById(R.id.mPutPass)).getText().toString());
        assertTrue(serverLogin(phone, password));
    }

    @Test
    public void logIn() throws Exception {
        String phone = register("abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        attempt(login, R.id.mBTLogin, R.id.mPutPhone, phone, "abc123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPreferences sp = context().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals(phone, sp.getString("mPhone", ""));
        assertFalse(sp.contains("mPassword"));
        assertEquals(token(phone, "abc123"), sp.getString("token", ""));
    }

    @Test
    public void registerThenBackToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        viaLogin(login, R.id.mReGin, ReGinsterActivity.class, R.id.mGetY, newPhone(), "pass99");
    }

    @Test
    public void recoverPasswordThenBackToLogin() throws Exception {
        String phone = register("old111");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        viaLogin(login, R.id.mForgetPass, ForGetPassActivity.class, R.id.mGetYan, phone, "new222");
        assertFalse(serverLogin(phone, "old111"));
    }

    @Test
    public void loginRejectsBadInputWrongPasswordAndUnknownAccount() throws Exception {
        String phone = register("abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        int b = R.id.mBTLogin;
        assertEquals("请输入11位正确的手机号!", attempt(login, b, R.id.mPutPhone, "", "abc123"));
        // Eleven digits alone are not enough: a number starting with 2 is refused too.
        assertEquals("请输入11位正确的手机号!", attempt(login, b, R.id.mPutPhone, "23800138000", "abc123"));
        // Five characters is below the six-character minimum.
        assertEquals("请输入正确的6-18位正确的密码!", attempt(login, b, R.id.mPutPass, phone, "abc12"));
        attempt(login, b, R.id.mPutPass, phone, "abc124");
        toast("密码错误!");
        attempt(login, b, R.id.mPutPass, newPhone(), "abc123");
        toast("账号不存在!");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // With requests failing, the connection toast appears and the loading animation is hidden
        // again.
        offline();
        attempt(login, b, R.id.mPutPass, phone, "abc123");
        toast("连接不上服务器!");
        assertEquals(View.GONE, login.findViewById(R.id.animation_ivLogin).getVisibility());
    }

    @Test
    public void registerRejectsBadInputWrongCodeAndTakenAccount() throws Exception {
        ReGinsterActivity reg = Robolectric.buildActivity(ReGinsterActivity.class).setup().get();
        int get = R.id.mGetY, b = R.id.mBTReGin;
        String phone = newPhone();
        // Submitting before a code has been fetched puts the phone error up, though the number
        // itself is valid.
        assertEquals("请输入11位正确的手机号!", attempt(reg, b, R.id.mPutPhone, phone, "abc123", "123456", "abc123"));
        assertEquals("手机号不能为空!", attempt(reg, get, R.id.mPutPhone, ""));
        assertEquals("请输入11位正确的手机号!", attempt(reg, get, R.id.mPutPhone, "1380013800"));
        attempt(reg, get, R.id.mPutPhone, phone);
        String code = code(reg, get);
        // A code with an extra leading character is wrong.
        assertEquals("验证码不正确!", attempt(reg, b, R.id.mPutY, phone, "abc123", "x" + code, "abc123"));
        // An underscore is not accepted in a password.
        assertEquals("请输入6-18位字符或数字密码!", attempt(reg, b, R.id.mPutPass, phone, "ab_123", code, "ab_123"));
        assertEquals("两次密码不一致，请重新输入", attempt(reg, b, R.id.mPutPassAgin, phone, "abc123", code, "abc124"));
        // None of the rejected attempts may finish the screen, even after replies have had time to
        // arrive.
        settle();
        assertFalse(reg.isFinishing());
        // The account is registered on the server directly with another password, so the screen's
        // own submission meets a taken account.
        post("/App/App/register", "account", phone, "password", MD5Utils.MD532("other1"), "code", code);
        attempt(reg, b, R.id.mPutY, phone, "abc123", code, "abc123");
        toast("账号已存在，请登陆!");
        assertTrue(reg.isFinishing());
        // The server keeps the first password.
        assertTrue(serverLogin(phone, "other1"));

        // A fresh screen refuses to fetch a code for a taken phone and closes.
        ReGinsterActivity again = Robolectric.buildActivity(ReGinsterActivity.class).setup().get();
        // Clears the earlier toast so toast() waits for a new one.
        ShadowToast.reset();
        attempt(again, get, R.id.mPutPhone, phone);
        toast("账号已存在，请登陆!");
        assertTrue(again.isFinishing());
    }

    @Test
    public void recoveryRejectsUnknownAccountBadInputAndWrongCode() throws Exception {
        String phone = register("old111");
        ForGetPassActivity f = Robolectric.buildActivity(ForGetPassActivity.class).setup().get();
        int get = R.id.mGetYan, b = R.id.mBTReGin;
        assertEquals("手机号不能为空!", attempt(f, get, R.id.mPutPhone, ""));
        assertEquals("请输入11位正确的手机号!", attempt(f, get, R.id.mPutPhone, "2380013800"));
        // An unknown phone gets a toast, and the get-code button stays enabled.
        attempt(f, get, R.id.mPutPhone, newPhone());
        toast("手机号不存在!");
        assertTrue(f.findViewById(get).isEnabled());
        attempt(f, get, R.id.mPutPhone, phone);
        String code = code(f, get);
        // A valid phone other than the one the code was sent to is refused on the phone field.
        assertEquals("请输入11位正确的手机号!", attempt(f, b, R.id.mPutPhone, newPhone(), "new222", code, "new222"));
        assertEquals("验证码不正确!", attempt(f, b, R.id.mPutY, phone, "new222", "x" + code, "new222"));
        // Three characters is too short.
        assertEquals("请输入6-18位字符或数字密码!", attempt(f, b, R.id.mPutPass, phone, "new", code, "new"));
        assertEquals("两次密码不一致，请重新输入", attempt(f, b, R.id.mPutPassAgin, phone, "new222", code, "new333"));
        settle();
        assertFalse(f.isFinishing());
        // After all these rejections the old password still works.
        assertTrue(serverLogin(phone, "old111"));
    }
}
