/*
 * Shows a passenger waiting on one order. A Baidu map tracks the device's location while the
 * order's state is polled from the server, and the screen switches between waiting, in-trip and
 * arrived-with-fare views. onCreate reads the account and token from the "login" preferences,
 * takes the order id from an intent extra chosen by the intent action, and through initView posts
 * the first message to handler0. Each reply to handler0's query either queues the next query,
 * passes driver data to goRun, or shows the fare and pay button. The cancel popup posts a cancel
 * request; on success it stops polling, opens MainActivity and finishes. initLocation builds the
 * location client, which must exist before onStart, onStop or the locate button use it.
 */
package com.example.administrator.takebus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.NorWaitEntity;
import com.example.administrator.takebus.entity.NorWaitHave;
import com.example.administrator.takebus.entity.OrderOver;
import com.example.administrator.takebus.entity.RegiYZMCG;
import com.example.administrator.takebus.network.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Handles its own button clicks through one onClick switch; showToast, isEmptyT and playSounds are
 * inherited, not defined here.
 */
public class WaitingActivity extends BaseActivity implements View.OnClickListener {
    //定位会用到的参数
    private BaiduMap mBaiduMapNorW;
    /**
     * 定位相关
     */
    LocationClient mLocationClientNorW;
    /**
     * Replaced together with mLocationClientNorW on every initLocation call, so it always belongs
     * to the newest client.
     */
    MyLocationListener mLocationListener;
    /**
     * 是否是第一次定位
     */
    boolean isFirstIn = true;
    /**
     * 自定义的图标
     */
    BitmapDescriptor mIconLocation;
    /**
     * Both stay 0.0 until the first fix arrives; after that each fix overwrites them, and
     * initLocation pans to them.
     */
    double mLatitude;//纬度
    double mLongitude;//经度
    BDLocation mLocation;
    /**
     * Assigned only after the popup's constructor returns, which is before any click inside it can
     * fire, so te_cancel's dismiss reaches the window just shown.
     */
    PopupWindows_cancel popupWindowsCancel;
    LinearLayout carManInfo;
    /**
     * 取消按钮
     */
    TextView te_qu;
    /**
     * 定位按钮
     */
    ImageView imreturn;
    /**
     * Receives onResume and onDestroy from this activity's lifecycle methods.
     */
    MapView mMapViewNorW;

    /**
     * 显示网络数据
     */
    TextView mShifuNorOder;

    /**
     * 网络数据：
     */
    String mPhoneNorOder;
    String tokenNorOder;
    /**
     * Order id as sent by the previous screen; it may carry a decimal part such as "57.0", which
     * handler0 strips before polling, while cancelOrderNor sends it unchanged.
     */
    String idDDNQ;
    /**
     * 显示网络数据
     */
    TextView mCarTypeNorOrder;

    /**
     * Only goRun assigns it; until a reply with code 200 arrives it is still null.
     */
    String phoneNor;
    /**
     * 查询时提交的订单状态
     */
    private int status = 3;
    /**
     * 显示状态
     */
    TextView mOrderToSijiState;
    /**
     * 接收到的价格
     */
    String priceCur;
    /**
     * 车次编号
     */
    String nmber;
    /**
     * 拨打按钮
     */
    RelativeLayout mDialNorOder;
    /**
     * Kept in a field so the anonymous click listeners built in callPhone can dismiss the dialog
     * they belong to.
     */
    AlertDialog dialogDialNor;
    /**
     * 支付
     */
    Button btnPay;
    /**
     * 价格
     */
    TextView tePrices;
    /**
     * 顶部标题
     */
    TextView teTitle;
    /**
     * 取消弹窗中的确认、取消按钮
     */
    TextView te_ok;
    /**
     * Both are set by the popup's constructor, so every new popup rebinds these fields to its own
     * views.
     */
    TextView te_cancel;

    /**
     * A full-screen confirm window inflated from popwin_cancel; creating one also shows it.
     */
    public class PopupWindows_cancel extends PopupWindow {
        View view;

        /**
         * parent is used only as the anchor for showAtLocation, so any attached view of this
         * screen works.
         */
        public PopupWindows_cancel(Context mContext, View parent) {

            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwin_cancel, null);
            // 设置宽度
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // 设置高度
            this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // 设置 弹出窗体可聚焦
            this.setFocusable(true);
            // 设置弹出窗体可点击
            this.setOutsideTouchable(true);
            this.setContentView(view);

            // 从底部弹出
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            this.update();

            te_ok = (TextView) view.findViewById(R.id.te_ok);
            te_cancel = (TextView) view.findViewById(R.id.te_cancel);
            te_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is not dismissed here; on a 200 reply the whole activity finishes
                    // instead.
                    cancelOrderNor();
                }
            });
            te_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowsCancel.dismiss();

                }
            });
        }
    }

    @Override
    //OnCreate
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu map SDK has to be initialized before the layout that contains the MapView is
        // inflated.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_waiting);
        initView();
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        // Missing keys give empty strings, which are then posted as the account and token.
        mPhoneNorOder = sp.getString("mPhone", "");
        tokenNorOder = sp.getString("token", "");

        Intent intent = getIntent();
        String action = intent.getAction();
        // The action decides which extra holds the order id; with any other action idDDNQ stays
        // null.
        if (action.equals("wholeOrder")) {
            idDDNQ = intent.getStringExtra("idDDN");
        } else if (action.equals("idSta")) {
            idDDNQ = intent.getStringExtra("idSta");
        }else if (action.equals("actionIdDDReg")) {
            idDDNQ = intent.getStringExtra("idDDReg");
        }

        mMapViewNorW = (MapView) findViewById(R.id.id_bmapViewWaitNor);
        //设置地图属性mBaiduMap
        mBaiduMapNorW = mMapViewNorW.getMap();
        mBaiduMapNorW.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom 18 is set once here. Location updates later only pan the map and never change the
        // zoom.
        //设置地图缩放属性
        MapStatusUpdate msuNorW = MapStatusUpdateFactory.zoomTo(18f);
        mBaiduMapNorW.setMapStatus(msuNorW);

        //初始化定位 调用方法
        initLocation();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        carManInfo = (LinearLayout) findViewById(R.id.carManInfo);
        te_qu = (TextView) findViewById(R.id.te_qu);
        imreturn = (ImageView) findViewById(R.id.im_location);
        // 显示网络数据
        mShifuNorOder = (TextView) findViewById(R.id.shifuNorOder);
        //车牌号码
        mCarTypeNorOrder = (TextView) findViewById(R.id.carTypeNorOrder);
        //显示司机到目的地
        mOrderToSijiState = (TextView) findViewById(R.id.orderToSijiState);
        //当前订单的电话图标
        mDialNorOder = (RelativeLayout) findViewById(R.id.dialNorOder);
        //支付按钮
        btnPay = (Button) findViewById(R.id.btnPay);
        //价格
        tePrices = (TextView) findViewById(R.id.mPrices);
        //顶部标题
        teTitle = (TextView) findViewById(R.id.te_title);


        /**
         * 设置监听：
         */
        mDialNorOder.setOnClickListener(this);
        imreturn.setOnClickListener(this);
        te_qu.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        //发送数据到服务器 传入数据是叫车界面的数据
        handler0.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.te_qu://取消
                // v is te_qu itself and only anchors the popup.
                popupWindowsCancel = new PopupWindows_cancel(WaitingActivity.this, v);
                break;

            case R.id.im_location://定位
                // The old client is stopped before initLocation replaces it, so its listener gets
                // no more fixes; the new client then starts with the same options.
                mLocationClientNorW.stop();
                initLocation();
                mLocationClientNorW.start();
                break;

            case R.id.dialNorOder://拨打电话
                // phoneNor is filled only by goRun, so before a driver takes the order this tap
                // stops in canCall with a toast.
                if (canCall()) {
                    callPhone();
                }
                break;

            case R.id.btnPay://去支付

                // btnPay is made visible only in handler0's 203 branch, which is also the only
                // place nmber and priceCur are set.
                Intent intent = new Intent(WaitingActivity.this, PayActivity.class);
                intent.putExtra("nummber", nmber);
                intent.putExtra("prices", priceCur);
                startActivity(intent);
                break;

        }
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WaitingActivity.this);
        View view = LayoutInflater.from(WaitingActivity.this).inflate(R.layout.dialdialog_layout, null);
        builder.setView(view);
        TextView cacel = (TextView) view.findViewById(R.id.btnCacelP1);
        cacel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDialNor.dismiss();
            }
        });
        TextView btnOk = (TextView) view.findViewById(R.id.btnOKP1);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNor));
                // The dial intent needs no permission. If starting it throws, a toast is shown and
                // the dialog is still dismissed.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("权限被拒绝!");
                }
                dialogDialNor.dismiss();
            }
        });
        dialogDialNor = builder.create();
        // Tapping outside cancels the dialog just as the cancel text does.
        dialogDialNor.setCanceledOnTouchOutside(true);
        dialogDialNor.show();


        // The size is applied after show() so the window already exists; on a 1080x1920 screen the
        // dialog gets height (int)(1920*0.215)=412 and width (int)(1080*0.75)=810.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogDialNor.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.215);   //高度设置为屏幕的0.215
        p.width = (int) (d.getWidth() * 0.75);    //宽度设置为屏幕的0.75
        dialogDialNor.getWindow().setBackgroundDrawableResource(R.drawable.shapeindexexit);
        dialogDialNor.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * 是否可拨打电话
     *
     * @return
     */
    private boolean canCall() {
        if (isEmptyT(phoneNor)) {
            showToast("没电话号码!");
            return false;
        }
        return true;
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        //声明定位服务
        mLocationClientNorW = new LocationClient(this);
        // Each call builds a new client and listener. The locate button stops the old client and
        // starts the new one; onStart and onStop act on whichever client was created last.
        mLocationListener = new MyLocationListener();
        //注册定位听筒
        mLocationClientNorW.registerLocationListener(mLocationListener);
        //声明定位参数
        LocationClientOption option = new LocationClientOption();
        //设置高精度定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //返回百度经纬度坐标系
        option.setCoorType("bd09ll");
        //设置需要地址
        option.setIsNeedAddress(true);
        // GPS is requested along with high-accuracy mode, and the address flag makes fixes carry
        // address text.
        option.setOpenGps(true);

        //设置定位间隔
        option.setScanSpan(10000);

        // With a scan span of 10000 ms the client reports about every 10 s, and each fix reaches
        // onReceiveLocation.
        mLocationClientNorW.setLocOption(option);

        //初始化自定义图标
        mIconLocation = BitmapDescriptorFactory.fromResource(R.mipmap.yuan);

        // On the first call, from onCreate, both values are still 0.0; on calls from the locate
        // button they hold the last fix, so the map recentres on it.
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        //描述定位坐标
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        //主动定位一次 地图状态响应位置
        mBaiduMapNorW.animateMapStatus(msu);
    }

    /**
     * Sends the raw idDDNQ with the stored account and token; only codes 200, 202 and 203 get a
     * reaction, and an empty or other code leaves the popup open.
     */
    private void cancelOrderNor() {
        OkHttpUtils
                .post()//
                .addParams("id", idDDNQ)//
                .addParams("account", mPhoneNorOder)//
                .addParams("token", tokenNorOder)//
                .url(Constant.NORWAITORDERCANCELREQUESTCODE)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("连接不上服务器!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            RegiYZMCG regiYZMCG = new Gson().fromJson(response, RegiYZMCG.class);
                            String code = regiYZMCG.getCode();

                            if (code.equals("200")) {
                                // 1-成功
                                showToast("取消成功!");
                                startActivity(new Intent(WaitingActivity.this, MainActivity.class));
                                //重置状态 :停止任务
                                handler0.removeMessages(0);
                                WaitingActivity.this.finish();
                            } else if (code.equals("202")) {
                                // 2-不存在
                                showToast("订单不存在!");
                            } else if (code.equals("203")) {
                                // 3-失败
                                showToast("订单取消失败!");
                            }
                        }
                    }
                });
    }

    /**
     * 轮询是发送数据到服务器
     */
    private Handler handler0 = new Handler() {

        // Each message sends one status query. Codes 202, 204, 206 and 207 queue the next query 1
        // s later, and 200 queues one at once through goRun. Code 203, other codes, an empty body,
        // a request error and a reply after onDestroy queue nothing, so polling stops there.
        // status is 3 while no driver has the order and 4 once one has.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            /**
             * 网络交互：得到ID
             */
            String idText = null;
            // Everything from the first '.' on is cut, so "57.0" becomes "57" and "57" stays as
            // is; Integer.valueOf throws NumberFormatException for any text that is still not an
            // integer.
            if (idDDNQ.contains(".")) {
                idText = idDDNQ.substring(0, idDDNQ.indexOf("."));
            } else {
                idText = idDDNQ;
            }
            //将字符串转整型
            final int curId = Integer.valueOf(idText);

            // The query carries the integer id, the account, the token and the current status, so
            // the server answers for the state this screen believes the order is in.
            OkHttpUtils
                    .post()//
                    .addParams("id", "" + curId)//
                    .addParams("account", mPhoneNorOder)//
                    .addParams("token", tokenNorOder)//
                    .addParams("status", status + "")//
                    .url(Constant.NORWAITREQUESTPATH)//
                    .build()//
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast("连接不上服务器!");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("tag", status + "等车界面数据" + response);
                            // After onDestroy the fragment manager reports destroyed, so late
                            // replies change no views and queue no further polls.
                            if (!TextUtils.isEmpty(response) && !getSupportFragmentManager().isDestroyed()) {
                                // 请求成功
                                NorWaitEntity norWaitEntity = new Gson().fromJson(response, NorWaitEntity.class);

                                // The body is first read as NorWaitEntity only to get the code,
                                // then parsed again into the type that matches that code.
                                String codenor = norWaitEntity.getCode().toString();

                                if (codenor.equals("200")) {

                                    // 已抢单"200"
                                    NorWaitHave norWaitHave = new Gson().fromJson(response, NorWaitHave.class);
                                    // Only the first element of data is used; an empty array
                                    // throws here.
                                    NorWaitHave.DataBean dataBeanNor = norWaitHave.getData().get(0);

                                    goRun(dataBeanNor);
                                } else if (codenor.equals("202")) {
                                    // 未抢单"202":{}
                                    status = 3;
                                    handler0.sendEmptyMessageDelayed(0, 1_000);
                                } else if (codenor.equals("203")) {
                                    // 车主订单完成"203":{"data":[{"nmber":"","price":""}]}

                                    List datanor203 = norWaitEntity.getData();

                                    // An empty data list shows nothing, and since this branch
                                    // never requeues, polling ends either way.
                                    if (datanor203.size() > 0) {
                                        OrderOver orderOver = new Gson().fromJson(response, OrderOver.class);
                                        OrderOver.DataBean dataBean = orderOver.getData().get(0);

                                        if (dataBean != null) {
                                            String price = dataBean.getPrice();
                                            // The stored number and price feed PayActivity through
                                            // btnPay's extras.
                                            nmber = dataBean.getNmber().trim();
                                            if (price != null) {
                                                priceCur = price.toString().trim();
                                                carManInfo.setVisibility(View.VISIBLE);
                                                te_qu.setVisibility(View.INVISIBLE);
                                                mOrderToSijiState.setVisibility(View.VISIBLE);
                                                mOrderToSijiState.setText("您已到达目的地");
                                                //价格
                                                btnPay.setVisibility(View.VISIBLE);
                                                tePrices.setVisibility(View.VISIBLE);
                                                // A price of " 25 " is trimmed to "25" and shown as
                                                // "共25元".
                                                tePrices.setText("共" + priceCur + "元");

                                            }
                                        }

                                    }
                                } else if (codenor.equals("204")) {
                                    // 司机取消订单"204":{}
                                    status = 3;
                                    handler0.sendEmptyMessageDelayed(0, 1_000);
                                } else if (codenor.equals("206")) {
                                    // 订单不存在"206":{}
                                    status = 3;
                                    handler0.sendEmptyMessageDelayed(0, 1_000);
                                } else if (codenor.equals("207")) {
                                    // 司机正为您服务"207":{}
                                    status = 4;
                                    handler0.sendEmptyMessageDelayed(0, 1_000);
                                }
                            }
                        }
                    });
        }
    };

    /**
     * 将json格式转为list
     *
     * @param json  json字符串
     * @param cls   类名.class
     * @param <T>
     * @return
     */
    public <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        //先使用gson初始化一个空的数组
        ArrayList<T> mList = new ArrayList<T>();

        //使用gson的JsonParser解析json数据
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();

        //然后循环遍历数组
        for (final JsonElement elem : array) {
            //再次使用gson的fromJson方法把json数据解析成bean.类名.class类
            mList.add(new Gson().fromJson(elem, cls));
        }

        // Each element is converted on its own with cls, so the list keeps array order and an
        // empty array gives an empty list; a top-level value that is not an array makes
        // getAsJsonArray throw IllegalStateException.
        return mList;
    }

    /**
     * 显示数据
     */
    public void goRun(NorWaitHave.DataBean dataBeanNor) {
        // 播放声音
        playSounds(WaitingActivity.this);
        // Moves the screen into the in-trip view: the cancel entry is hidden and the fare and pay
        // button, shown only after arrival, are removed from layout.
        carManInfo.setVisibility(View.VISIBLE);
        te_qu.setVisibility(View.INVISIBLE);


        mOrderToSijiState.setVisibility(View.VISIBLE);
        btnPay.setVisibility(View.GONE);
        tePrices.setVisibility(View.GONE);

        mOrderToSijiState.setText("");
        teTitle.setText("行程中");


        //解析数据
        String userNameNor = dataBeanNor.getUsername().toString().trim();
        String carNumNor = dataBeanNor.getCarnum().toString().trim();
        //司机电话
        phoneNor = dataBeanNor.getPhone().toString().trim();
        String ridCur = dataBeanNor.getRid().toString().trim();
        String placetime = dataBeanNor.getPlacetime().toString().trim();
        String numpeo = dataBeanNor.getNumpeo().toString().trim();
        if (ridCur.equals("1")) {
            String mAddressReg = dataBeanNor.getAddresses().toString().trim();
            String downplace = dataBeanNor.getDown().toString().trim();
        } else if (ridCur.equals("2")) {
            String city = dataBeanNor.getCity().toString().trim();
            String destination = dataBeanNor.getDestination().toString().trim();
        } else if (ridCur.equals("3")) {
            String city = dataBeanNor.getCity().toString().trim();
            String destination = dataBeanNor.getDestination().toString().trim();
        }
        //显示数据
        mShifuNorOder.setText(userNameNor);
        mCarTypeNorOrder.setText(carNumNor);

        // Every reply with code 200 runs this whole method again, including the sound and view
        // changes, before the next query goes out with status 4.
        status = 4;
        handler0.sendEmptyMessage(0);

    }

    @Override
    public void onStart() {
        super.onStart();
        //开启定位图层
        mBaiduMapNorW.setMyLocationEnabled(true);
        //开启定位
        if (!mLocationClientNorW.isStarted()) {
            mLocationClientNorW.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to the MapView so the map resumes drawing.
        mMapViewNorW.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        //关闭定位图层
        mBaiduMapNorW.setMyLocationEnabled(false);
        //停止定位
        mLocationClientNorW.stop();
    }

    /**
     * 启动定位：接听器
     */
    class MyLocationListener implements BDLocationListener {

        /**
         * Runs for every fix: it moves the location marker, stores the coordinates for
         * initLocation's next pan, and keeps the last BDLocation in mLocation.
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Accuracy is fixed at 0 instead of being taken from the fix.
            MyLocationData data = new MyLocationData.Builder()
                    //精度
                    .accuracy(0)
                    //纬度
                    .latitude(bdLocation.getLatitude())
                    //经度
                    .longitude(bdLocation.getLongitude())
                    .build();

            mBaiduMapNorW.setMyLocationData(data);

            // Rebuilt on each fix with the same mode and the mIconLocation icon loaded in
            // initLocation.
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, mIconLocation);
            mBaiduMapNorW.setMyLocationConfigeration(config);

            //更新经纬度
            mLatitude = bdLocation.getLatitude();
            mLongitude = bdLocation.getLongitude();

            mLocation = bdLocation;

            // isFirstIn is never set back to true, so only the first fix pans the camera; later
            // fixes move just the marker, and the locate button recentres through initLocation.
            if (isFirstIn) {
                LatLng latLng = new LatLng(bdLocation.getLatitude(),
                        bdLocation.getLongitude());

                //描述定位坐标
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                //主动定位一次 地图状态响应位置
                mBaiduMapNorW.animateMapStatus(msu);
                isFirstIn = false;
                bdLocation.getAddrStr();
            }
        }
    }

    /**
     * 把地图释放
     */
    @Override
    public void onDestroy() {
        // Queued polls are removed so no new query starts; the map view is then released.
        super.onDestroy();
        //停止handler
        handler0.removeMessages(0);
        //把地图释放/清理数据
        mMapViewNorW.onDestroy();
    }
}
