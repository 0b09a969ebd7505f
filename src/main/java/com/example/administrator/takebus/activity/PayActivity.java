/*
 * Takes an order number and price from the intent, lets the user choose a payment method, and
 * starts that payment. The field what holds the choice: 1 and 2 call two payment SDKs, and 3
 * records offline payment. For choice 1, the endpoint's reply string is passed to Alipay's PayTask
 * on a worker thread, and the result comes back through mHandler as a toast. For choice 2, the
 * WeChat bill fields are fetched into data, and handlerWX builds a PayReq from the first entry and
 * sends it through the WeChat API. For choice 3, the server is told and, on code 200 or 201, the
 * app returns to MainActivity.
 */
package com.example.administrator.takebus.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.AuthResult;
import com.example.administrator.takebus.entity.PayResult;
import com.example.administrator.takebus.entity.RegiYZMCG;
import com.example.administrator.takebus.entity.WechatBillEntity;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.BaseDialog;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    Button payOK;/*确定支付按钮*/
    ImageView imZhi, imWx, imLineDown;/*支付图片*/
    LinearLayout lineDownPay;
    LinearLayout wxPay;
    LinearLayout zfbPay;
    LinearLayout mLiPrice;
    TextView priceN;
    String orderNumber;/*订单号码*/
    String mPrices;/*订单价格*/
    private IWXAPI api;
    String orderInfo;/*订单*/
    /**
     * Message codes used to route results into mHandler; the pay thread sends SDK_PAY_FLAG.
     */
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Written by getPayData's callback and read by handlerWX; only index 0 is ever used to build
     * the request.
     */
    private List<WechatBillEntity.DataBean> data;
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The default of 1 means that pressing pay without tapping any option takes the first branch
     * of goPay.
     */
    int what = 1;/*1表示支付宝，2表示微信支付，3表示线下支付*/

    /**
     * Created as a field, so it is bound to the main thread's looper. The WeChat request is
     * therefore built and sent on that thread after the network callback posts to it. If data is
     * empty, or its first entry is null, nothing happens.
     */
    Handler handlerWX = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            boolean isPaySupported = false;
            Log.e("tag", " 开始 ");
            if (data.size() > 0) {
                Log.e("tag", " 开始1 ");
                WechatBillEntity.DataBean dataBean = data.get(0);
                if (dataBean != null) {
                    Log.e("tag", " 开始2 ");
                    // A request is built only when the first entry has a non-empty prepayid;
                    // otherwise an order-problem dialog is shown.
                    if (dataBean.getPrepayid() != null && !TextUtils.isEmpty(dataBean.getPrepayid() + "")) {
                        Log.e("tag", " 开始3 ");
                        PayReq request = new PayReq();
                        request.appId = "WX_APP_ID_PLACEHOLDER";
                        request.partnerId = dataBean.getPartnerid().toString().trim();/*商户号*/
                        request.prepayId = dataBean.getPrepayid().toString().trim();/*订单prepayId*/
                        // A fixed package value, not taken from the server reply; the other signed
                        // fields all come from the bill entry.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = dataBean.getNoncestr().toString().trim();/*订单nonceStr*/
                        // The timestamp is converted to text by concatenation, as PayReq holds it
                        // as a string.
                        request.timeStamp = dataBean.getTimestamp() + "";/*订单时间戳*/
                        request.sign = dataBean.getSign().toString().trim();/*订单sign*/
                        // 微信客户端支持支付的最低 API 版本
                        isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                        Log.e("tag", "appId=" + request.appId + ",partnerId=" + request.partnerId + ",prepayId=" + request.prepayId + ",packageValue=" + request.packageValue
                                + ",nonceStr=" + request.nonceStr + ",timeStamp=" + request.timeStamp + ",sign=" + request.sign + isPaySupported);
                        // Below the checked client API level, a dialog asks the user to upgrade
                        // instead of sending the request.
                        if (isPaySupported) {
                            Log.e("tag", " 开始4 ");
                            api.sendReq(request);
                        } else {
                            BaseDialog.baseDialog(PayActivity.this, "该微信版本不支持微信支付，请升级更高版本!");
                        }
                    } else {
                        BaseDialog.baseDialog(PayActivity.this, "订单问题!");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        payOK = (Button) findViewById(R.id.payOK);
        lineDownPay = (LinearLayout) findViewById(R.id.lineDownPay);
        wxPay = (LinearLayout) findViewById(R.id.wxPay);
        zfbPay = (LinearLayout) findViewById(R.id.zfbPay);
        mLiPrice = (LinearLayout) findViewById(R.id.mLiPrice);
        priceN = (TextView) findViewById(R.id.priceN);
        imLineDown = (ImageView) findViewById(R.id.imLineDown);
        imWx = (ImageView) findViewById(R.id.imWx);
        imZhi = (ImageView) findViewById(R.id.imZhi);
        data = new ArrayList<WechatBillEntity.DataBean>();
        // The API object is created and registered here, before any handlerWX message can arrive,
        // because the handler calls getWXAppSupportAPI and sendReq on it.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);//微信支付
        api.registerApp("WX_APP_ID_PLACEHOLDER");//微信支付
        // Reads the "nummber" and "prices" extras put by OrderDetailsActivity; either one is null
        // when the extra is absent.
        orderNumber = getIntent().getStringExtra("nummber");
        mPrices = getIntent().getStringExtra("prices");
        payOK.setOnClickListener(this);
        lineDownPay.setOnClickListener(this);
        wxPay.setOnClickListener(this);
        zfbPay.setOnClickListener(this);
        priceN.setText(mPrices);


    }

    /**
     * 图片显示
     */
    public void choosePay(int h) {
        // Marks exactly one option with the check image and stores its code in what. Example:
        // choosePay(2) checks imWx, outlines the other two and sets what to 2. A value other than
        // 1 to 3 changes nothing.
        if (h == 1) {
            imZhi.setImageResource(R.mipmap.pay_gou);
            imWx.setImageResource(R.mipmap.pay_miaobian);
            imLineDown.setImageResource(R.mipmap.pay_miaobian);
            what = 1;
        } else if (h == 2) {
            imZhi.setImageResource(R.mipmap.pay_miaobian);
            imWx.setImageResource(R.mipmap.pay_gou);
            imLineDown.setImageResource(R.mipmap.pay_miaobian);
            what = 2;
        } else if (h == 3) {
            what = 3;
            imZhi.setImageResource(R.mipmap.pay_miaobian);
            imWx.setImageResource(R.mipmap.pay_miaobian);
            imLineDown.setImageResource(R.mipmap.pay_gou);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Payment starts only when canPay passes; the option rows just change the selection.
            case R.id.payOK:
                if (canPay()) {
                    goPay();
                }
                break;
            case R.id.zfbPay://支付宝支付
                choosePay(1);
                break;
            case R.id.wxPay://微信支付
                choosePay(2);
                break;
            case R.id.lineDownPay://线下支付
                choosePay(3);
                break;
        }
    }

    /**
     * 判断是否能支付
     *
     * @return 订单号不为空时返回 true
     */
    private boolean canPay() {
        // True only when orderNumber is neither null nor empty.
        return !TextUtils.isEmpty(orderNumber);
    }

    /**
     * 跳转支付接口
     */
    public void goPay() {

        Log.e("tag", "支付订单号" + orderNumber);
        // Dispatches on the stored choice; any value other than 1 to 3 does nothing.
        switch (what) {
            case 1:
                //订单支付--支付宝支付
                OkHttpUtils
                        .post()
                        .url(Constant.PAYMONEY)
                        .addParams("nmber", orderNumber)
                        .build()
                        .execute(new StringCallback() {
                            // A network error on the Alipay path is ignored: no message is shown
                            // and no payment starts.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("tag", "获取支付字符串" + response);
                                // The whole response body is used as the order string handed to
                                // the payment task.
                                orderInfo = response;
                                payV2(orderInfo);
                            }
                        });
                break;
            case 2:
                //订单支付--微信支付
                getPayData();
                break;
            case 3:
                //订单支付--线下支付
                OkHttpUtils.post()
                        .addParams("nmber", orderNumber)
                        .url(Constant.ORDERPAYXIANXIAPAY)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                showToast("连接不上服务器!");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                if (response != null) {
                                    Log.e("xianXiaPay", "xianXiaPay=" + response);
                                    RegiYZMCG regiYZMCG = new Gson().fromJson(response, RegiYZMCG.class);
                                    if (regiYZMCG != null) {
                                        String code = regiYZMCG.getCode();
                                        // Codes 200 and 201 both return to MainActivity and close
                                        // this screen; any other code keeps the user here with no
                                        // message.
                                        if (code.equals("200")) {
                                            startActivity(new Intent(PayActivity.this, MainActivity.class));
                                            finish();

                                        } else if (code.equals("201")) {
                                            startActivity(new Intent(PayActivity.this, MainActivity.class));
                                            finish();
                                        }
                                    }
                                }
                            }
                        });
                break;
        }
    }

    // =========================== 获取微信支付字符串验证 ==============================================

    private void getPayData() {
        // Repeats the order-number check, so this method does nothing with an empty number even if
        // it is called without canPay.
        if (!TextUtils.isEmpty(orderNumber)) {
            OkHttpUtils
                    .post()
                    .addParams("nmber", orderNumber)
                    .url(Constant.PAYWEIXIN)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast("连接不上服务器!");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                Log.e("tag", "获取微信支付字符串" + response);
                                WechatBillEntity wechatBillEntity = new Gson().fromJson(response, WechatBillEntity.class);
                                if (wechatBillEntity != null) {
                                    String code = wechatBillEntity.getCode().toString().trim();
                                    if (code.equals("200")) {
                                        List<WechatBillEntity.DataBean> dataCur = wechatBillEntity.getData();
                                        // Only a non-empty list replaces data. It is cleared first
                                        // so that index 0, which handlerWX reads, is the bill just
                                        // fetched.
                                        if (dataCur.size() > 0) {
                                            data.clear();
                                            data.addAll(dataCur);
                                            // The message's what value is 0, which handlerWX does
                                            // not check; any message starts the request.
                                            handlerWX.sendEmptyMessage(0);
                                        }
                                    } else if (code.equals("300")) {
                                        showToast("没有查到订单数据!");
                                    }
                                }
                            }
                        }
                    });
        }
    }

    // =========================== 支付宝支付 ==========================================
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the result map from payV2, which the pay thread put in msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     */
    public void payV2(final String payInfo) {
        // payV2 is called on a new thread, and its result map is posted to mHandler, which shows
        // the outcome toast on the main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.e("tag", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Adds nothing to the base class; the handlers and the WeChat API object are not released
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
