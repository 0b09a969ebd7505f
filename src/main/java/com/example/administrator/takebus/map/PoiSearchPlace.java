/*
 * Lets the user type a city and a place and hands both back to the caller that started it for a
 * result; the same screen serves pickup and drop-off searches, and only the hint differs.
 */
package com.example.administrator.takebus.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;

/**
 * 选择地点：输入城市与地点，确定后以结果码 203 返回 "upPlace" 与 "upCity"。
 * 启动时读取 "city"（预填城市）与 "who"（"1" 上车地点，"2" 下车地点）。
 */
public class PoiSearchPlace extends BaseActivity implements View.OnClickListener {
    EditText mPoiCity;
    EditText mPoiPlace;
    Button mPoiOK;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search_place);
        mPoiCity = (EditText) findViewById(R.id.poiCity);
        mPoiPlace = (EditText) findViewById(R.id.poiPlace);
        mPoiOK = (Button) findViewById(R.id.poiOK);
        Intent intent = getIntent();
        String city = intent.getStringExtra("city");
        // A null or empty prefill leaves the layout's city text as it is.
        if (!TextUtils.isEmpty(city)) {
            mPoiCity.setText(city);
        }
        // Any "who" other than "2", including a missing one, keeps the layout's default hint.
        if ("2".equals(intent.getStringExtra("who"))) {
            mPoiPlace.setHint("请输入下车地点");
        }
        mPoiOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poiOK:
                // Both inputs are trimmed and the city is checked before the place, so an empty
                // city is reported first.
                String upCity = mPoiCity.getText().toString().trim();
                String upPlace = mPoiPlace.getText().toString().trim();
                if (TextUtils.isEmpty(upCity)) {
                    showToast("城市不能为空!");
                } else if (TextUtils.isEmpty(upPlace)) {
                    showToast("地点不能为空!");
                } else {
                    Intent data = new Intent();
                    data.putExtra("upPlace", upPlace);
                    data.putExtra("upCity", upCity);
                    // Leaving by the back key sets no result instead, so the caller sees a code
                    // other than 203 and ignores it.
                    setResult(203, data);
                    finish();
                }
                break;
        }
    }
}
