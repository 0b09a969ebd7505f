/*
 * Runs a fixed-route booking screen. It shows a Baidu map that follows the device location, next
 * to a form for pick-up place, route, time, passenger count and a whole-car choice. The location
 * listener keeps the latest fix and city, the route dialog fills in the route id, destination and
 * prices from the server, and setPrice combines those prices with the passenger count and isOkCar
 * into pricejc. The call button checks the form in canCar, then initLijiOkRG geocodes pick-up and
 * drop-off and passes coordinates and text fields as three messages to handler4. handler4 calls
 * initBtnLijiOkRG to post the order once every part is present, and a successful reply opens
 * WaitingActivity with the new order id.
 */
package com.example.administrator.takebus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.administrator.takebus.R;
import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.activity.WaitingActivity;
import com.example.administrator.takebus.adapter.RegularRoutesArrAdapter;
import com.example.administrator.takebus.base.BaseFragment;
import com.example.administrator.takebus.entity.LocaToDigEntity;
import com.example.administrator.takebus.entity.RegiYZMCG2;
import com.example.administrator.takebus.entity.RegularRoutesEntity;
import com.example.administrator.takebus.map.PoiSearchPlace;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.WheelView;
import com.example.administrator.takebus.utils.popwindows.ChooseDateUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RegularFragment extends BaseFragment implements View.OnClickListener {
    private MapView mRGMapView;
    private BaiduMap mRGBaiduMap;
    private LocationClient mRGLocationClient;
    private MyLocationListener mRGLocationListener;
    /**
     * True until the first location fix arrives; the listener centres the map on that fix once and
     * then clears it.
     */
    private boolean isFirstInRG=true;
    float mRGCurrentX;
    private BitmapDescriptor mRGIconLocation;
    /**
     * Latest fix from the listener; stays 0.0 until the first onReceiveLocation, so anything read
     * from it earlier points at 0,0.
     */
    private double mRGLatitude;
    private double mRGLongitude;
    private BDLocation mRGLocation;
    String mRGCity;
    private EditText mUpCarPlaceRG;
    private EditText mSelectRoutsRG;
    private EditText mTimeRG;
    private EditText mSelectPeoNumRG;
    private EditText mPriceRG;
    ImageView im_locat;
    private Button mLjjcRG;
    /**
     * Pick-up coordinates copied from the last fix by initLocationAgain; handler4 uses them when
     * upPlaceRGTag is 1.
     */
    private double upLatitudeRG;
    private double upLongitudeRG;
    //开往时间
    String years;
    String month;
    String day;
    String hours;
    String minutes;
    /**
     * Departure time in the "year-month-day hour:minute" form sent as gotime; the time field shows
     * the same parts with Chinese unit labels instead.
     */
    String daTime;
    private ListView regularListViewRG2;
    private AlertDialog dialogPoepleNumRG2;
    private RegularRoutesArrAdapter listRoutesArrAdapterRG2;
    private List<RegularRoutesEntity.DataBean> regularRoutesListData2;
    private String regularDestinatione;
    /**
     * Price actually sent with the order; setPrice writes it and initBtnLijiOkRG refuses to post
     * while it is empty.
     */
    private String pricejc = "";
    boolean isNorXD;
    private String tokenMapRG;
    private String mPhoneMapRG;
    String idRegular;
    private double upReglat;
    private double upReglng;
    private double downReglat;
    private double downReglng;
    /**
     * Ride type sent as rid: 2 means per-seat and is the default, 3 means the whole car; setPrice
     * picks the price formula from it.
     */
    private int isOkCar = 2;
    GeoCoder mGeoCoderRegUp;
    GeoCoder mGeoCoderRegdown;

    ImageView mLocaRG;
    ImageView mBbcOKRG;
    ImageView mBcNORG;
    /**
     * Whole-car price of the chosen route, taken from its chartered value when a route row is
     * clicked.
     */
    private String priceBao="";
    private LocaToDigEntity.ResultBean.LocationBean locationcur;
    String upCityRG;
    /**
     * Source of the pick-up point: 1 means the current location fix (set in initLocationAgain), 2
     * means a place returned by the POI search screen (set in onActivityResult).
     */
    private int upPlaceRGTag=1;
    String upPlaceRG;
    LinearLayout mLiPrice;
    LinearLayout liCarBao;
    String reguUpCityRG;

    ImageView mIMOpen;
    /**
     * Next action of the fold button: 0 hides the lower form rows, 1 shows them; showItem flips it
     * after each use.
     */
    int showHide=0;
    /**
     * City of the latest fix, passed to the POI search screen so its search is limited to that
     * city.
     */
    String mCity;
    LinearLayout yesBao;
    LinearLayout noBao;
    String nummbrtMan;
    List<String> listNumber;
    WheelView peopleWheel;
    PopupWindows_nummber_man popupWindows_nummber_man;
    /**
     * Per-seat price of the chosen route; setPrice multiplies it by the passenger count when
     * isOkCar is 2.
     */
    private String priceNo="";
    String reguUpPlace;
    String reguDownPlace;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getActivity().getApplicationContext());
        View view = inflater.inflate(R.layout.fragment_fixedline, container, false);
        // Login data is read from the "login" preferences; a missing phone or token becomes an
        // empty string, which later stops the order request.
        SharedPreferences sp=getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        mPhoneMapRG = sp.getString("mPhone","");
        tokenMapRG=sp.getString("token","");
        getAllView(view);
        mRGMapView = (MapView) view.findViewById(R.id.id_RGbmapView);
        mRGBaiduMap = mRGMapView.getMap();
        mRGBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//地图模式正常
        // Zoom level 18 is a close street-level view; the map is centred later by the location
        // listener.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18.0f);
        mRGBaiduMap.setMapStatus(msu);
        initLocation();
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getYears comes from the base class and returns each part of the current time as a
        // string, keyed by "y", "m", "d", "h" and "mi".
        years = getYears("y");
        month = getYears("m");
        day = getYears("d");
        hours = getYears("h");
        minutes = getYears("mi");
        daTime=years+"-"+month+"-"+day+" "+hours+":"+minutes;
        mTimeRG.setText(""+years+"年"+month+"月"+day+"日"+hours+"时"+minutes+"分");
        // "3人" is the default count; it must keep the "N人" form because setPrice strips "人" and
        // initLijiOkRG takes the first character as the number.
        mSelectPeoNumRG.setText("3人");
    }
    private void getAllView(View view) {
        mLiPrice = (LinearLayout) view.findViewById(R.id.mLiPrice);
        liCarBao = (LinearLayout) view.findViewById(R.id.liCarBao);
        mIMOpen = (ImageView) view.findViewById(R.id.mIMOpen);
        mLocaRG = (ImageView) view.findViewById(R.id.LocaRG);
        mUpCarPlaceRG = (EditText) view.findViewById(R.id.upCarPlaceRG);
        mSelectRoutsRG = (EditText) view.findViewById(R.id.SelectRoutsRG);
        mTimeRG = (EditText) view.findViewById(R.id.timeRG);
        mSelectPeoNumRG = (EditText) view.findViewById(R.id.selectPeoNumRG);
        mBbcOKRG = (ImageView) view.findViewById(R.id.bcOKRG);
        mBcNORG = (ImageView) view.findViewById(R.id.bcNORG);
        mPriceRG = (EditText) view.findViewById(R.id.priceRG);
        mLjjcRG = (Button) view.findViewById(R.id.ljjcRG);
        im_locat = (ImageView) view.findViewById(R.id.im_locat);
        yesBao = (LinearLayout) view.findViewById(R.id.yesBao);
        noBao = (LinearLayout) view.findViewById(R.id.noBao);
        mLjjcRG.setOnClickListener(this);
        im_locat.setOnClickListener(this);
        mSelectRoutsRG.setOnClickListener(this);
        mSelectPeoNumRG.setOnClickListener(this);
        mTimeRG.setOnClickListener(this);
        // The price field cannot take focus, so the price can only change through setPrice or the
        // clear calls in onClick.
        mPriceRG.setFocusable(false);
        mIMOpen.setOnClickListener(this);
        mUpCarPlaceRG.setOnClickListener(this);
        mLocaRG.setOnClickListener(this);
        yesBao.setOnClickListener(this);
        noBao.setOnClickListener(this);
    }

    public void initLocation() {
        // Needs a context, so it runs from onCreateView after the fragment is attached.
        mRGLocationClient = new LocationClient(getContext());
        mRGLocationListener = new MyLocationListener();
        mRGLocationClient.registerLocationListener(mRGLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll is Baidu's own latitude/longitude system; the map markers and the coordinates
        // sent with an order all use it.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // With a 5000 ms scan span the client reports a fix about every five seconds for as long
        // as it runs, and each report passes through MyLocationListener.
        option.setScanSpan(5000);
        mRGLocationClient.setLocOption(option);
        mRGLocationClient.start();
        mRGIconLocation = BitmapDescriptorFactory.fromResource(R.mipmap.yuan);
        // On first creation both fields are still 0.0 here, so the map only moves to the real
        // position when the first fix reaches the listener.
        LatLng latLng = new LatLng(mRGLatitude,mRGLongitude);
        MapStatusUpdate msuRG = MapStatusUpdateFactory.newLatLng(latLng);
        mRGBaiduMap.animateMapStatus(msuRG);//改变地图状态
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every choice that can change the fare clears the price field first; the time picker does
        // not, because the fare does not depend on time.
        switch (view.getId()) {
            case R.id.yesBao:
                chooseAllCar(true);
                break;
            case R.id.noBao:
                chooseAllCar(false);
                break;
            case R.id.LocaRG://定位 回到自己位置
                mPriceRG.getText().clear();
                initLocationAgain();
                break;
            case R.id.upCarPlaceRG://上车地点
                mPriceRG.getText().clear();
                initSelectupCarPlaceRG();//选择上车地址
                break;
            case R.id.im_locat://定位 回到自己位置
                mPriceRG.getText().clear();
                initLocationAgain();
                break;
            case R.id.SelectRoutsRG:
                mPriceRG.getText().clear();
                initSelectRoutsRG();//点击选择线路
                break;
            case R.id.timeRG:
                chooseDateDialog();
                break;
            case R.id.selectPeoNumRG:
                mPriceRG.getText().clear();
                // Each tap builds and shows a new popup; itemclick and the wheel listener reach it
                // through popupWindows_nummber_man.
                popupWindows_nummber_man = new PopupWindows_nummber_man(getContext(), view, itemclick);
                break;
            case R.id.mIMOpen:
                showItem(showHide);
                break;
            case R.id.ljjcRG:
                // canCar shows its own message or opens login when it fails, so nothing more is
                // needed here in that case.
                if(canCar()){
                    initLijiOkRG();
                }

                break;
        }
    }
    //全车
    private void chooseAllCar(boolean b) {
        // Swaps the two radio icons so the selected option shows yuan2, then reprices because the
        // formula depends on isOkCar.
        if(b){
            isOkCar=3;
            mBbcOKRG.setImageResource(R.mipmap.yuan2);
            mBcNORG.setImageResource(R.mipmap.yuan1);
            setPrice();
        }else {
            isOkCar=2;
            mBbcOKRG.setImageResource(R.mipmap.yuan1);
            mBcNORG.setImageResource(R.mipmap.yuan2);
            setPrice();
        }
    }
    /**
     * Checks run in form order and stop at the first failure, so only one message shows per tap.
     * The token is read again here so a login completed after the view was created counts. A
     * missing token opens LoginActivity without a toast.
     */
    private boolean canCar() {
        boolean isCanCar=false;
        SharedPreferences spRG = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        tokenMapRG = spRG.getString("token", "");
        if(TextUtils.isEmpty(mUpCarPlaceRG.getText().toString().trim())){
            showToast("上车地点不能为空!");
        }else if(TextUtils.isEmpty(mSelectRoutsRG.getText().toString().trim())){
            showToast("选择路线不能为空!");
        }else if(TextUtils.isEmpty(mTimeRG.getText().toString().trim())){
            showToast("用车时间不能为空!");
        }else if (TextUtils.isEmpty(mSelectPeoNumRG.getText().toString().trim())) {
            showToast("上车人数不能为空!");
        } else if (tokenMapRG.isEmpty()) {
            jumpActivity(LoginActivity.class);
        }else{
            isCanCar=true;
        }
        return isCanCar;
    }

    /**
     * Called with showHide, so the same button alternates: it starts at 0, so the first tap hides
     * the time, people, price, whole-car and call rows and sets showHide to 1; the next tap shows
     * them again.
     */
    public void showItem(int h) {
        if (h == 1) {
            mTimeRG.setVisibility(View.VISIBLE);
            mSelectPeoNumRG.setVisibility(View.VISIBLE);
            mLiPrice.setVisibility(View.VISIBLE);
            mLjjcRG.setVisibility(View.VISIBLE);
            liCarBao.setVisibility(View.VISIBLE);
            showHide = 0;
            mIMOpen.setImageResource(R.mipmap.shangla);
        } else if (h == 0) {
            mTimeRG.setVisibility(View.GONE);
            mSelectPeoNumRG.setVisibility(View.GONE);
            mLiPrice.setVisibility(View.GONE);
            mLjjcRG.setVisibility(View.GONE);
            liCarBao.setVisibility(View.GONE);
            showHide = 1;
            mIMOpen.setImageResource(R.mipmap.xiala);
        }
    }
    //点击立即叫车
   private void initLijiOkRG() {
        // Needs a pick-up text, a pick-up city (from initLocationAgain or onActivityResult) and a
        // destination (from the route dialog); with any of them empty nothing happens and no
        // message appears.
        reguUpPlace = mUpCarPlaceRG.getText().toString().trim();
       reguUpCityRG = upCityRG;
       reguDownPlace = regularDestinatione;
       if (!isEmpty(reguUpPlace)&&!isEmpty(reguUpCityRG)&&!isEmpty(reguDownPlace)) {
            //上车地点地理编码为经纬度
            mGeoCoderRegUp = GeoCoder.newInstance();
            mGeoCoderRegUp.geocode(new GeoCodeOption()
                    .city(reguUpCityRG).address(reguUpPlace));
            mGeoCoderRegUp.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        //详细地址有误时, 无法获取经纬度
                        Toast.makeText(getActivity(),"地址有误!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                             // The geocoded pick-up point is stored in any case, but it is only
                             // sent when the pick-up came from the POI search (tag 2).
                             upReglat = geoCodeResult.getLocation().latitude;
                             upReglng = geoCodeResult.getLocation().longitude;
                    // With tag 1 the point sent is the location fix saved by initLocationAgain,
                    // not the geocoded one; the check needs the fix's city and address text.
                    if(upPlaceRGTag==1){
                        if(!TextUtils.isEmpty(upCityRG)&&!TextUtils.isEmpty(upPlaceRG)){
                            Bundle bundleup = new Bundle();
                            bundleup.putDouble("upReglat",upLatitudeRG);
                            bundleup.putDouble("upReglng",upLongitudeRG);
                            Message messageup = new Message();
                            messageup.setData(bundleup);
                            messageup.what=21;
                            handler4.sendMessage(messageup);
                        }else{
                            showToast("不能检索到上车地址!");
                        }
                    }else if(upPlaceRGTag==2){
                        if(!TextUtils.isEmpty(reguUpCityRG)&&!TextUtils.isEmpty(reguUpPlace)){
                            Bundle bundleup = new Bundle();
                            bundleup.putDouble("upReglat",upReglat);
                            bundleup.putDouble("upReglng",upReglng);
                            Message messageup = new Message();
                            messageup.setData(bundleup);
                            messageup.what=21;
                            handler4.sendMessage(messageup);
                        }else{
                            showToast("不能检索到上车地址!");
                        }
                    }
                }
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                }
            });
            //下车地点地理编码为经纬度
            mGeoCoderRegdown = GeoCoder.newInstance();
            // The destination is geocoded with an empty city, so the lookup relies on the address
            // text alone.
            mGeoCoderRegdown.geocode(new GeoCodeOption()
                    .city("").address(reguDownPlace));
            mGeoCoderRegdown.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        //详细地址有误时, 无法获取经纬度
                        Toast.makeText(getActivity(),"地址有误!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    downReglat = geoCodeResult.getLocation().latitude;
                    downReglng = geoCodeResult.getLocation().longitude;
                    // Message 22 is sent only after a geocode without error, so a failed drop-off
                    // lookup leaves the handler waiting and no order goes out.
                    Log.e("tag","downReglat+"+downReglat+",downReglng="+downReglng);
                    Bundle bundledown = new Bundle();
                    bundledown.putDouble("downReglat",downReglat);
                    bundledown.putDouble("downReglng",downReglng);
                    Message messagedown = new Message();
                    messagedown.setData(bundledown);
                    messagedown.what=22;
                    handler4.sendMessage(messagedown);

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                }
            });
            String deidReg = idRegular;
            // Takes the first character of the count text, e.g. "3人" gives "3"; this reads one
            // digit only, which fits the counts 1 to 6 in the picker.
            String numpeoReg = mSelectPeoNumRG.getText().toString().trim().substring(0,1);
            // Sent as "2" or "3" from isOkCar.
            String ridReg = ""+isOkCar;
            Bundle bundledown = new Bundle();
            bundledown.putString("ReguUpPlace",reguUpPlace);
            bundledown.putString("deidReg",deidReg);
            bundledown.putString("gotimeReg",daTime);
            bundledown.putString("numpeoReg",numpeoReg);
            bundledown.putString("ridReg",ridReg);
            Message messagedown = new Message();
            messagedown.setData(bundledown);
            messagedown.what=23;
            handler4.sendMessage(messagedown);

        }
    }
    //点击立即叫车
    private void initBtnLijiOkRG(String reguUpPlace,String deidReg,String gotimeReg,String numpeoReg,double upReglat,double upReglng,double downReglat,double downReglng,String ridReg) {
        // Joining a double to "" never gives an empty string, so of these checks only the route
        // id, rid, token, phone and pricejc can stop the request. When one is empty it returns
        // with no message.
        if(TextUtils.isEmpty(deidReg)||TextUtils.isEmpty(upReglat+"")
                ||TextUtils.isEmpty(upReglng+"")||TextUtils.isEmpty(downReglat+"")||TextUtils.isEmpty(downReglng+"")
                ||TextUtils.isEmpty(ridReg)||TextUtils.isEmpty(tokenMapRG)||
                TextUtils.isEmpty(mPhoneMapRG)||TextUtils.isEmpty(pricejc)){
            return;
        }else{
            OkHttpUtils.post()
                    .addParams("token",tokenMapRG)
                    .addParams("account",mPhoneMapRG)
                    .addParams("addresses",reguUpPlace)
                    .addParams("deid",deidReg)
                    .addParams("gotime",gotimeReg)
                    .addParams("numpeo",numpeoReg)
                    .addParams("latitude",""+upReglat)
                    .addParams("longitude",""+upReglng)
                    .addParams("latitudel",""+downReglat)
                    .addParams("longitudel",""+downReglng)
                    .addParams("rid",""+ridReg)
                    .addParams("price",""+pricejc)
                    .url(Constant.REGULAROKCALLCARFREQUESTPATH)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(getActivity(),"连接不上服务器!",Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            if(response!=null) {
                                Log.e("tag", "固定线路1"+response);
                                // The reply is parsed as RegiYZMCG2; code "200" means the order
                                // was made and "202" that it failed; any other code is ignored.
                                RegiYZMCG2 regiYZMCG = new Gson().fromJson(response, RegiYZMCG2.class);
                                String code = regiYZMCG.getCode();
                                if(code.equals("200")){
                                    List<RegiYZMCG2.DataBean> dataN = regiYZMCG.getData();
                                    // The order id is taken from the first data entry, so a "200"
                                    // reply is expected to carry at least one.
                                    RegiYZMCG2.DataBean dataBeanReg = dataN.get(0);
                                    String idDDReg = dataBeanReg.getId().toString().trim();
                                    Intent intent200Reg = new Intent(getActivity(), WaitingActivity.class);
                                    intent200Reg.putExtra("idDDReg", idDDReg);
                                    // WaitingActivity gets the order id under "idDDReg" and the
                                    // action "actionIdDDReg", which it can use to tell this entry
                                    // path apart.
                                    intent200Reg.setAction("actionIdDDReg");
                                    startActivity(intent200Reg);
                                    isNorXD=false;
                                    // The host activity is finished and pending order messages are
                                    // dropped, so a late geocode reply cannot post the same order
                                    // again.
                                    getActivity().finish();
                                    handler4.removeMessages(21);
                                    handler4.removeMessages(22);
                                    handler4.removeMessages(23);
                                } else if(code.equals("202")){
                                    Toast.makeText(getActivity(),"下单失败!",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

        }
    }
    /**
     * Gathers the three parts of an order and posts it only once all of them are present. Message
     * 21 carries the pick-up coordinates, 22 the drop-off coordinates, and 23 the text fields. The
     * two geocode callbacks send 21 and 22 asynchronously, while 23 is sent at once, so 23 comes
     * first and 21 and 22 follow in any order. The fields below keep their values between messages
     * for that reason, and 23 clears the coordinates of an earlier call.
     */
    private Handler handler4 = new Handler() {
        // These fields live in the handler, not the fragment, so each part of an order stays here
        // until a later message brings the missing ones.
        private double upReglath4;
        private double upReglngh4;
        private double downReglath4;
        private double downReglngh4;
        private String reguUpPlaceh4;
        private String deidRegh4;
        private String gotimeRegh4;
        private String numpeoRegh4;
        private String ridRegh4;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("tag"," handeler4执行了");
            Bundle bundleh4= msg.getData();
            if(msg.what==21){
                 upReglath4 = bundleh4.getDouble("upReglat");
                 upReglngh4= bundleh4.getDouble("upReglng");
            }else if(msg.what==22){
                 downReglath4 = bundleh4.getDouble("downReglat");
                 downReglngh4= bundleh4.getDouble("downReglng");
            }else if(msg.what==23){
                reguUpPlaceh4= bundleh4.getString("ReguUpPlace");
                deidRegh4= bundleh4.getString("deidReg");
                gotimeRegh4= bundleh4.getString("gotimeReg");
                numpeoRegh4= bundleh4.getString("numpeoReg");
                ridRegh4= bundleh4.getString("ridReg");
                // A zero coordinate means "not received yet"; clearing them here stops an earlier
                // call's coordinates from being combined with this call's text fields.
                upReglath4 = upReglngh4 = downReglath4 = downReglngh4 = 0.0;
            }
            Log.e("tag",ridRegh4+"@"+numpeoRegh4+"@"+gotimeRegh4+"@"+deidRegh4+"@"+reguUpPlaceh4+"@"+downReglngh4+"@"+downReglath4+"@"+upReglngh4+"@"+upReglath4);
            // All five strings must be present and all four coordinates non-zero; the first
            // message that completes the set triggers the post.
            if(TextUtils.isEmpty(reguUpPlaceh4)||TextUtils.isEmpty(deidRegh4)||TextUtils.isEmpty(gotimeRegh4)||TextUtils.isEmpty(numpeoRegh4)||upReglath4==0.0
            ||upReglngh4==0.0||downReglath4==0.0||downReglngh4==0.0||TextUtils.isEmpty(ridRegh4))
            {

            }else{
                initBtnLijiOkRG(reguUpPlaceh4,deidRegh4,gotimeRegh4,numpeoRegh4,upReglath4,upReglngh4
                        ,downReglath4,downReglngh4,ridRegh4);
            }

        }
    };
    /**
     * Asks Baidu's HTTP geocoding service for the address within the city; the key and mcode come
     * from Constant, and the address and city are placed in the query as given.
     */
    private LocaToDigEntity.ResultBean.LocationBean initLocalToGit(String upPlacecurNs, String upCitycurNs) {
        // locationcur is cleared before the request and only assigned in the callback, which runs
        // after the network reply, while the method returns locationcur as it stands when it
        // returns.
        locationcur=null;
        String pathup = "http://api.map.baidu.com/geocoder/v2/?ak="+ Constant.ak+"&mcode="+Constant.mcode+"&output=json&address=" + upPlacecurNs + "&city=" + upCitycurNs;
        OkHttpUtils.get().url(pathup)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        if(response!=null) {
                            LocaToDigEntity locaToDigEntity = new Gson().fromJson(response, LocaToDigEntity.class);
                            LocaToDigEntity.ResultBean resultup = locaToDigEntity.getResult();
                            locationcur=resultup.getLocation();
                        }
                    }
                });
        return locationcur;
    }
    /**
     * Does nothing until canSet passes. Whole car: the price is the route's charter price. Per
     * seat: the seat price times the count, e.g. priceNo "25" with "3人" gives 25.0 × 3 = 75.0,
     * shown and sent as "75.0".
     */
    public void setPrice(){
        if(canSet()){
            mPriceRG.getText().clear();
            if(isOkCar==3){
                mPriceRG.setText(priceBao);
                pricejc=priceBao;
            }else if(isOkCar==2){
                Double regularPrice3 = Double.valueOf(priceNo);
                String peoNumRG = mSelectPeoNumRG.getText().toString().trim();
                if(!TextUtils.isEmpty(peoNumRG)) {
                    String peoNumRG2 = peoNumRG.replace("人","");
                    Log.e("tag","peoNumRG2="+peoNumRG2);
                    // Integer.valueOf throws if the text left after removing "人" is not a whole
                    // number.
                    int peoNumRGCur = Integer.valueOf(peoNumRG2);
                    double regularPriceSum = regularPrice3 * peoNumRGCur;
                    String regularPriceSum2 = String.valueOf(regularPriceSum);
                    mPriceRG.setText(regularPriceSum2);
                    pricejc = regularPriceSum2;
                }
            }
        }
    }
    /**
     * Passes only when priceBao is non-empty, i.e. after a route has been picked; priceNo is not
     * checked here.
     */
    private boolean canSet() {
        boolean isCanSet = false;
        if(!TextUtils.isEmpty(priceBao)&&!TextUtils.isEmpty(priceBao)) {
            isCanSet=true;
        }else {
            isCanSet=false;
        }
        return isCanSet;
    }
    private void initSelectRoutsRG() {
        // A new list and adapter each time the dialog opens, so rows from an earlier opening are
        // not shown twice; getRoutesData fills this list.
        regularRoutesListData2 = new ArrayList<RegularRoutesEntity.DataBean>();
        AlertDialog.Builder builderRG2 = new AlertDialog.Builder(getActivity());
        View viewRG2 = LayoutInflater.from(getActivity()).inflate(R.layout.peoplenumndialog_layout2, null);
        builderRG2.setView(viewRG2);
        regularListViewRG2 = (ListView) viewRG2.findViewById(R.id.regularListView);
        listRoutesArrAdapterRG2 = new RegularRoutesArrAdapter(getActivity(),regularRoutesListData2);
        regularListViewRG2.setAdapter(listRoutesArrAdapterRG2);
        TextView regularCancel = (TextView) viewRG2.findViewById(R.id.regularCancel);
        regularCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogPoepleNumRG2.dismiss();
            }
        });
        dialogPoepleNumRG2 = builderRG2.create();
        dialogPoepleNumRG2.setCanceledOnTouchOutside(true);
        dialogPoepleNumRG2.show();
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogPoepleNumRG2.getWindow().getAttributes();  //获取对话框当前的参数值
        // The dialog is sized after show() to 30% of the screen height and 95% of its width.
        p.height = (int) (d.getHeight() * 0.3);   //高度设置为屏幕的0.3
        p.width = (int) (d.getWidth() * 0.95);    //宽度设置为屏幕的0.95
        dialogPoepleNumRG2.getWindow().setBackgroundDrawableResource(R.drawable.shapepeoplenumn);
        dialogPoepleNumRG2.getWindow().setAttributes(p);     //设置生效
        getRoutesData();
    }
    private void getRoutesData() {
        OkHttpUtils.post()
                .addParams("id","fixedSelect")
                .url(Constant.REGULARROUTSESELECTREQUESTPATH)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(getActivity(),"连接不上服务器!",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("tag","请求线路"+response);
                        if (response != null) {
                            RegularRoutesEntity regularRoutesEntity = new Gson().fromJson(response,RegularRoutesEntity.class);
                            String regularcode = regularRoutesEntity.getCode().trim();
                            if(regularcode.equals("200")){
                                Log.e("tag", "请求线路成功!"+response);
                                List<RegularRoutesEntity.DataBean> regularDataRo = regularRoutesEntity.getData();
                                if(regularDataRo.size()>0) {
                                    // Rows are added to the list the adapter already holds, so
                                    // notifyDataSetChanged is enough to show them.
                                    regularRoutesListData2.addAll(regularDataRo);
                                    listRoutesArrAdapterRG2.notifyDataSetChanged();
                                    if (regularRoutesListData2.size() > 0) {
                                        regularListViewRG2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long idlist) {
                                                Log.e("tag", "点击位置" + i);
                                                // Clicking a row sets the seat price, charter price
                                                // and route id, reads start and destination from the
                                                // row's own text views, and writes "start ⇋
                                                // destination" into the route field.
                                                priceNo = regularRoutesListData2.get(i).getPrice().toString().trim();
                                                priceBao = regularRoutesListData2.get(i).getChartered().toString().trim();
                                                idRegular = regularRoutesListData2.get(i).getId().toString().trim();
                                                TextView regularStartED = (TextView) view.findViewById(R.id.regularStart);
                                                TextView regularDestinationED = (TextView) view.findViewById(R.id.regularDestination);
                                                String regularStarte = regularStartED.getText().toString().trim();
                                                regularDestinatione = regularDestinationED.getText().toString().trim();
                                                mSelectRoutsRG.setText(regularStarte+" ⇋ "+regularDestinatione);
                                                // pricejc first gets the seat price so it has a
                                                // value even if setPrice does nothing; setPrice then
                                                // replaces it with the figure for the current ride
                                                // type and count.
                                                pricejc=priceNo;
                                                setPrice();
                                                dialogPoepleNumRG2.dismiss();
                                            }
                                        });
                                    }
                                }

                            }else if(regularcode.equals("201")){
                                Log.e("tag","请求线路失败!");
                            }
                        }
                    }
                });
    }
    private void initSelectupCarPlaceRG() {
        // The POI search screen gets the current city and the "NormalUpPlace" action;
        // onActivityResult expects it to answer request 112 with result 203.
        Intent intentRG = new Intent(getActivity(), PoiSearchPlace.class);
        intentRG.setAction("NormalUpPlace");
        intentRG.putExtra("city",mCity);
        intentRG.putExtra("who","1");
        startActivityForResult(intentRG, 112);
    }

    public void chooseDateDialog(){
        ChooseDateUtil chooseDateUtil = new ChooseDateUtil();
        //int[]{year,month,day,hour,minute}
        int[] old = new int[]{2017,1,1,6,10};
        chooseDateUtil.createDialog(getActivity(), old, new ChooseDateUtil.ChooseDateInterface() {
            @Override
            public void sure(int[] newDate) {
                // The picked parts are not zero-padded, so hour 6 and minute 5 give "6:5" in
                // daTime.
                years = ""+newDate[0];
                month = ""+newDate[1];
                day = ""+newDate[2];
                hours = ""+newDate[3];
                minutes = ""+newDate[4];
                daTime=years+"-"+month+"-"+day+" "+hours+":"+minutes;
                mTimeRG.setText(""+years+"年"+month+"月"+day+"日"+hours+"时"+minutes+"分");
            }
        });
    }

    /**
     * 重新定位我的位置/回到我的位置
     */
    private void initLocationAgain() {
        // The LatLng is built from the listener's last values before the null check, so it matches
        // mRGLocation when that is set.
        LatLng latLng = new LatLng(mRGLatitude,mRGLongitude);
         // Does nothing before the first location fix, because mRGLocation stays null until the
         // first call to onReceiveLocation.
         if (mRGLocation == null) {
             return;
         }
         upLatitudeRG = mRGLocation.getLatitude();
         upLongitudeRG = mRGLocation.getLongitude();
         // Marks the pick-up point as the location fix, so initLijiOkRG sends upLatitudeRG and
         // upLongitudeRG.
         upPlaceRGTag=1;
        upPlaceRG = mRGLocation.getAddrStr();
         upCityRG = mRGLocation.getCity();
        mUpCarPlaceRG.setText(upPlaceRG);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mRGBaiduMap.animateMapStatus(msu);//改变地图状态
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the POI search result counts; tag 2 is set even when the returned place or city is
        // empty, while the field is updated only when both are present.
        if (requestCode == 112 && resultCode == 203) {
             upPlaceRG = data.getStringExtra("upPlace");
             upCityRG= data.getStringExtra("upCity");
            upPlaceRGTag=2;
            if (!TextUtils.isEmpty(upPlaceRG) &&!TextUtils.isEmpty(upCityRG)) {
                mUpCarPlaceRG.setText(upPlaceRG);
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // The location client runs only while the fragment is started and onStop stops it, so no
        // fixes arrive while it is hidden.
        mRGBaiduMap.setMyLocationEnabled(true); //mRGBaiduMap是地图控制器对象
        if (!mRGLocationClient.isStarted()) {
            mRGLocationClient.start();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        mRGMapView.onResume();
    }
    @Override
    public void onStop() {
        super.onStop();
        mRGBaiduMap.setMyLocationEnabled(false);
        mRGLocationClient.stop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mRGMapView.onDestroy();
        // Removing pending messages 21 to 23 keeps handler4 from posting an order after the
        // fragment is gone.
        handler4.removeMessages(21);
        handler4.removeMessages(22);
        handler4.removeMessages(23);
    }
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Accuracy 0 draws no accuracy circle around the marker; the heading comes from
            // mRGCurrentX.
            MyLocationData data = new MyLocationData.Builder()
                    .direction(mRGCurrentX)
                    .accuracy(0)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mRGBaiduMap.setMyLocationData(data);
            mCity = location.getCity();
            // The marker uses the yuan icon loaded in initLocation, in NORMAL mode, so the map
            // does not follow each fix by itself.
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mRGIconLocation);
            mRGBaiduMap.setMyLocationConfigeration(config);
            //判断是否为第一次定位,是的话需要定位到用户当前位置
            mRGLatitude = location.getLatitude();
            mRGLongitude = location.getLongitude();
            mRGLocation = location;
            mRGCity = location.getCity();
            Log.e("tag", "mLatitude=" + mRGLatitude + "=mLongitude=" + mRGLongitude);
            if (isFirstInRG) {
                //获取地理位置信息
                //创建经纬度
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mRGBaiduMap.animateMapStatus(msu);//改变地图状态
                isFirstInRG = false; //改变状态
            }
        }
    }
    /**
     * The popup is dismissed for either button. OK copies nummbrtMan into the field and reprices;
     * cancel falls to default, which leaves in place any text the wheel listener has already
     * written.
     */
    private View.OnClickListener itemclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindows_nummber_man.dismiss();
            switch (v.getId()) {
                case R.id.te_ok:
                    mSelectPeoNumRG.setText(nummbrtMan);
                    setPrice();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 弹出窗口
     *
     */
    public class PopupWindows_nummber_man extends PopupWindow {
        View view;

        public PopupWindows_nummber_man(Context mContext, View parent, View.OnClickListener itemClick) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.peoplenumndialog_layout, null);
            // A full-screen, focusable popup whose outside touches are allowed, so the wheel and
            // its two buttons get the input while it is open.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.CENTER, 0, 0);
            update();
            // Six entries from "1人" to "6人"; index 2 is the default "3人".
            listNumber = new ArrayList<>();
            listNumber.add(0, "1人");
            listNumber.add(1, "2人");
            listNumber.add(2, "3人");
            listNumber.add(3, "4人");
            listNumber.add(4, "5人");
            listNumber.add(5, "6人");
            peopleWheel = (WheelView) view.findViewById(R.id.peopleWheel);
            TextView teok = (TextView) view.findViewById(R.id.te_ok);
            TextView tecancel = (TextView) view.findViewById(R.id.te_cancel);
            // With offset 1 and selection 2, the wheel opens on "3人", which matches the default
            // text set in onViewCreated; OK without moving the wheel keeps it.
            peopleWheel.setOffset(1);
            peopleWheel.setSeletion(2);
            nummbrtMan = listNumber.get(2);
            peopleWheel.setItems(listNumber);
            peopleWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // The wheel's selected index is written as the count, without the "人" suffix;
                    // setPrice and initLijiOkRG still read a plain number from the field.
                    nummbrtMan = selectedIndex+"";
                    mSelectPeoNumRG.setText(nummbrtMan);
                    Log.e("tag", "选择" + selectedIndex + "···" + item);
                }
            });
            teok.setOnClickListener(itemClick);
            tecancel.setOnClickListener(itemClick);
        }
    }
}
