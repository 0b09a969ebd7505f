/*
 * Lists the user's messages and can clear them on the server. The stored phone and token are read
 * in onCreate and sent with both requests, and initMsgCheck runs as soon as the views exist.
 * listData is the same list the MsgAdapter was built with, so both requests change it in place and
 * call notifyDataSetChanged, while the list view and the noMessage text are toggled to show either
 * the messages or the empty state.
 */
package com.example.administrator.takebus.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.adapter.MsgAdapter;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.MyMsgQREntity;
import com.example.administrator.takebus.entity.RegiYZMCG2;
import com.example.administrator.takebus.network.Constant;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyMsgActivity extends BaseActivity implements View.OnClickListener {


    private String mMyMsgPhone;
    private String mMyMsgToken;

    /**
     * Owned by this activity and handed to MsgAdapter, which shows its entries; it must be changed
     * in place and never reassigned, or the adapter keeps the old list.
     */
    private List<MyMsgQREntity.DataBean> listData;
    private MsgAdapter mMsgAdapter;
    private ListView mMsgListView;
    private TextView mBtnClearMsg;
    private TextView noMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        // Read before getAllView because getAllView starts the request that sends these values.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        mMyMsgPhone = sp.getString("mPhone", "");
        mMyMsgToken = sp.getString("token", "");
        getAllView();
    }

    private void getAllView() {
        noMessage = (TextView) findViewById(R.id.noMessage);

        mBtnClearMsg = (TextView) findViewById(R.id.btnClearMsg);
        mBtnClearMsg.setOnClickListener(this);
        mMsgListView = (ListView) findViewById(R.id.msgListView);
        listData = new ArrayList<>();
        mMsgAdapter = new MsgAdapter(listData, this);
        mMsgListView.setAdapter(mMsgAdapter);
        // Runs last, after the adapter is attached, since the response writes into listData and
        // toggles both views.
        initMsgCheck();
    }

    private void initMsgCheck() {
        // 内部类 准备 Okhttp Http 所用到的请求数据
        OkHttpUtils
                .post()
                .addParams("account", mMyMsgPhone)
                .addParams("token", mMyMsgToken)
                .url(Constant.MYMSGINFOHAVEREQUESTPATH)
                .build()
                .execute(new StringCallback() {
                    // A network failure only shows a toast and leaves both views as the layout
                    // defines them.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("连接不上服务器!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            List<MyMsgQREntity.DataBean> dataMsgInfo;
                            dataMsgInfo = new ArrayList<>();
                            MyMsgQREntity myMsgQREntity = new Gson().fromJson(response, MyMsgQREntity.class);
                            String code = myMsgQREntity.getCode().toString().trim();
                            if (code.equals("200")) {
                                Object data = myMsgQREntity.getData();
                                // When the code is 200 but data is a String, neither branch runs
                                // and both views keep their visibility.
                                if (!(data instanceof String)) {
                                    dataMsgInfo = myMsgQREntity.getData();
                                    if (dataMsgInfo.size() > 0) {
                                        // Appended rather than replaced; initMsgCheck runs once
                                        // per creation, so the list starts empty.
                                        listData.addAll(dataMsgInfo);
                                        mMsgAdapter.notifyDataSetChanged();
                                        mMsgListView.setVisibility(View.VISIBLE);
                                        noMessage.setVisibility(View.GONE);
                                    } else {
                                        mMsgListView.setVisibility(View.GONE);
                                        noMessage.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                mMsgListView.setVisibility(View.GONE);
                                noMessage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mMsgListView.setVisibility(View.GONE);
                            noMessage.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The only view given this listener is the clear button.
            case R.id.btnClearMsg:
                initBtnClearMsg();
                break;
        }
    }

    private void initBtnClearMsg() {


        // 内部类 准备 Okhttp Http 所用到的请求数据
        OkHttpUtils
                .post()
                .addParams("account", mMyMsgPhone)
                .addParams("token", mMyMsgToken)
                .url(Constant.MYMSGCLEARREQUESTPATH)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("tag", "onError=" + e);

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            RegiYZMCG2 regiYZMCG2 = new Gson().fromJson(response, RegiYZMCG2.class);
                            String code = regiYZMCG2.getCode().toString().trim();
                            if (code.equals("200")) {
                                // The list view's visibility is not changed here; clearing
                                // listData with notifyDataSetChanged empties it while noMessage is
                                // shown.
                                noMessage.setVisibility(View.VISIBLE);
                                listData.clear();
                                mMsgAdapter.notifyDataSetChanged();
                            } else if (code.equals("203")) {
                                Toast.makeText(MyMsgActivity.this, "消息清除失败!", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
    }


}
