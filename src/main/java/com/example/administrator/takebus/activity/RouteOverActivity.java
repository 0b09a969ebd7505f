/*
 * Shows the end-of-ride screen from activity_over, where only the pay button is looked up and
 * wired, and tapping it opens PayActivity through BaseActivity.jumpActivity.
 */
package com.example.administrator.takebus.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;

public class RouteOverActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout mLiPrice;
    LinearLayout zfbPay;
    LinearLayout wxPay;
    Button mBTPay;
    LinearLayout lineDownPay;
    TextView priceN;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over);


        mBTPay = (Button) findViewById(R.id.mBTPay);

        mBTPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBTPay:
                // This class does not call finish, so it does not close this screen itself.
                jumpActivity(PayActivity.class);
                break;
            default:
                break;
        }
    }
}
