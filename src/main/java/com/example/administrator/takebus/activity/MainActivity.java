/*
 * Main screen: three tabbed pages in a NoScrollViewPager plus two header buttons that open either
 * the login screen or a signed-in screen, chosen by whether a token is stored. onCreate builds the
 * tabs through init and then asks for phone-state, location and storage permissions, and
 * requestPermissionResult shows a toast for the granted or refused outcome.
 */
package com.example.administrator.takebus.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.adapter.TableAndPagerAdapter;
import com.example.administrator.takebus.base.CheckPermissionsActivity;
import com.example.administrator.takebus.fragment.NomalLineFragment;
import com.example.administrator.takebus.fragment.RegularFragment;
import com.example.administrator.takebus.fragment.RentalCarFragment;
import com.example.administrator.takebus.utils.NoScrollViewPager;

import java.util.ArrayList;

public class MainActivity extends CheckPermissionsActivity implements View.OnClickListener {


    RelativeLayout im_right;
    RelativeLayout im_return;
    LinearLayout mActivityMain;
    NoScrollViewPager mVpMain;
    TabLayout mTabMain;
    ArrayList<String> titles;
    ArrayList<Fragment> fragments;
    TableAndPagerAdapter mAdapter;
    NomalLineFragment nomalLineFragment;
    RegularFragment regularFragment;
    RentalCarFragment rentalCarFragment;
    private String mPhoneMapRG;
    private String tokenMapRG;

    // 权限配置
    protected String[] needContactsPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 回调方法：展示工作
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mActivityMain = (LinearLayout) findViewById(R.id.activity_main);
        mVpMain = (NoScrollViewPager) findViewById(R.id.vp_main);
        mTabMain = (TabLayout) findViewById(R.id.tab_main);
        im_right = (RelativeLayout) findViewById(R.id.im_right);
        // Turned off before the adapter is set in init.
        mVpMain.setScanScroll(false);
        im_return = (RelativeLayout) findViewById(R.id.im_return);
        // These values are read again in onClick, so the copies taken here are only initial.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        mPhoneMapRG = sp.getString("mPhone", "");
        tokenMapRG = sp.getString("token", "");
        im_return.setOnClickListener(this);
        im_right.setOnClickListener(this);

        init();
        requestPermission();

    }

    /**
     * 回调方法：点击工作，未登录时跳转登录页
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Re-read on every click because LoginActivity may have stored a token after this screen
        // was created; with an empty token both buttons lead to LoginActivity.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        mPhoneMapRG = sp.getString("mPhone", "");
        tokenMapRG = sp.getString("token", "");
        switch (v.getId()) {
            case R.id.im_right:
                if (tokenMapRG == null || tokenMapRG.length() == 0) {
                    jumpActivity(LoginActivity.class);
                } else {
                    jumpActivity(MyMsgActivity.class);
                }
                break;
            case R.id.im_return:
                if (tokenMapRG == null || tokenMapRG.length() == 0) {
                    jumpActivity(LoginActivity.class);
                } else {
                    jumpActivity(PersonActivity.class);
                }
                break;
        }
    }

    /**
     * 方法:条件是否允许执行申请工作
     */
    private void requestPermission() {
        // The result is not used here; the grant outcome is handled in requestPermissionResult.
        if (!mayRequestPermission(needContactsPermissions)) {
        }
    }

    /**
     * 回调方法：申请授权工作
     *
     * @param allowPermission 反馈给方法是否允许授权字段
     */
    @Override
    public void requestPermissionResult(boolean allowPermission) {
        if (allowPermission) {
            showToast("权限申请成功");
        } else {
            showToast("请前往设置中心允许定位权限");
        }
    }


    /**
     * 方法：初始化标签页与页面
     */
    private void init() {
        // titles and fragments are matched by index, so tab N is labeled with titles.get(N) and
        // shows fragments.get(N); adding a page means adding to both lists at the same position.
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        titles.add("普通线路");
        titles.add("固定线路");
        titles.add("租车");
        nomalLineFragment = new NomalLineFragment();
        regularFragment = new RegularFragment();
        rentalCarFragment = new RentalCarFragment();
        fragments.add(nomalLineFragment);
        fragments.add(regularFragment);
        fragments.add(rentalCarFragment);
        mAdapter = new TableAndPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mTabMain.setTabMode(TabLayout.MODE_FIXED);
        mVpMain.setAdapter(mAdapter);
        mTabMain.setTabsFromPagerAdapter(mAdapter);
        // setupWithViewPager needs the pager's adapter already set, which happens above.
        mTabMain.setupWithViewPager(mVpMain);
        // With three pages and a limit of 2 on each side, all three fragments stay alive whichever
        // tab is selected.
        mVpMain.setOffscreenPageLimit(2);
    }


}
