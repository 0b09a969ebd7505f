/*
 * Drives PayActivity through Robolectric with an order that the ride helper leaves due, and checks
 * each payment path against the SDK stubs: Alipay always answers unpaid, and WeChat reports that
 * no app is installed. Results come after the click returns, so each test waits with waitFor on a
 * toast, a dialog, a log entry or the screen finishing. The last two tests feed WXPayEntryActivity
 * a result through the intent extras that the WeChat stub reads. They also check which receiver
 * the WeChat refresh broadcast reaches.
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.example.administrator.takebus.AppTest;
import com.example.administrator.takebus.OrderTest;
import com.example.administrator.takebus.R;
import com.example.administrator.takebus.activity.payhelp.AppRegister;
import com.example.administrator.takebus.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order (Alipay, WeChat, offline), the WeChat result screen and registration receiver. */
public class PayTest extends AppTest {

    /** The pay screen as OrderDetailsActivity starts it, with the chosen method and pay pressed. */
    private static PayActivity pay(String nmber, int method) {
        // The extra keys must match the ones PayActivity reads. The price "30" is the value the
        // Alipay test later expects in priceN.
        PayActivity p = Robolectric.buildActivity(PayActivity.class, new Intent(context(), PayActivity.class)
                .putExtra("nummber", nmber).putExtra("prices", "30")).setup().get();
        // The method is clicked before payOK, so the pay press acts on that choice.
        p.findViewById(method).performClick();
        p.findViewById(R.id.payOK).performClick();
        return p;
    }

    private static String due() throws Exception {
        // Logs in, makes a ride order, and returns element 1 of what ride gives back, which every
        // test here uses as the order number.
        return OrderTest.ride(loggedIn("abc123"), true)[1];
    }

    @Test
    public void alipayPaysTheServersOrderString() throws Exception {
        String n = due();
        PayActivity p = pay(n, R.id.zfbPay);
        assertEquals("30", p.priceN.getText().toString());
        // The Alipay stub always answers resultStatus 6001, so the failure toast shows that the
        // round trip has ended.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The activity must have paid with exactly the string the server's paymoney endpoint
        // returns for this order.
        assertEquals(post("/App/App/paymoney", "nmber", n), p.orderInfo);
    }

    @Test
    public void wechatWithoutWechatInstalled() throws Exception {
        PayActivity p = pay(due(), R.id.wxPay);
        // Choosing WeChat moves the tick image to the WeChat row and leaves the Alipay row with
        // the outline image.
        assertEquals(R.mipmap.pay_gou, shadowOf(((ImageView) p.findViewById(R.id.imWx)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.pay_miaobian, shadowOf(((ImageView) p.findViewById(R.id.imZhi)).getDrawable()).getCreatedFromResId());
        // The WeChat stub reports support level 0, so the upgrade dialog appears instead of a pay
        // request.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该微信版本不支持微信支付，请升级更高版本!"));
    }

    /** Offline: paid (200) back to the main screen; paying again (201) does the same. */
    @Test
    public void offlineThenAlreadyPaid() throws Exception {
        String n = due();
        // Two rounds on one order: the first pays and the second gets the already-paid answer, and
        // both must finish and start MainActivity.
        for (int i = 0; i < 2; i++) {
            PayActivity p = pay(n, R.id.lineDownPay);
            waitFor(p::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        }
        // Entry 1 is the second round's logged reply, which must carry code 201.
        assertTrue(ShadowLog.getLogsForTag("xianXiaPay").get(1).msg.contains("\"201\""));
    }

    /** Unknown order: WeChat says no such order; offline stays on the screen. */
    @Test
    public void unknownOrder() throws Exception {
        pay("1", R.id.wxPay);
        waitFor(() -> "没有查到订单数据!".equals(ShadowToast.getTextOfLatestToast()));
        PayActivity p = pay("1", R.id.lineDownPay);
        // The logged offline reply signals that the request ended. After it the screen must still
        // be open with no activity started.
        waitFor(() -> !ShadowLog.getLogsForTag("xianXiaPay").isEmpty());
        assertFalse(p.isFinishing());
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void wechatResultScreen() {
        // The WeChat stub turns these int extras into a BaseResp, and error code 0 means success.
        Intent i = new Intent(context(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
        ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup();
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
        // A successful result leaves the screen open, while the -2 result below closes it.
        assertFalse(c.get().isFinishing());
        // newIntent reuses the same activity, so the second result arrives through its new-intent
        // path.
        c.newIntent(i.putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2));
        assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void registrationReceiver() {
        Intent i = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The WeChat refresh action must resolve to AppRegister as the first registered receiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(i).get(0) instanceof AppRegister);
        context().sendBroadcast(i);
        // Idling the main looper runs the receiver. The test only requires that this completes
        // without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
