/*
 * Shows the user's orders fetched with status "4", and opens a details screen when one is tapped.
 * onCreateView reads the phone number and token from the "login" preferences. onViewCreated binds
 * an adapter to an empty list and then calls getData. On a 200 response, getData appends the
 * returned entries to that list and refreshes the view. A tap hands the whole parsed response,
 * plus the row position, to OrderDetailsActivity.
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
import com.example.administrator.takebus.activity.OrderDetailsActivity;
import com.example.administrator.takebus.adapter.OrderedAdapter;
import com.example.administrator.takebus.base.BaseFragment;
import com.example.administrator.takebus.entity.OrderingEntity;
import com.example.administrator.takebus.network.Constant;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderedFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private String mPhoneOrdered;
    private String tokenOrdered;
    private ListView mListViewed;
    private OrderingEntity orderedEntity;
    /**
     * Backing list of the adapter. It is created empty in onViewCreated, so the list shows nothing
     * until the response arrives.
     */
    private List<OrderingEntity.DataBean> data;
    private OrderedAdapter orderedAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_ordered, container, false);
        //得到手机号和token
        SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Missing keys fall back to an empty string, and the request is still sent with those
        // values.
        mPhoneOrdered = sp.getString("mPhone", "");
        tokenOrdered = sp.getString("token", "");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListViewed = (ListView) view.findViewById(R.id.listViewed);
        mListViewed.setOnItemClickListener(this);
        data = new ArrayList<>();
        // The adapter is set before the request so that the callback only has to fill data and
        // notify the adapter.
        orderedAdapter = new OrderedAdapter(getActivity(), data);
        mListViewed.setAdapter(orderedAdapter);
        getData();
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Same endpoint as OrderingFragment; only the status parameter differs ("4" here, "3"
        // there).
        OkHttpUtils.post().url(Constant.ORDERINGREQUESTPATH).addParams("account", mPhoneOrdered).addParams("token", tokenOrdered).addParams("status", "4")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("连接不上服务器!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag", "已完成订单" + response);
                if (response != null) {
                    // The parsed response is kept in a field because onItemClick later passes it
                    // on as is.
                    orderedEntity = new Gson().fromJson(response, OrderingEntity.class);
                    if (orderedEntity != null) {
                        if (orderedEntity.getCode().trim().equals("200")) {
                            List<OrderingEntity.DataBean> dataed = orderedEntity.getData();
                            // Rows are appended, not replaced. Since data is recreated in
                            // onViewCreated just before the single getData call, each view starts
                            // fresh.
                            data.addAll(dataed);
                            orderedAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }


        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // The whole response object travels with the tapped position. Its data list has the same
        // order as the rows here, so the receiver can look up the row at position. Taps can only
        // occur once rows exist, and that is after orderedEntity is set.
        bundle.putSerializable("wholeOrderEntity", orderedEntity);
        intent.putExtra("bundle", bundle);
        // The action tells OrderDetailsActivity to read the bundle instead of separate string
        // extras.
        intent.setAction("Ordered");
        startActivity(intent);
    }
}
