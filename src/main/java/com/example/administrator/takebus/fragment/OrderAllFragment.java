/*
 * Loads the signed-in user's full order list from the server and shows it in a list view, then
 * opens a waiting or details screen when a row is tapped. The phone number and token read from the
 * "login" preferences in onCreateView are posted by getData once onViewCreated has set up the
 * list. A 200 response supplies two groups, pt and zc. The pt list becomes the adapter's data, and
 * allInfo converts each zc entry into a pt-style row and appends it. onItemClick reads the row at
 * the tapped position from pt and picks the target screen from its status.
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
import com.example.administrator.takebus.activity.WaitingActivity;
import com.example.administrator.takebus.adapter.WholeOrderAdapter;
import com.example.administrator.takebus.base.BaseFragment;
import com.example.administrator.takebus.entity.RegiYZMCGPD;
import com.example.administrator.takebus.entity.WholeOrderEntity;
import com.example.administrator.takebus.network.Constant;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderAllFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private String mPhoneOrderWhole;
    private String tokenOrderWhole;
    /**
     * Rows behind the list: the server's pt entries, followed by the zc entries that allInfo
     * converts. onItemClick indexes it by list position, so it must stay in step with what the
     * adapter shows.
     */
    private List<WholeOrderEntity.DataBean.PtBean> pt;
    /**
     * Starts as an empty list in onViewCreated and is replaced by the server's zc list once a 200
     * response with data arrives.
     */
    private List<WholeOrderEntity.DataBean.ZcBean> zc;
    private WholeOrderAdapter wholeOrderAdapter;
    private ListView mListView;
    private WholeOrderEntity wholeOrderEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_whole_order_fragment, container, false);
        //得到手机号和token
        SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Missing keys fall back to an empty string, so the request is still sent, with empty
        // account and token values.
        mPhoneOrderWhole = sp.getString("mPhone", "");
        tokenOrderWhole = sp.getString("token", "");


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        zc = new ArrayList<>();
        // getData is called last because its callback sets an adapter on mListView, which must
        // already be found.
        getData();
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Posts the account and token; the response is handled only in the callback below.
        OkHttpUtils.post().url(Constant.ORDERWHOLEREQUESTPATH).addParams("account", mPhoneOrderWhole).addParams("token", tokenOrderWhole)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("连接不上服务器!");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("tag", "订单数据全部" + response);
                if (response != null) {
                    // This first parse only inspects data as an untyped Object. Gson turns a JSON
                    // array there into a List, so a data array ends processing and the list stays
                    // empty.
                    RegiYZMCGPD regiYZMCGPD = new Gson().fromJson(response, RegiYZMCGPD.class);
                    Object datare = regiYZMCGPD.getData();
                    if (!(datare instanceof List<?>)) {

                        // The response is parsed a second time into the typed entity that carries
                        // the pt and zc groups.
                        wholeOrderEntity = new Gson().fromJson(response, WholeOrderEntity.class);
                        WholeOrderEntity.DataBean datawho0 = wholeOrderEntity.getData();
                        if (!(datawho0 instanceof List<?>)) {
                            // The code is compared as trimmed text, so a code of " 200" is
                            // accepted, but any other code leaves the list unset.
                            if (wholeOrderEntity.getCode().toString().trim().equals("200")) {
                                WholeOrderEntity.DataBean datacu = wholeOrderEntity.getData();
                                if (datacu != null) {
                                    pt = datacu.getPt();
                                    // The adapter is built over pt before allInfo runs, so
                                    // converted zc rows are appended after all pt rows.
                                    if (pt instanceof List<?>) {
                                        zc = datacu.getZc();
                                        wholeOrderAdapter = new WholeOrderAdapter(getActivity(), pt);
                                        mListView.setAdapter(wholeOrderAdapter);
                                        allInfo();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 添加全部订单
     */
    public void allInfo() {
        // A null zc, for example when the response has no zc field, fails instanceof, so nothing
        // is appended and the adapter is not notified.
        if (zc instanceof List<?>) {
            if (zc.size() > 0) {
                for (int i = 0; i < zc.size(); i++) {

                    // Each zc entry is copied field by field into a new PtBean. The field pairs
                    // are not name-for-name: alsotime goes to destination, cardelvery to city and
                    // receivetime to gotime.
                    WholeOrderEntity.DataBean.PtBean ptBean = new WholeOrderEntity.DataBean.PtBean();
                    String alsotime = zc.get(i).getAlsotime().toString().trim();
                    String cardelvery = zc.get(i).getCardelvery().toString().trim();
                    String number = zc.get(i).getNumber().toString().trim();
                    String placeprice = zc.get(i).getPlaceprice().toString().trim();
                    String recevetime = zc.get(i).getReceivetime().toString().trim();
                    String zu = zc.get(i).getZu().toString().trim();
                    String id = zc.get(i).getId().toString().trim();
                    ptBean.setCity(cardelvery);
                    ptBean.setDestination(alsotime);
                    ptBean.setNmber(number);
                    ptBean.setPrice(placeprice);
                    ptBean.setGotime(recevetime);
                    ptBean.setZu(zu);
                    ptBean.setId(id);
                    // Fixed values mark the row as a converted zc order. Status "4" routes a tap
                    // to OrderDetailsActivity. For example, with 3 pt rows and 2 zc rows, pt ends
                    // with 5 entries, and tapping position 3 or 4 opens the details screen.
                    ptBean.setRid("2");
                    ptBean.setStatus("4");
                    ptBean.setAddresses("");
                    // Fields that zc lacks are set to empty strings rather than left null, because
                    // onItemClick calls toString on every one of them.
                    ptBean.setDown("");
                    ptBean.setOvertime("");
                    ptBean.setUsername("");
                    // The row is appended to the same list the adapter was built with.
                    pt.add(ptBean);
                }
            } else {
                wholeOrderAdapter.notifyDataSetChanged();
            }
            // This runs once after the loop, so the list redraws with all appended rows at once.
            wholeOrderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both intents are built for every tap, and the switch on status decides which one, if
        // any, is started.
        Intent intentWaint = new Intent(getActivity(), WaitingActivity.class);
        intentWaint.setAction("wholeOrder");
        Intent intentDetails = new Intent(getActivity(), OrderDetailsActivity.class);
        String status = pt.get(position).getStatus().toString().trim();
        String nummber = pt.get(position).getNmber().toString().trim();
        String addresses = pt.get(position).getAddresses().toString().trim();
        String down = pt.get(position).getDown().toString().trim();
        String city = pt.get(position).getCity().toString().trim();
        String destination = pt.get(position).getDestination().toString().trim();
        String gotime = pt.get(position).getGotime().toString().trim();
        String price = pt.get(position).getPrice().toString().trim();
        String rid = pt.get(position).getRid().toString().trim();
        String zu = pt.get(position).getZu().toString().trim();
        String overtime = pt.get(position).getOvertime().toString().trim();
        // flag is filled from zu, so the "flag" and "zu" extras always carry the same value.
        String flag = pt.get(position).getZu().toString().trim();
        String ids = pt.get(position).getId().toString().trim();
        intentDetails.putExtra("status", status);
        intentDetails.putExtra("nummber", nummber);
        intentDetails.putExtra("addresses", addresses);
        intentDetails.putExtra("down", down);
        intentDetails.putExtra("city", city);
        intentDetails.putExtra("destination", destination);
        intentDetails.putExtra("gotime", gotime);
        intentDetails.putExtra("price", price);
        intentDetails.putExtra("rid", rid);
        intentDetails.putExtra("zu", zu);
        intentDetails.putExtra("overtime", overtime);
        intentDetails.putExtra("flag", flag);
        intentDetails.putExtra("ids", ids);
        // The action tells OrderDetailsActivity that the extras came from the full order list.
        intentDetails.setAction("wholeOrder");
        // Statuses 1 and 3 open WaitingActivity with the order id, and statuses 4, 5 and 9 open
        // OrderDetailsActivity with every field as a string extra. Any other number starts
        // nothing.
        switch (Integer.parseInt(status)) {
            case 1:
                intentWaint.putExtra("idDDN", ids);
                startActivity(intentWaint);
                break;
            case 3:
                intentWaint.putExtra("idDDN", ids);
                startActivity(intentWaint);
                break;
            case 4:
                startActivity(intentDetails);
                break;
            case 5:
                startActivity(intentDetails);
                break;
            case 9:
                startActivity(intentDetails);
                break;
        }
    }

}
