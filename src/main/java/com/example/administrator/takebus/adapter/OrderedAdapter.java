/*
 * Order list that reuses the in-progress rows unchanged but labels every row with a fixed
 * finished-state text in a different color resource.
 */
package com.example.administrator.takebus.adapter;

import android.content.Context;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.entity.OrderingEntity;

import java.util.List;

/**
 * 已完成的订单列表：起点、终点、出发时间、状态
 */
public class OrderedAdapter extends OrderingAdapter {

    public OrderedAdapter(Context context, List<OrderingEntity.DataBean> data) {
        super(context, data, "已完成", R.color.orderHuang);
    }
}
