/*
 * Shows the user's orders fetched with status "3", and opens a waiting screen for the tapped one.
 * Everything runs in onCreateView: the phone number and token are read from the "login"
 * preferences, and the list view, listener and adapter over an empty list are set up before
 * getData is called. On a 200 response the returned entries are appended to that list. onItemClick
 * reads the tapped order's id from the stored response.
 */
package com.example.administrator.takebus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.activity.WaitingActivity;
import com.example.administrator.takebus.adapter.OrderingAdapter;
import com.example.administrator.takebus.base.BaseFragment;
import com.example.administrator.takebus.entity.OrderingEntity;
import com.example.administrator.takebus.network.Constant;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderingFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private String mPhoneOrdering;
    private String tokenOrdering;
    private ListView mListViewing;
    private OrderingAdapter orderingAdapter;
    private OrderingEntity orderingEntity;
    /**
     * Backing list of the adapter. It is filled only from orderingEntity's data, so its positions
     * match that list's indexes.
     */
    private List<OrderingEntity.DataBean> data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ordering, container, false);
        //得到手机号和token
        SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Missing keys fall back to an empty string, and the request is still sent with those
        // values.
        mPhoneOrdering = sp.getString("mPhone", "");
        tokenOrdering = sp.getString("token", "");
        mListViewing = (ListView) view.findViewById(R.id.listViewing);
        mListViewing.setOnItemClickListener(this);
        data = new ArrayList<>();
        orderingAdapter = new OrderingAdapter(getActivity(), data);
        mListViewing.setAdapter(orderingAdapter);
        // The request is sent before the view is returned, which is safe because the list and
        // adapter it updates are already set.
        getData();
        return view;
    }

    /**
     * 请求数据
     */
    private void getData() {
        // The status "3" parameter selects which orders the server returns.
        OkHttpUtils.post().url(Constant.ORDERINGREQUESTPATH).addParams("account", mPhoneOrdering).addParams("token", tokenOrdering).addParams("status", "3")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("连接不上服务器!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag", "正在进行的订单" + response);
                if (response != null) {
                    orderingEntity = new Gson().fromJson(response, OrderingEntity.class);
                    if (orderingEntity != null) {
                        // Any code other than the trimmed text "200" leaves the list empty, and no
                        // message is shown.
                        if (orderingEntity.getCode().trim().equals("200")) {
                            List<OrderingEntity.DataBean> dataing = orderingEntity.getData();
                            // Rows are appended to the list the adapter was built over, and then
                            // the adapter is notified so the view redraws.
                            data.addAll(dataing);
                            orderingAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is read from the stored response rather than from the adapter. This matches the
        // tapped row because data holds exactly those entries, in the same order.
        String ids = orderingEntity.getData().get(position).getId();
        Intent intent = new Intent(getActivity(), WaitingActivity.class);
        intent.putExtra("idDDN", ids);
        // Same action string that OrderAllFragment uses when it opens WaitingActivity.
        intent.setAction("wholeOrder");
        startActivity(intent);
    }
}
