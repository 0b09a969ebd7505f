/*
 * Collects a rental request and passes it on to ChooseCarActivity without any network call. Only
 * the time field and the choose-car button have listeners: the time comes from a date dialog into
 * rentCarTime, while places and days are typed and read at the moment the button is tapped. The
 * login token is checked before any field is validated.
 */
package com.example.administrator.takebus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.activity.ChooseCarActivity;
import com.example.administrator.takebus.activity.LoginActivity;
import com.example.administrator.takebus.base.BaseFragment;
import com.example.administrator.takebus.utils.popwindows.ChooseDateUtil;

import java.util.Calendar;

/**
 * 租车：取车地点、还车地点、取车时间、租车天数、是否带司机，选车时以 "rentCar" 传给 ChooseCarActivity。
 */
public class RentalCarFragment extends BaseFragment implements View.OnClickListener {
    EditText mUsePlaceRC;
    EditText mReturnPlaceRC;
    EditText mTimeRC;
    EditText mDaysRC;
    RadioButton mDriverYesRC;
    Button mChooseCarRC;
    //取车时间，格式 "2017-1-1 6:10"
    String rentCarTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rentalcar, container, false);
        mUsePlaceRC = (EditText) view.findViewById(R.id.usePlaceRC);
        mReturnPlaceRC = (EditText) view.findViewById(R.id.returnPlaceRC);
        mTimeRC = (EditText) view.findViewById(R.id.timeRC);
        mDaysRC = (EditText) view.findViewById(R.id.daysRC);
        mDriverYesRC = (RadioButton) view.findViewById(R.id.driverYesRC);
        mChooseCarRC = (Button) view.findViewById(R.id.chooseCarRC);
        mTimeRC.setOnClickListener(this);
        mChooseCarRC.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeRC:
                chooseDateDialog();
                break;
            case R.id.chooseCarRC:
                SharedPreferences sp = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                // A user without a token goes to the login screen and nothing in the form is
                // checked.
                if (isEmpty(sp.getString("token", ""))) {
                    jumpActivity(LoginActivity.class);
                } else {
                    chooseCar();
                }
                break;
        }
    }

    private void chooseCar() {
        String usePlace = mUsePlaceRC.getText().toString().trim();
        String returnPlace = mReturnPlaceRC.getText().toString().trim();
        String days = mDaysRC.getText().toString().trim();
        // Fields are checked in order and only the first failure is toasted; ChooseCarActivity
        // opens only when every check passes.
        if (isEmpty(usePlace)) {
            showToast("取车地点不能为空!");
        } else if (isEmpty(returnPlace)) {
            showToast("还车地点不能为空!");
        } else if (isEmpty(rentCarTime)) {
            showToast("取车时间不能为空!");
        } else if (isEmpty(days) || Integer.valueOf(days) <= 0) {
            showToast("租车天数不能为空!");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("rCaUseCPlace0", usePlace);
            bundle.putString("returnCaPlace0", returnPlace);
            bundle.putString("rentCarTime0", rentCarTime);
            // Parsing and reprinting normalises the number, e.g. "03" is sent as "3".
            bundle.putString("rentCarUseTime0", "" + Integer.valueOf(days));
            // The driver flag is "是" when the yes radio button is checked and "否" otherwise.
            bundle.putString("risRent0", mDriverYesRC.isChecked() ? "是" : "否");
            Intent intent = new Intent(getActivity(), ChooseCarActivity.class);
            intent.putExtra("rentCar", bundle);
            startActivity(intent);
        }
    }

    public void chooseDateDialog() {
        ChooseDateUtil chooseDateUtil = new ChooseDateUtil();
        // Seeded with the current time; Calendar.MONTH is zero-based, so one is added.
        Calendar c = Calendar.getInstance();
        //int[]{year,month,day,hour,minute}
        int[] old = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        chooseDateUtil.createDialog(getActivity(), old, new ChooseDateUtil.ChooseDateInterface() {
            @Override
            public void sure(int[] newDate) {
                // No zero padding: {2017, 1, 1, 6, 5} becomes "2017-1-1 6:5", while the field
                // shows the values with Chinese units.
                rentCarTime = newDate[0] + "-" + newDate[1] + "-" + newDate[2] + " " + newDate[3] + ":" + newDate[4];
                mTimeRC.setText(newDate[0] + "年" + newDate[1] + "月" + newDate[2] + "日" + newDate[3] + "时" + newDate[4] + "分");
            }
        });
    }
}
