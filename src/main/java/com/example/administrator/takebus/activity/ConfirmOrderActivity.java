/*
 * Shows the fare for one chosen car type and submits it as a rental order. onCreate reads the
 * account and token from the "login" preferences and binds the views. getIntentRcData then fills
 * the views from the intent sent by ChooseCarActivity and computes SumPrice. The submit button
 * calls btnRentCar, which posts the trip fields, the car id and SumPrice; on code "200" it opens
 * MainActivity and closes this screen. btnRentCar relies on the fields that getIntentRcData sets,
 * and those stay null for an intent without the "intentRentCaItem" action.
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.CarTypeEntity;
import com.example.administrator.takebus.entity.RegiYZMCGPD;
import com.example.administrator.takebus.network.Constant;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    Button btn_submit_order;
    ImageView carphotoRc,imyes,imno;
    /**
     * Set to 1 when the renter value in the bundle is "是" and to 0 otherwise; it decides whether
     * dprice is added to the fare.
     */
    int rarisRent2=0;
    TextView mUpCar,mDownCar,mGoNow,mUseTime,mPrice,carName;
  String cPriceRc0,dPriceRc0,rIdRc0,carname;
    private String mPhoneRA2,usePlace, useCarTime, rentMan, tokenRA2,returnPlace,rentCarTime;
    /**
     * The fare shown on screen and posted as placeprice; only getIntentRcData sets it.
     */
    private Double SumPrice;
    Bundle bundleCar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        SharedPreferences sp=getSharedPreferences("login",MODE_PRIVATE);
        mPhoneRA2=sp.getString("mPhone","");
        tokenRA2=sp.getString("token","");
        mPrice= (TextView) findViewById(R.id.mPrice);
        imno= (ImageView) findViewById(R.id.im_no);
        imyes= (ImageView) findViewById(R.id.im_yes);
        mUseTime= (TextView) findViewById(R.id.mUseTime);
        mGoNow= (TextView) findViewById(R.id.mGoNow);
        mDownCar= (TextView) findViewById(R.id.mDownCar);
        mUpCar= (TextView) findViewById(R.id.mUpCar);
        carName= (TextView) findViewById(R.id.carName);
        carphotoRc= (ImageView) findViewById(R.id.carphotoRc);
        getIntentRcData();
        btn_submit_order= (Button) findViewById(R.id.btn_submit_order);
        btn_submit_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit_order:
                btnRentCar();
                break;
        }
    }

    private void getIntentRcData() {
        Intent intentRc0=getIntent();
        // Only an intent with this action, as set by ChooseCarActivity, fills the screen;
        // getAction must not return null here.
        if(intentRc0.getAction().equals("intentRentCaItem")){
        CarTypeEntity carTypeEntityItemRc0= (CarTypeEntity) intentRc0.getSerializableExtra("carTypeEntityItem");
        // Index into the entity's data list; it defaults to 0 when the extra is missing.
        int i= intentRc0.getIntExtra("positionItem",0);
        List<CarTypeEntity.DataBean> dataRc0 = carTypeEntityItemRc0.getData();
        if(dataRc0 instanceof List) {
            bundleCar = intentRc0.getBundleExtra("rentCar");
            carname=intentRc0.getStringExtra("carname");
            usePlace = bundleCar.getString("rCaUseCPlace0");
            returnPlace = bundleCar.getString("returnCaPlace0");
            rentCarTime = bundleCar.getString("rentCarTime0");
            useCarTime = bundleCar.getString("rentCarUseTime0");
            rentMan = bundleCar.getString("risRent0");

                // rid, cprice, dprice and carphoto all come from the tapped item; rid names the
                // car type in the order post.
                rIdRc0 = dataRc0.get(i).getRid().toString().trim();
                cPriceRc0 = dataRc0.get(i).getCprice().toString().trim();
                dPriceRc0 = dataRc0.get(i).getDprice().toString().trim();
                String carPhotoRc0 = dataRc0.get(i).getCarphoto().toString().trim();
                Glide.with(this).load(carPhotoRc0).into(carphotoRc);
                carName.setText(carname);
                mUpCar.setText(usePlace);
                mDownCar.setText(returnPlace);
                mGoNow.setText(rentCarTime);
                mUseTime.setText(useCarTime);
                // yuan2 marks the selected choice and yuan1 the other one.
                if (rentMan.equals("是")) {
                    imyes.setImageResource(R.mipmap.yuan2);
                    imno.setImageResource(R.mipmap.yuan1);
                    rarisRent2 = 1;
                } else {
                    imyes.setImageResource(R.mipmap.yuan1);
                    imno.setImageResource(R.mipmap.yuan2);
                    rarisRent2 = 0;
                }
                // The fare is useCarTime × (cprice + flag × dprice). For example, useCarTime "3",
                // cprice "100", dprice "50" and flag 1 give 3 × 150 = 450.0, shown as "450.0";
                // flag 0 gives 300.0. useCarTime must be an integer string and both prices must be
                // numeric, or valueOf throws.
                int rarentCarUseTime3 = Integer.valueOf(useCarTime);
                Double dPriceRc2 = Double.valueOf(dPriceRc0);
                Double cPriceRc2 = Double.valueOf(cPriceRc0);
                SumPrice = rarentCarUseTime3 * (cPriceRc2 + rarisRent2 * dPriceRc2);
                mPrice.setText(""+SumPrice);
        }
        }
    }

    private void btnRentCar() {
        // incomplete order data: nothing is sent
        if(TextUtils.isEmpty(mPhoneRA2)||TextUtils.isEmpty(tokenRA2)||TextUtils.isEmpty(usePlace)||TextUtils.isEmpty(returnPlace)||
                TextUtils.isEmpty(rentCarTime)||TextUtils.isEmpty(useCarTime)||TextUtils.isEmpty(rentMan)||SumPrice==0||TextUtils.isEmpty(rIdRc0)){
        }else{
            // Each order field is sent as a form parameter; placeprice carries SumPrice as text,
            // for example "450.0".
            PostFormBuilder postFormBuilder=OkHttpUtils.post().addParams("account",mPhoneRA2).addParams("token",tokenRA2)
                    .addParams("cardelivery",usePlace).addParams("alsotime",returnPlace).addParams("receivetime",rentCarTime)
                    .addParams("cartime",useCarTime).addParams("types",rentMan).addParams("placeprice",""+SumPrice).addParams("rid",rIdRc0).
                            url(Constant.RENTCARDETAILSREQUESTPATH);
                    postFormBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToast("连接不上服务器!");
                }

                @Override
                public void onResponse(String response, int id) {
                    RegiYZMCGPD regiYZMCGPD = new Gson().fromJson(response, RegiYZMCGPD.class);
                    Object data = regiYZMCGPD.getData();
                    // The result is acted on only when data parses as a list. Code "200" returns
                    // to MainActivity, "202" shows a failure toast and any other code does
                    // nothing.
                    if (data instanceof List) {
                        String code = regiYZMCGPD.getCode().toString().trim();
                        if (code.equals("200")) {
                            showToast("租车成功!");
                            startActivity(new Intent(ConfirmOrderActivity.this,MainActivity.class));
                            finish();
                        } else if(code.equals("202")) {
                            showToast("租车失败!");
                        }
                    }
                }
            });
        }
    }
}
