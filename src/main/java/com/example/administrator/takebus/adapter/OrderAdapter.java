/*
 * Tab pager for orders that wraps the title array in a list backed by that array; titles pair with
 * fragments by index.
 */
package com.example.administrator.takebus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

/**
 * 我的订单标签页的适配器
 */
public class OrderAdapter extends TableAndPagerAdapter {

    public OrderAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, Arrays.asList(titles));
    }
}
