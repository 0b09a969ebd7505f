/*
 * Loads the signed-in user's orders and shows them in three tabs, or a no-orders message when
 * there are none. onCreate reads the account and token from the "login" preferences, and getData
 * posts them to the order endpoint. The callback parses the reply, keeps its pt and zc lists, and
 * then calls setUI. setUI picks between the empty message and the order area, and only in the
 * second case builds the tab bar and pager. The fragments are created only after the first
 * successful reply, so the tabs do not exist until then.
 */
package com.example.administrator.takebus.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.adapter.OrderAdapter;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.RegiYZMCGPD;
import com.example.administrator.takebus.entity.WholeOrderEntity;
import com.example.administrator.takebus.fragment.OrderAllFragment;
import com.example.administrator.takebus.fragment.OrderedFragment;
import com.example.administrator.takebus.fragment.OrderingFragment;
import com.example.administrator.takebus.network.Constant;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderActivity extends BaseActivity {
    private ViewPager mOrderViewPager;
    private TabLayout mOrderTabLayout;
    private OrderAllFragment mOrderAllFragment;
    private OrderingFragment mOrderingFragment;
    private OrderedFragment mOrderedFragment;
    private List<Fragment> fragList;
    private OrderAdapter mOrderAdapter;
    /**
     * Holds the most recent parsed order reply, set in the network callback before pt and zc are
     * taken from it.
     */
    private WholeOrderEntity wholeOrderEntity;

    /*拼车*/private List<WholeOrderEntity.DataBean.PtBean> pt;
    /*租车*/private List<WholeOrderEntity.DataBean.ZcBean> zc;
    /**
     * Token and account read once in onCreate and sent as the request parameters; both are empty
     * strings when nothing was saved under those keys.
     */
    String tokenOrderWhole;
    String mPhoneOrderWhole;
    LinearLayout li_orderAll;
    TextView noOder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        /*全部*/li_orderAll = (LinearLayout) findViewById(R.id.li_orderAll);
        noOder = (TextView) findViewById(R.id.noOder);

        SharedPreferences sp = getSharedPreferences("login",
                Context.MODE_PRIVATE);
        // The "" default means that, with no saved login, the request still goes out with empty
        // account and token values.
        mPhoneOrderWhole = sp.getString("mPhone", "");
        tokenOrderWhole = sp.getString("token", "");
        // Runs after both preference values are read, because the request parameters are built
        // from the fields at call time.
        getData();
    }

    /**
     * Expects pt and zc to be assigned already; it is only called from the response handler right
     * after both are set. Example: pt with 0 entries and zc with 2 entries fails the both-empty
     * test, so the list area is shown and the tabs are built.
     */
    public void setUI() {
        if (pt.size() == 0 && zc.size() == 0) {
            noOder.setVisibility(View.VISIBLE);
            li_orderAll.setVisibility(View.GONE);
        } else {
            noOder.setVisibility(View.GONE);
            li_orderAll.setVisibility(View.VISIBLE);

            getAllView();
        }
    }

    /**
     * 全部
     */
    private void getAllView() {
        // The tab bar and pager are looked up only when there is data to show, so they stay null
        // while the empty message is displayed.
        mOrderTabLayout = (TabLayout) findViewById(R.id.orderTabLayout);
        mOrderTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mOrderViewPager = (ViewPager) findViewById(R.id.orderViewPager);
        setdaohangOper();
    }

    /**
     * 设置导航栏Fragment页面
     */
    private void setdaohangOper() {
        // The fragment order must match the title order in Constant.tabs (index 0 all, 1 in
        // progress, 2 done), because the adapter pairs them by position.
        fragList = new ArrayList<>();
        mOrderAllFragment = new OrderAllFragment();//全部订单
        mOrderingFragment = new OrderingFragment();//订单中
        mOrderedFragment = new OrderedFragment();//已完成
        fragList.add(mOrderAllFragment);
        fragList.add(mOrderingFragment);
        fragList.add(mOrderedFragment);
        mOrderTabLayout.addTab(mOrderTabLayout.newTab().setText(Constant.tabs[0]));
        mOrderTabLayout.addTab(mOrderTabLayout.newTab().setText(Constant.tabs[1]));
        mOrderTabLayout.addTab(mOrderTabLayout.newTab().setText(Constant.tabs[2]));
        // Sets the titles of the three tabs just added again, using the same three entries of
        // Constant.tabs.
        mOrderTabLayout.getTabAt(0).setText(Constant.tabs[0]);
        mOrderTabLayout.getTabAt(1).setText(Constant.tabs[1]);
        mOrderTabLayout.getTabAt(2).setText(Constant.tabs[2]);
        // The adapter receives the same titles array, so the pager pages and the tab labels come
        // from one source.
        mOrderAdapter = new OrderAdapter(getSupportFragmentManager(), fragList, Constant.tabs);
        mOrderViewPager.setAdapter(mOrderAdapter);
        // Must follow setAdapter, because setupWithViewPager reads the pager's adapter to link tab
        // selection with page swipes.
        mOrderTabLayout.setupWithViewPager(mOrderViewPager);
    }

    /**
     * 获取后台数据
     */
    private void getData() {

        OkHttpUtils
                .post()
                .url(Constant.ORDERWHOLEREQUESTPATH)
                .addParams("account", mPhoneOrderWhole)
                .addParams("token", tokenOrderWhole)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a connection failure only a toast is shown; the layout stays in its
                        // initial state and nothing is retried.
                        showToast("连接不上服务器!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("tag", "订单页面数据" + response);

                        if (response != null) {
                            // The reply is first read into a generic data holder. When its data
                            // field arrives as a JSON array, Gson turns it into a List and the
                            // reply is ignored here.
                            RegiYZMCGPD regiYZMCGPD = new Gson().fromJson(response, RegiYZMCGPD.class);
                            Object datare = regiYZMCGPD.getData();
                            if (!(datare instanceof List)) {
                                // The same text is parsed a second time into the typed order
                                // entity, which gives access to the pt and zc lists.
                                wholeOrderEntity = new Gson().fromJson(response, WholeOrderEntity.class);
                                Object datawho0 = wholeOrderEntity.getData();
                                if (!(datawho0 instanceof List)) {
                                    String code = wholeOrderEntity.getCode().toString().trim();
                                    // Only code "200" goes on to update the screen; any other code
                                    // leaves the views unchanged and shows nothing.
                                    if (code.equals("200")) {
                                        WholeOrderEntity.DataBean datacu = wholeOrderEntity.getData();
                                        if (datacu != null) {
                                            pt = datacu.getPt();
                                            zc = datacu.getZc();
                                            // Called after both lists are assigned, because setUI
                                            // reads the size of each one.
                                            setUI();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

}
