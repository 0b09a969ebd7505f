/*
 * Shows one order's details, filled from the intent that started the screen. The intent action
 * chooses the source: "wholeOrder" reads flat string extras, while "Ordering" and "Ordered" read
 * an OrderingEntity plus a row position from a "bundle" extra. The pay button passes the order
 * number and price held in fields to PayActivity. Those fields are only assigned in the
 * "wholeOrder" branch.
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.OrderingEntity;

import java.util.List;

public class OrderDetailsActivity extends BaseActivity {

    private TextView mOrderNum, mStartDetails, mEndDetails, mTimeDetails, mPriceOrderDetail, mIsPay;
    private TextView teType, teStatus;
    Button payOk;
    /**
     * Filled only by the "wholeOrder" branch; nmber and price are what the pay button forwards.
     * After the other two actions they stay null, and PayActivity's canPay then refuses to pay.
     */
    String status, nmber, price, gotime, addresses, down, overtime, zu, rid, city, destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        mOrderNum = (TextView) findViewById(R.id.orderNum);
        mStartDetails = (TextView) findViewById(R.id.startDetails);
        mEndDetails = (TextView) findViewById(R.id.endDetails);
        mTimeDetails = (TextView) findViewById(R.id.timeDetails);
        mPriceOrderDetail = (TextView) findViewById(R.id.priceOrderDetail);
        mIsPay = (TextView) findViewById(R.id.isPay);
        teType = (TextView) findViewById(R.id.teType);
        teStatus = (TextView) findViewById(R.id.teStatu);
        payOk = (Button) findViewById(R.id.payOK);
        // The click listener reads nmber and price when clicked, not when registered, so it always
        // sends the values left by getIntentData.
        getIntentData();
        /*去付款界面*/
        payOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailsActivity.this, PayActivity.class);
                // The extra keys "nummber" and "prices" must match the keys PayActivity reads in
                // its onCreate.
                intent.putExtra("nummber", nmber);
                intent.putExtra("prices", price);
                startActivity(intent);
            }
        });
    }

    /*全部*/
    /*获取数据*/
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // The action string, set by the caller, decides which of the three extra layouts is
            // read.
            if (action.equals("wholeOrder")) {
                nmber = intent.getStringExtra("nummber");
                addresses = intent.getStringExtra("addresses");
                down = intent.getStringExtra("down");
                city = intent.getStringExtra("city");
                destination = intent.getStringExtra("destination");
                gotime = intent.getStringExtra("gotime");
                price = intent.getStringExtra("price");
                rid = intent.getStringExtra("rid");
                status = intent.getStringExtra("status");
                zu = intent.getStringExtra("zu");
                overtime = intent.getStringExtra("overtime");


                // zu chooses the order-type label; any value other than "pt" or "zu" leaves the
                // label as the layout sets it.
                if (zu.equals("pt")) {
                    teType.setText("拼车");
                } else if (zu.equals("zu")) {
                    teType.setText("租车");
                }
                // rid chooses the start and end address pair: "1" uses addresses and down, while
                // "2" and "3" both use city and destination. Any other value leaves both fields
                // blank.
                if (rid.equals("1")) {
                    mStartDetails.setText(addresses);
                    mEndDetails.setText(down);
                } else if (rid.equals("2")) {
                    mStartDetails.setText(city);
                    mEndDetails.setText(destination);
                } else if (rid.equals("3")) {
                    mStartDetails.setText(city);
                    mEndDetails.setText(destination);
                }
                mOrderNum.setText(nmber);
                mTimeDetails.setText(gotime);
                mPriceOrderDetail.setText(price);
                // status must be an integer string. 4 shows done and paid and hides the pay
                // button, 5 shows unfinished and awaiting payment and shows the button, and 9
                // shows cancelled. Example: "5" parses to 5, so the label reads 待支付 and the button
                // is visible. Other values leave the status text and the button as they were.
                switch (Integer.parseInt(status)) {
                    case 4:////已完成
                        teStatus.setText("已完成");
                        mIsPay.setText("已支付");
                        payOk.setVisibility(View.GONE);
                        break;
                    case 5:////未完成
                        mIsPay.setText("待支付");
                        teStatus.setText("未完成");
                        payOk.setVisibility(View.VISIBLE);
                        break;
                    case 9:////已取消
                        teStatus.setText("已取消");
                        mIsPay.setText("已取消");
                        payOk.setVisibility(View.GONE);
                        break;
                }
            }
            /*订单中获取数据*/
            else if (action.equals("Ordering")) {
                // The entity is stored under "orderingEntity" and the row index under "position".
                // The index must fall within the entity's data list.
                Bundle bundleing = intent.getBundleExtra("bundle");
                OrderingEntity orderingEntity = (OrderingEntity) bundleing.getSerializable("orderingEntity");
                int i = bundleing.getInt("position");
                if (orderingEntity != null) {
                    List<OrderingEntity.DataBean> dataing = orderingEntity.getData();
                    if (dataing instanceof List) {
                        mOrderNum.setText(dataing.get(i).getNmber());
                        mStartDetails.setText(dataing.get(i).getCity());
                        mEndDetails.setText(dataing.get(i).getDestination());
                        mTimeDetails.setText(dataing.get(i).getGotime());
                        // The price is turned into text by string concatenation; empty text falls
                        // back to showing 0.0 and unpaid, and anything else counts as paid.
                        String price = dataing.get(i).getPrice() + "";
                        if (!price.equals("")) {
                            mPriceOrderDetail.setText(price);
                            mIsPay.setText("已支付");
                        } else {
                            mPriceOrderDetail.setText("0.0");
                            mIsPay.setText("未支付");
                        }

                    }
                }
            }
            /*已完成获取数据*/
            else if (action.equals("Ordered")) {
                Bundle bundleed = intent.getBundleExtra("bundle");
                // In this branch the entity is read from the key "wholeOrderEntity", not
                // "orderingEntity", so the sending screen has to use this exact key.
                OrderingEntity orderingEntityed = (OrderingEntity) bundleed.getSerializable("wholeOrderEntity");
                int i = bundleed.getInt("position");
                if (orderingEntityed != null) {
                    List<OrderingEntity.DataBean> dataed = orderingEntityed.getData();
                    if (dataed instanceof List) {
                        mOrderNum.setText(dataed.get(i).getNmber());
                        mStartDetails.setText(dataed.get(i).getCity());
                        mEndDetails.setText(dataed.get(i).getDestination());
                        mTimeDetails.setText(dataed.get(i).getGotime());
                        String price = dataed.get(i).getPrice() + "";
                        mPriceOrderDetail.setText(price);
                        String flaged = dataed.get(i).getZu();
                        if (flaged.equals("pt")) {
                            teType.setText("拼车");
                        } else if (flaged.equals("zu")) {
                            teType.setText("租车");
                        }
                        // Rows opened through "Ordered" are always shown as paid and complete with
                        // the pay button hidden, whatever the row's own values are.
                        mIsPay.setText("已支付");
                        teStatus.setText("已完成");
                        payOk.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


}
