/*
 * Settings screen that shows the user's portrait and nickname and leads to changing them, changing
 * the password, a clear-cache prompt and logout. The phone and token read from the "login"
 * preferences feed a profile request, which handlerGetIngo posts on creation and again on every
 * resume. On code "200" the nickname is set directly, and the photo path is passed through
 * handlerPhoto to Glide. Confirming the clear-cache popup only shows buttonShow, which handlerShow
 * hides three seconds later. onDestroy removes the queued messages of all three handlers.
 */
package com.example.administrator.takebus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.PersonInfoEntity;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.CircleImageView;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 更换用户信息，修改密码，安全退出，清除缓存
 */
public class SetCenterActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView mPotraitImg;
    private TextView mNickName;
    LinearLayout mGoPortrait;
    LinearLayout mGoModifyPassword;
    TextView mBtnExit;
    LinearLayout mClearThing;
    /**
     * Read from the "login" preferences in onCreate. It defaults to an empty string, and mPhone is
     * sent as the "account" parameter whether or not it is empty.
     */
    private String mPhone;
    private String mPassword;
    /**
     * Kept as a field so the buttons inside the dialog's own layout can dismiss it; each logout
     * tap builds and stores a new dialog.
     */
    private AlertDialog dialogSet;
    /**
     * Profile data from the latest reply with code "200"; it stays null until such a reply
     * arrives.
     */
    private PersonInfoEntity.DataBean data;
    private String photoPathSet;
    private String token;
    TextView buttonShow;
    /**
     * The popup currently shown. Its button handlers dismiss it through this field, which is
     * assigned once the constructor has returned and before any tap can reach them.
     */
    PopupWindows_clear popupWindows_clear;
    /**
     * Filled in by the popup constructor from its own layout each time the popup opens.
     */
    TextView teokdeleta;
    TextView tecancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        //获取登录时保存的手机号和密码
        SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        // Missing keys give empty strings, so a user with no saved login still triggers a request,
        // with an empty account and token.
        mPhone = sp.getString("mPhone", "");
        mPassword = sp.getString("mPassword", "");
        token = sp.getString("token", "");

        // The preferences are read before this call because getAllView queues the first profile
        // request. onResume follows right after onCreate, so a fresh start queues the request
        // twice.
        getAllView();
    }

    private void getAllView() {
        mPotraitImg = (CircleImageView) findViewById(R.id.potraitImg);
        mNickName = (TextView) findViewById(R.id.nickName);
        mGoPortrait = (LinearLayout) findViewById(R.id.goPortrait);
        mGoModifyPassword = (LinearLayout) findViewById(R.id.goModifyPassword);
        mBtnExit = (TextView) findViewById(R.id.btnExit);
        mClearThing = (LinearLayout) findViewById(R.id.clearThing);
        buttonShow =(TextView) findViewById(R.id.buttonShow);


        // All four rows share this activity as their listener, and onClick tells them apart by
        // view id.
        mClearThing.setOnClickListener(this);
        mGoPortrait.setOnClickListener(this);
        mGoModifyPassword.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        //请求网络获取数据
        handlerGetIngo.sendEmptyMessage(0);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.goPortrait:
                //更换头像
                Intent intent = new Intent(this, ChangeInfoActivity.class);
                // No result is read here. onResume requests the profile again when this screen
                // comes back, so a changed portrait or nickname shows up after ChangeInfoActivity
                // closes.
                startActivityForResult(intent, 108);
                break;
            case R.id.goModifyPassword:
                startActivity(new Intent(this, ModifyPassword.class));
                break;
            case R.id.clearThing:
                //清除缓存
                popupWindows_clear = new PopupWindows_clear(this, view);
                // Paired with lightOn, which the popup calls when it is dismissed or when either
                // of its buttons is tapped.
                lightOff();
                break;
            case R.id.btnExit:
                //安全退出
                initExit();
                break;
        }
    }

    /**
     * Builds the logout confirmation from setdialog_layout, shows it, then sizes its window to 75%
     * of the display width and 21.5% of its height. On a 1080 by 1920 display, for example, that
     * is 810 by 412 pixels, since 1920 × 0.215 = 412.8 is truncated by the int cast.
     */
    private void initExit() {
        AlertDialog.Builder builderset = new AlertDialog.Builder(this);
        View viewset = LayoutInflater.from(this).inflate(R.layout.setdialog_layout, null);
        builderset.setView(viewset);
        TextView cacelset = (TextView) viewset.findViewById(R.id.btnCacelset);
        cacelset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSet.dismiss();
            }
        });
        TextView btnOkset = (TextView) viewset.findViewById(R.id.btnOKset);
        btnOkset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetCenterActivity.this, LoginActivity.class);
                // The stored token is dropped, so the login gates ask again; the phone stays for
                // the login screen.
                getSharedPreferences("login", MODE_PRIVATE).edit().remove("token").commit();
                // Result 215 goes to whichever activity started this one when this screen
                // finishes; LoginActivity is opened in its place.
                setResult(215, intent);
                startActivity(intent);
                dialogSet.dismiss();
                // Ends this screen once the login page has been started and the dialog is closed.
                finish();

            }
        });
        dialogSet = builderset.create();
        dialogSet.setCanceledOnTouchOutside(true);
        dialogSet.show();
        WindowManager mset = getWindowManager();
        Display dset = mset.getDefaultDisplay();
        WindowManager.LayoutParams pset = dialogSet.getWindow().getAttributes();
        // The size is set after show(), on the attributes of the window the dialog shows in.
        pset.height = (int) (dset.getHeight() * 0.215);
        pset.width = (int) (dset.getWidth() * 0.75);
        dialogSet.getWindow().setBackgroundDrawableResource(R.drawable.shapeindexexit);
        dialogSet.getWindow().setAttributes(pset);
    }

    //获取请求到的个人基本信息
    private Handler handlerGetIngo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OkHttpUtils.post()
                    .addParams("account", mPhone)
                    .addParams("token", token)
                    .url(Constant.GETPERSONINFOPATH)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(SetCenterActivity.this, "连接不上服务器!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                // fromJson can return null, for example for an empty body, and the
                                // next check skips that case.
                                PersonInfoEntity personInfoEntity = new Gson().fromJson(response, PersonInfoEntity.class);
                                if (personInfoEntity != null) {
                                    String code = personInfoEntity.getCode().trim();
                                    if (code.equals("200")) {
                                        data = personInfoEntity.getData();
                                        // The path goes through handlerPhoto rather than being
                                        // loaded here. A missing photo becomes "", which
                                        // handlerPhoto turns into the bundled portrait.
                                        photoPathSet = data.getPhoto() != null ? data.getPhoto().toString().trim() : "";
                                        //给头像加载图片
                                        Message message = new Message();
                                        message.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("photoPathSet", photoPathSet);
                                        message.setData(bundle);
                                        handlerPhoto.sendMessage(message);
                                        //给昵称赋值
                                        String nickName = data.getNickname() != null ? data.getNickname().toString().trim() : "";
                                        // A missing or blank nickname shows the placeholder text
                                        // instead.
                                        if (!nickName.equals("")) {
                                            mNickName.setText(nickName);
                                        } else {
                                            mNickName.setText("昵称");
                                        }
                                    } else if (code.equals("202")) {
                                        Toast.makeText(SetCenterActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
        }
    };
    //加载图片
    private Handler handlerPhoto = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The key has to match the one the profile callback puts into the bundle.
            String czlphotoPath = msg.getData().getString("photoPathSet");
            // A null or empty path shows the bundled portrait, and the view is made non-focusable.
            // Nothing is loaded once the screen is destroyed: a reply can still arrive after it.
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            if (!TextUtils.isEmpty(czlphotoPath)) {
                // Glide crops the image to fill the circular view and fades it in.
                Glide.with(SetCenterActivity.this).load(czlphotoPath).centerCrop().crossFade().into(mPotraitImg);
            } else {
                mPotraitImg.setImageResource(R.mipmap.iponept);
                mPotraitImg.setFocusable(false);
            }
        }
    };

    @Override
    protected void onResume() {
        // Runs on every return to this screen, including the first start, so the profile is
        // reloaded after the edit screens close.
        super.onResume();
        //请求网络获取数据
        handlerGetIngo.sendEmptyMessage(0);
    }
    //弹框
    public class PopupWindows_clear extends PopupWindow {

        View view;

        /**
         * Inflates popwin_clear to fill the screen, shows it at the bottom of the parent's window
         * and then wires its two buttons. Being focusable and outside-touchable lets Back or a tap
         * outside dismiss it.
         */
        public PopupWindows_clear(Context mContext, View parent) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwin_clear, null);
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Back or a touch outside also closes it, and the screen is lit again.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    lightOn();
                }
            });
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            // The buttons are looked up after the content is set and stored in the activity's
            // fields.
            teokdeleta = (TextView) view.findViewById(R.id.te_ok_deleta);
            tecancel = (TextView) view.findViewById(R.id.te_cancel);
            teokdeleta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lightOn();
                    popupWindows_clear.dismiss();
                    // Confirming clears nothing here. It only shows the buttonShow notice, and the
                    // message below hides it after 3000 ms.
                    buttonShow.setVisibility(View.VISIBLE);
                    Message messageShow = new Message();
                    messageShow.what = 2;
                    handlerShow.sendMessageDelayed(messageShow, 3000);

                }
            });
            tecancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindows_clear.dismiss();
                    lightOn();
                }
            });
        }
    }

    /**
     * what 2 hides the notice after the clear-cache confirmation. what 3 and any other value do
     * nothing.
     */
    private Handler handlerShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                buttonShow.setVisibility(View.INVISIBLE);
            } else if (msg.what == 3) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none runs after the screen is gone. A request already sent can
        // still reply, which is why handlerPhoto checks isDestroyed.
        handlerPhoto.removeMessages(1);
        handlerShow.removeMessages(2);
        handlerGetIngo.removeMessages(0);
    }
}
