/*
 * Shows the rental car types returned by the server and passes the chosen one on to
 * ConfirmOrderActivity. onCreate reads the account and token from the "login" preferences and
 * copies the trip details out of the "rentCar" bundle. It then posts the car-type request, and the
 * response fills the list and attaches an adapter. A tap sends the parsed response, the tapped
 * position and the same trip bundle onward, so a click only works once the response has been
 * handled.
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.example.administrator.takebus.R;
import com.example.administrator.takebus.adapter.CarTypeAdapter;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.CarTypeEntity;
import com.example.administrator.takebus.network.Constant;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChooseCarActivity extends BaseActivity implements AdapterView.OnItemClickListener {
  /**
   * Account phone and token from the "login" preferences; both are posted with the car-type
   * request and become empty strings when absent.
   */
  private String mPhoneRA,tokenRA;
  String useCarTime,rentMan,rentCarTime,returnPlace,usePlace;
    private ListView mRentCarListView;
    /**
     * The whole parsed response, kept so the next screen can re-read the chosen item by its
     * position.
     */
    private CarTypeEntity carTypeEntityItem;
    private CarTypeAdapter carTypeAdapter;
    /**
     * dataCarTypList is the server's list, used to look up the brand on click; renCarTypeList is
     * the adapter's list, filled from it with addAll, so their positions match while
     * renCarTypeList starts out empty.
     */
    private List<CarTypeEntity.DataBean> dataCarTypList;
    private List<CarTypeEntity.DataBean> renCarTypeList;
    /**
     * Trip details from the previous screen, passed on unchanged to ConfirmOrderActivity.
     */
    Bundle bundleCar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car);
        renCarTypeList=new ArrayList<>();
        SharedPreferences sp=getSharedPreferences("login",MODE_PRIVATE);
         mPhoneRA=sp.getString("mPhone","");
         tokenRA=sp.getString("token","");
        // Must run before any trip field is used; the "rentCar" extra has to be present, because
        // its bundle is read without a null check.
        getQIntent();
        getCarData();
        mRentCarListView= (ListView) findViewById(R.id.rentCarListView);
        mRentCarListView.setOnItemClickListener(this);
    }

    private void getQIntent() {
        Intent intent=getIntent();
        bundleCar=intent.getBundleExtra("rentCar");
        usePlace=bundleCar.getString("rCaUseCPlace0");
        returnPlace=bundleCar.getString("returnCaPlace0");
        rentCarTime=bundleCar.getString("rentCarTime0");
        useCarTime=bundleCar.getString("rentCarUseTime0");
        rentMan=bundleCar.getString("risRent0");
        Log.e("tag","传输数据e"+usePlace+returnPlace+rentCarTime+useCarTime+rentMan);
    }

    private void getCarData() {
        // Asynchronous form post; on failure only a toast is shown and the list stays empty.
        OkHttpUtils.post().addParams("account",mPhoneRA).addParams("token",tokenRA).url(Constant.RENTCARACREQUESTPATH).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("连接不上服务器!");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response!=null) {
                    CarTypeEntity carTypeEntity = new Gson().fromJson(response, CarTypeEntity.class);
                    String code = carTypeEntity.getCode().trim();
                    Log.e("tag","选车数据"+response);
                    // Only code "200" fills the list; any other code leaves the screen blank with
                    // no message.
                    if (code.equals("200")) {
                        List<CarTypeEntity.DataBean> data = carTypeEntity.getData();
                        if (data instanceof List) {
                               carTypeEntityItem = carTypeEntity;
                               dataCarTypList = data;
                               renCarTypeList.addAll(dataCarTypList);
                               carTypeAdapter=new CarTypeAdapter(ChooseCarActivity.this,renCarTypeList);
                               mRentCarListView.setAdapter(carTypeAdapter);
                               carTypeAdapter.notifyDataSetChanged();
                               // The adapter hands back each row's image view and photo URL, and
                               // Glide loads the photo with this activity as the owner of the
                               // request.
                               carTypeAdapter.setCallBackCarType(new CarTypeAdapter.CallBackCarType() {
                                   @Override
                                   public void callBackCarT(ImageView rimageItem,String carPhoto) {
                                       Glide.with(ChooseCarActivity.this).load(carPhoto).into(rimageItem);
                                   }
                               });
                            }
                        }
                    }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intentRentCaItem=new Intent(this,ConfirmOrderActivity.class);
        intentRentCaItem.setAction("intentRentCaItem");
        // ConfirmOrderActivity reads the item at positionItem from this entity, so the entity and
        // the position must come from the same response.
        intentRentCaItem.putExtra("carTypeEntityItem",carTypeEntityItem);
        intentRentCaItem.putExtra("positionItem",position);
        intentRentCaItem.putExtra("rentCar",bundleCar);
        intentRentCaItem.putExtra("isRent",rentMan);
        intentRentCaItem.putExtra("carname",""+dataCarTypList.get(position).getBrand());
        startActivity(intentRentCaItem);
    }
}
