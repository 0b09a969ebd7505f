/*
 * Shows a Baidu map of the ongoing ride that follows the device position and offers a dial dialog.
 * onCreate initialises the map SDK, sets the normal map type at zoom 18 and starts a
 * LocationClient that reports every 5000 ms to MyLocationListener. Each report redraws the
 * my-location marker with the yuan icon and stores the latitude and longitude in fields, and only
 * the first report recentres the map. The locate button recentres on those stored fields, and the
 * call area opens a dialog that hands a number to the dialer. onDestroy stops the client and
 * destroys the map view.
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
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

public class RouteingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The last received coordinates, written only by MyLocationListener; both are 0.0 until the
     * first fix arrives.
     */
    private double mRGLongitude;
    private double mRGLatitude;
    /**
     * Marker direction; nothing in this class assigns it, so it stays 0.
     */
    float mRGCurrentX;
    /**
     * Cleared after the first location callback, so the map recentres once rather than on every
     * 5-second report.
     */
    private boolean isFirstInRG = true;
    private AlertDialog dialogPu1;
    private BitmapDescriptor mRGIconLocation;
    private BaiduMap mRGBaiduMap;
    MapView mRGMapView;
    MyLocationListener mRGLocationListener;
    BDLocation mRGLocation;
    LocationClient mRGLocationClient;
    ImageView imaLocation;
    RelativeLayout mCallPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because inflating the layout creates the MapView, which
        // needs the SDK initialised.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_going);
        imaLocation = (ImageView) findViewById(R.id.ima_location);
        mCallPhone = (RelativeLayout) findViewById(R.id.callPhone);

        mCallPhone.setOnClickListener(this);
        imaLocation.setOnClickListener(this);
        mRGMapView = (MapView) findViewById(R.id.mapview_main);

        mRGBaiduMap = mRGMapView.getMap();

        mRGBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom 18 is set before any position is known; the later recentring keeps this zoom,
        // because newLatLng changes only the centre.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(18f);
        mRGBaiduMap.setMapStatus(msu);

        initLocation();

    }

    public void initLocation() {
        // 定位客户端的设置：定位模式，是否打开GPS，坐标类型，是否需要地址信息，定位时间间隔
        mRGLocationClient = new LocationClient(BMapManager.getContext());
        // The listener is registered before start, so the first fix is delivered to it.
        mRGLocationListener = new MyLocationListener();
        mRGLocationClient.registerLocationListener(mRGLocationListener); // 绑定监听器
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
        mRGLocationClient.setLocOption(option); // 设置定位参数
        mRGLocationClient.start(); // 开启定位
        // 定位图标描述 ,经纬度,参数自定义
        //获取图标
        mRGIconLocation = BitmapDescriptorFactory.fromResource(R.mipmap.yuan);
        LatLng latLng = new LatLng(mRGLatitude, mRGLongitude);
        MapStatusUpdate msuRG = MapStatusUpdateFactory.newLatLng(latLng);
        mRGBaiduMap.animateMapStatus(msuRG);

    }

    //初始化拨号弹窗
    private void initDialPhone() {

        final String phone = "1123456789";
        if (!TextUtils.isEmpty(phone)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialdialog_layout, null);
            builder.setView(dialogView);

            TextView cacel = (TextView) dialogView.findViewById(R.id.btnCacelP1);
            cacel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // dialogPu1 is assigned below before show, so it is set by the time either
                    // button can be tapped.
                    dialogPu1.dismiss();
                }
            });
            TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOKP1);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // ACTION_DIAL only fills in the dialer; the user still has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phone));
                    // A failing startActivity is caught and reported with a toast, and the dialog
                    // is dismissed in either case.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("权限被拒绝!");
                    }
                    dialogPu1.dismiss();
                }
            });
            //显示
            dialogPu1 = builder.create();
            dialogPu1.setCanceledOnTouchOutside(true);
            dialogPu1.show();
            // The size is applied after show(); on a 1080x1920 display it comes to 810 wide and
            // 412 high (1920 × 0.215 = 412.8, truncated by the int cast).
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay();  //获取屏幕宽、高用
            WindowManager.LayoutParams p = dialogPu1.getWindow().getAttributes(); //获取对话框当前的参数值
            p.height = (int) (d.getHeight() * 0.215); //高度设置为屏幕的0.215
            p.width = (int) (d.getWidth() * 0.75); //宽度设置为屏幕的0.75
            dialogPu1.getWindow().setBackgroundDrawableResource(R.drawable.shapedingdan);
            dialogPu1.getWindow().setAttributes(p);
        } else {
            showToast("没电话号码!");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ima_location:
                initLocationAgain();
                break;
            case R.id.callPhone:
                initDialPhone();
                break;
            default:
                break;
        }
    }

    private void initLocationAgain() {
        // 利用经纬度使地图定位在中心
        LatLng latLng = new LatLng(mRGLatitude, mRGLongitude);
        // Uses the stored fields rather than asking for a fresh fix, so it centres on the last
        // report, or on 0.0, 0.0 before any report.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mRGBaiduMap.animateMapStatus(msu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates are stopped first, then the map view is released.
        mRGLocationClient.stop();
        mRGMapView.onDestroy();
    }

    /**
     * An inner, non-static class, so it can write the activity's map and coordinate fields
     * directly.
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            MyLocationData myLocationData = new MyLocationData.Builder()
                    .direction(mRGCurrentX) // 设置自己显示到地图上的图标的方向，在手机上当前显示的方向 范围为0到360，顺时针
                    .accuracy(30)// 设置自己显示到地图上的图标圆圈的精度范围大小 ，单位为米。
                    .latitude(bdLocation.getLatitude())// 设置自己显示到地图上的图标的纬度
                    .longitude(bdLocation.getLongitude())// 设置自己显示到地图上的图标的经度
                    .build();
            mRGBaiduMap.setMyLocationData(myLocationData);// 将上面的组件全部管理到地图上
            // 设置自己图标的配置
            MyLocationConfiguration configuration = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, mRGIconLocation /*custom  bitmapdescriptor*/);
            // The configuration is rebuilt on every report with the same NORMAL mode, direction
            // enabled and custom icon.
            mRGBaiduMap.setMyLocationConfigeration(configuration);

            // Saved for the locate button, which reads these fields when tapped.
            mRGLatitude = bdLocation.getLatitude();
            mRGLongitude = bdLocation.getLongitude();
            mRGLocation = bdLocation;
            // The camera moves only on the first report; later reports move just the marker.
            if (isFirstInRG) {
                LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mRGBaiduMap.animateMapStatus(msu);
                isFirstInRG = false;
            }
        }


    }


}
