/*
 * Shows three full-screen introduction pages and then leads to LoginActivity. onCreate reads the
 * "isFirst" flag from the "login" preferences and goes straight to login when it is false.
 * Otherwise a ViewPager shows the pages, and the enter button appears only on the last one.
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.adapter.MyAdapter;
import com.example.administrator.takebus.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//引导页
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPage;
    /**
     * Defaults to true, so the guide is shown whenever no flag is stored.
     */
    private boolean isFirst = true;
    private TextView mBtnExperiece;
    private SharedPreferences sp;
    private static final String FILENAME = "login";
    /**
     * Drawable ids of the three guide pages, in display order.
     */
    private List<Integer> pager = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        /******全屏设置********************************/
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The title and fullscreen settings come before super.onCreate and setContentView, because
        // requestWindowFeature has to be called before content is added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        sp = getSharedPreferences(FILENAME,MODE_PRIVATE);
        isFirst = sp.getBoolean("isFirst", true);
        if(!isFirst){
            //启动登录界面
            startActivity(new Intent(this,LoginActivity.class));
            // finish does not return, so the rest of onCreate still runs before the activity
            // closes.
            finish();
        }
        mViewPage = (ViewPager) findViewById(R.id.viewPager);
        mBtnExperiece = (TextView) findViewById(R.id.btnExperiece);
        mBtnExperiece.setVisibility(View.INVISIBLE);
        mBtnExperiece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GuideActivity.this,LoginActivity.class));
                finish();
            }
        });

        pager.add(R.drawable.yd1);
        pager.add(R.drawable.yd2);
        pager.add(R.drawable.yd3);
        mViewPage.setAdapter(new MyAdapter(pager,this));
        mViewPage.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 2 is the last of the three pages added to pager, so the button shows only
        // there, and paging back hides it again.
        if(position==2){
            mBtnExperiece.setVisibility(View.VISIBLE);
        }else{
            mBtnExperiece.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
