/*
 * Books an ordinary-line ride from four inputs, each kept in fields: pickup and drop-off places
 * returned by PoiSearchPlace through onActivityResult, a time from a date dialog, and a passenger
 * count from a wheel popup. Tapping the call button first checks the token saved in the "login"
 * preferences, and a user without one is sent to LoginActivity; otherwise canCar validates the
 * fields and callCar posts them. A "200" reply hands the first returned id to WaitingActivity and
 * finishes the host activity. The popup and the fragment share nummbrtMan, listNumber, peopleWheel
 * and popupWindows_nummber_man, so the popup must be built before itemclick can run.
 */
package com.example.administrator.takebus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.activity.WaitingActivity;
import com.example.administrator.takebus.base.BaseFragment;
import com.example.administrator.takebus.entity.RegiYZMCG2;
import com.example.administrator.takebus.map.PoiSearchPlace;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.WheelView;
import com.example.administrator.takebus.utils.popwindows.ChooseDateUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 普通线路：上车地点、下车地点、用车时间、人数，立即叫车后进入等待页面。
 */
public class NomalLineFragment extends BaseFragment implements View.OnClickListener {
    EditText mUpPlaceNL;
    EditText mDownPlaceNL;
    EditText mTimeNL;
    EditText mPeoNumNL;
    Button mCallNL;
    /**
     * The place and city fields stay null until a matching result arrives in onActivityResult, and
     * canCar treats null as empty.
     */
    String upCityNL;
    String upPlaceNL;
    String downCityNL;
    String downPlaceNL;
    //开往时间，格式同固定线路 "2017-1-1 6:10"
    String daTime;
    /**
     * Count picked on the wheel as a bare number; the popup resets it to "1" each time it opens,
     * and itemclick copies it into the field with "人" only on OK.
     */
    String nummbrtMan = "1";
    List<String> listNumber;
    WheelView peopleWheel;
    PopupWindows_nummber_man popupWindows_nummber_man;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nomalline, container, false);
        mUpPlaceNL = (EditText) view.findViewById(R.id.upPlaceNL);
        mDownPlaceNL = (EditText) view.findViewById(R.id.downPlaceNL);
        mTimeNL = (EditText) view.findViewById(R.id.timeNL);
        mPeoNumNL = (EditText) view.findViewById(R.id.peoNumNL);
        mCallNL = (Button) view.findViewById(R.id.callNL);
        mUpPlaceNL.setOnClickListener(this);
        mDownPlaceNL.setOnClickListener(this);
        mTimeNL.setOnClickListener(this);
        mPeoNumNL.setOnClickListener(this);
        mCallNL.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upPlaceNL://上车地点
                // Request code 112 marks the pickup search; the pickup city passed along is null
                // until a pickup has been chosen, and PoiSearchPlace then leaves its city box
                // empty.
                selectPlace("1", upCityNL, 112);
                break;
            case R.id.downPlaceNL://下车地点
                // The drop-off search is prefilled with the drop-off city once one exists,
                // otherwise with the pickup city.
                selectPlace("2", TextUtils.isEmpty(downCityNL) ? upCityNL : downCityNL, 113);
                break;
            case R.id.timeNL:
                chooseDateDialog();
                break;
            case R.id.peoNumNL:
                // Each tap builds a new popup, and its constructor shows it; the reference is kept
                // so itemclick can dismiss it.
                popupWindows_nummber_man = new PopupWindows_nummber_man(getContext(), view, itemclick);
                break;
            case R.id.callNL:
                SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                String mPhone = sp.getString("mPhone", "");
                String token = sp.getString("token", "");
                // Without a token the form is left untouched and the login screen opens; the saved
                // phone is sent as the account.
                if (TextUtils.isEmpty(token)) {
                    jumpActivity(LoginActivity.class);
                } else if (canCar()) {
                    callCar(mPhone, token);
                }
                break;
        }
    }

    private void selectPlace(String who, String city, int requestCode) {
        Intent intent = new Intent(getActivity(), PoiSearchPlace.class);
        intent.putExtra("city", city);
        intent.putExtra("who", who);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 203 from PoiSearchPlace counts; leaving that screen another way returns
        // a different code and keeps the current values.
        if (resultCode != 203 || data == null) {
            return;
        }
        // Both searches reply under the keys "upPlace" and "upCity", so the request code alone
        // decides whether pickup or drop-off is updated.
        String place = data.getStringExtra("upPlace");
        String city = data.getStringExtra("upCity");
        if (isEmpty(place) || isEmpty(city)) {
            return;
        }
        if (requestCode == 112) {
            upPlaceNL = place;
            upCityNL = city;
            mUpPlaceNL.setText(place);
        } else if (requestCode == 113) {
            downPlaceNL = place;
            downCityNL = city;
            mDownPlaceNL.setText(place);
        }
    }

    /**
     * Checks pickup, drop-off, time and count in that order and toasts only the first missing one;
     * the count is read from the visible field, which only the popup's OK button fills.
     */
    private boolean canCar() {
        boolean isCanCar = false;
        if (isEmpty(upPlaceNL) || isEmpty(upCityNL)) {
            showToast("上车地点不能为空!");
        } else if (isEmpty(downPlaceNL) || isEmpty(downCityNL)) {
            showToast("下车地点不能为空!");
        } else if (isEmpty(daTime)) {
            showToast("用车时间不能为空!");
        } else if (TextUtils.isEmpty(mPeoNumNL.getText().toString().trim())) {
            showToast("上车人数不能为空!");
        } else {
            isCanCar = true;
        }
        return isCanCar;
    }

    //点击立即叫车
    private void callCar(String mPhone, String token) {
        // Strips the unit the popup appends, e.g. "3人" becomes "3".
        String numpeo = mPeoNumNL.getText().toString().trim().replace("人", "");
        // Every value posted here is non-empty, because callCar runs only after canCar returns
        // true.
        OkHttpUtils.post()
                .addParams("token", token)
                .addParams("account", mPhone)
                .addParams("city", upCityNL)
                .addParams("addresses", upPlaceNL)
                .addParams("destination", downCityNL)
                .addParams("down", downPlaceNL)
                .addParams("gotime", daTime)
                .addParams("numpeo", numpeo)
                .url(Constant.NOMALLINECALLCARREQUESTPATH)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("连接不上服务器!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is parsed into RegiYZMCG2; code "200" opens the waiting
                        // screen, "202" shows a failure toast, and any other code does nothing.
                        if (response != null) {
                            Log.e("tag", "普通线路" + response);
                            RegiYZMCG2 regiYZMCG = new Gson().fromJson(response, RegiYZMCG2.class);
                            String code = regiYZMCG.getCode();
                            if ("200".equals(code)) {
                                // Only the id of the first data entry is passed on, trimmed, as
                                // the "idSta" extra alongside the "idSta" action.
                                String idSta = regiYZMCG.getData().get(0).getId().toString().trim();
                                Intent intent = new Intent(getActivity(), WaitingActivity.class);
                                intent.setAction("idSta");
                                intent.putExtra("idSta", idSta);
                                startActivity(intent);
                                // The host activity finishes, so going back from WaitingActivity
                                // does not return to this form.
                                getActivity().finish();
                            } else if ("202".equals(code)) {
                                showToast("下单失败!");
                            }
                        }
                    }
                });
    }

    public void chooseDateDialog() {
        ChooseDateUtil chooseDateUtil = new ChooseDateUtil();
        // The dialog starts at the current time; Calendar.MONTH counts from 0, hence the +1, e.g.
        // January becomes 1.
        Calendar c = Calendar.getInstance();
        //int[]{year,month,day,hour,minute}
        int[] old = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        chooseDateUtil.createDialog(getActivity(), old, new ChooseDateUtil.ChooseDateInterface() {
            @Override
            public void sure(int[] newDate) {
                // Parts are joined without zero padding, e.g. {2017, 1, 1, 6, 5} gives "2017-1-1
                // 6:5"; the field shows the same values with Chinese units.
                daTime = newDate[0] + "-" + newDate[1] + "-" + newDate[2] + " " + newDate[3] + ":" + newDate[4];
                mTimeNL.setText(newDate[0] + "年" + newDate[1] + "月" + newDate[2] + "日" + newDate[3] + "时" + newDate[4] + "分");
            }
        });
    }

    /**
     * Any popup button dismisses it; only te_ok writes the count, so cancel keeps whatever the
     * field showed before.
     */
    private View.OnClickListener itemclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindows_nummber_man.dismiss();
            switch (v.getId()) {
                case R.id.te_ok:
                    mPeoNumNL.setText(nummbrtMan + "人");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选择人数弹窗
     */
    public class PopupWindows_nummber_man extends PopupWindow {
        View view;

        /**
         * Fills the screen, shows itself centred at once, and only then wires the wheel and both
         * buttons.
         */
        public PopupWindows_nummber_man(Context mContext, View parent, View.OnClickListener itemClick) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.peoplenumndialog_layout, null);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.CENTER, 0, 0);
            update();
            // The wheel list is rebuilt on every open as "1人" to "6人".
            listNumber = new ArrayList<>();
            for (int i = 1; i <= 6; i++) {
                listNumber.add(i + "人");
            }
            // Reset so that confirming without moving the wheel gives "1人", not the previous
            // open's choice.
            nummbrtMan = "1";
            peopleWheel = (WheelView) view.findViewById(R.id.peopleWheel);
            TextView teok = (TextView) view.findViewById(R.id.te_ok);
            TextView tecancel = (TextView) view.findViewById(R.id.te_cancel);
            // 偏移量为 1，selectedIndex 即人数
            peopleWheel.setOffset(1);
            peopleWheel.setSeletion(0);
            peopleWheel.setItems(listNumber);
            peopleWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    nummbrtMan = selectedIndex + "";
                }
            });
            teok.setOnClickListener(itemClick);
            tecancel.setOnClickListener(itemClick);
        }
    }
}
