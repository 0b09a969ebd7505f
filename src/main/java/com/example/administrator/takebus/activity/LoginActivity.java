/*
 * Signs a user in by phone number and password and keeps the session in the "login" preferences.
 * The fields are prefilled from preferences at start, then overwritten by whatever comes back:
 * register and forgot-password results through onActivityResult, or a sticky ModifyEntity posted
 * after a password change. btnLogin validates both fields, hashes the password, derives a token
 * from the phone and that hash, and posts all three to the login endpoint. On code 200 it saves
 * the phone and token, opens MainActivity and closes itself; the loading animation started on the
 * login click is stopped on every validation failure, network error and response.
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.ModifyEntity;
import com.example.administrator.takebus.entity.RegiYZMCG;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.MD5Utils;
import com.example.administrator.takebus.utils.RegExp;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    TextView mForgetPass;
    TextView mReGin;
    Button mBTLogin;
    private EditText mPutPass;
    private EditText mPutPhone;
    RelativeLayout mReturnActivity;
    ImageView animation_ivLogin;

    /**
     * Preferences file name; the other screens open the same "login" file by literal name to read
     * the stored phone and token.
     */
    private static final String FILENAME = "login";
    SharedPreferences sp;
    /**
     * Not assigned anywhere in this class, so it stays false and initUI always takes the prefill
     * branch.
     */
    boolean isFirst = false;
    private String mPassword;
    private String mPhone;
    private String mToken;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Each start writes isFirst as false into the preferences.
        sp = getSharedPreferences(FILENAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirst", false);
        editor.commit();
        initUI();
        // Registration comes after initUI because a pending sticky ModifyEntity is delivered on
        // registration, and onEventRe writes into the EditTexts, which must already be found.
        EventBus.getDefault().register(this);
    }

    private void initUI() {

        mForgetPass = (TextView) findViewById(R.id.mForgetPass);
        mReGin = (TextView) findViewById(R.id.mReGin);
        mBTLogin = (Button) findViewById(R.id.mBTLogin);
        mPutPass = (EditText) findViewById(R.id.mPutPass);
        mPutPhone = (EditText) findViewById(R.id.mPutPhone);
        mReturnActivity = (RelativeLayout) findViewById(R.id.mReturnActivity);
        mForgetPass.setOnClickListener(this);
        mReGin.setOnClickListener(this);
        mBTLogin.setOnClickListener(this);
        mPutPass.setOnClickListener(this);
        mPutPhone.setOnClickListener(this);
        mReturnActivity.setOnClickListener(this);
        animation_ivLogin = (ImageView) findViewById(R.id.animation_ivLogin);

        // After a successful login btnLogin removes "mPassword", so usually only the phone comes
        // back here and the password field is filled with the default.
        if (!isFirst) {
            SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
            String mPhone = sp.getString("mPhone", "");
            String mPassword = sp.getString("mPassword", "");
            mPutPhone.setText(mPhone);
            mPutPass.setText(mPassword);
        }

    }

    /**
     * 回调方法：点击工作
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnActivity:
                finish();
                break;
            case R.id.mBTLogin:
                // The animation is started here and stopped by btnLogin on every outcome.
                refreshUi(true, animation_ivLogin);
                btnLogin();
                break;
            case R.id.mReGin:
                // Request code 101 pairs with result code 200 in onActivityResult.
                startActivityForResult(new Intent(LoginActivity.this, ReGinsterActivity.class), 101);
                break;
            case R.id.mForgetPass:
                // Request code 100 pairs with result code 201 in onActivityResult.
                startActivityForResult(new Intent(LoginActivity.this, ForGetPassActivity.class), 100);
                break;

        }
    }


    /**
     * Receives the sticky event that ModifyPassword posts after a successful change; it carries
     * the phone and the new password in plain form, which replace the field contents.
     */
    @Subscribe(sticky = true)
    public void onEventRe(ModifyEntity modifyEntity) {
        String eModifyczPhone = modifyEntity.getmPhone().trim();
        String eModifyczPassword = modifyEntity.getmPassword().trim();
        mPutPhone.getText().clear();
        mPutPhone.setText(eModifyczPhone);
        mPutPass.getText().clear();
        mPutPass.setText(eModifyczPassword);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back navigation can return no Intent, and every branch below reads extras from it.
        if (data == null) {
            return;
        }
        // Each request code is accepted only with its matching result code; any other pair leaves
        // the fields unchanged.
        if (requestCode == 101 && resultCode == 200) {
            Bundle regiBundle = data.getBundleExtra("regiBundle");
            String phone1 = regiBundle.getString("phone");
            String password1 = regiBundle.getString("password");
            mPutPhone.setText(phone1);
            mPutPass.setText(password1);

        } else if (requestCode == 100 && resultCode == 201) {
            Bundle retrBundle = data.getBundleExtra("retrBundle");
            String phone2 = retrBundle.getString("phone");
            String password2 = retrBundle.getString("password");
            mPutPhone.setText(phone2);
            mPutPass.setText(password2);
        } else if (requestCode == 102 && resultCode == 202) {
            // Unlike the other two branches, this one reads plain string extras rather than a
            // nested Bundle.
            String phone2 = data.getStringExtra("mPhone");
            String password2 = data.getStringExtra("mPassword");
            mPutPhone.setText(phone2.trim());
            mPutPass.setText(password2.trim());
        }
    }


    public void btnLogin() {

        mPhone = mPutPhone.getText().toString().trim();
        mPassword = mPutPass.getText().toString().trim();
        // The phone is checked before the password, so a single attempt marks at most one field
        // with an error.
        if (TextUtils.isEmpty(mPhone) || mPhone == null || !RegExp.checkPhone(mPhone)) {
            mPutPhone.setError("请输入11位正确的手机号!");
            refreshUi(false, animation_ivLogin);
            return;
        } else if (mPassword == null || TextUtils.isEmpty(mPassword) || !RegExp.checkPassword(mPassword)) {
            mPutPass.setError("请输入正确的6-18位正确的密码!");
            refreshUi(false, animation_ivLogin);
            return;
        }
        // The server receives the MD5 of the password, not the typed text; the token is the MD5 of
        // the fixed prefix, phone, fixed middle, that hash and the fixed suffix, in that order,
        // and ModifyPassword builds it the same way.
        final String jMPassword = MD5Utils.MD532(mPassword);
        String s = "SALT_PREFIX" + mPhone + "SALT_MIDDLE" + jMPassword + "SALT_SUFFIX";
        mToken = MD5Utils.MD532(s);

        // 内部类 准备 Okhttp Http请求
        OkHttpUtils
                .post()
                .addParams("token", mToken)
                .addParams("account", mPhone)
                .addParams("password", jMPassword)
                .url(Constant.LOGIN)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        refreshUi(false, animation_ivLogin);
                        showToast("连接不上服务器!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            // Stopped before parsing so that every code, including unlisted ones
                            // that show nothing, ends the animation.
                            refreshUi(false, animation_ivLogin);
                            RegiYZMCG regiYZMCG = new Gson().fromJson(response, RegiYZMCG.class);
                            String code = regiYZMCG.getCode();
                            if (code.equals("200")) {
                                Toast.makeText(LoginActivity.this, "登陆成功!", Toast.LENGTH_SHORT).show();
                                Log.e("Tag", "==onResponse==" + response);
                                // MainActivity and MyMsgActivity read "mPhone" and "token" from
                                // here; the password itself is dropped, and commit writes
                                // synchronously before MainActivity opens and reads it.
                                SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("mPhone", mPhone);
                                editor.remove("mPassword");
                                editor.putString("token", mToken);
                                editor.commit();
                                startActivityForResult(new Intent(LoginActivity.this, MainActivity.class), 102);
                                finish();
                            } else if (code.equals("202")) {
                                showToast("账号不存在!");
                            } else if (code.equals("203")) {
                                showToast("密码错误!");
                            }
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the sticky event keeps a later LoginActivity from being filled again with the
        // same changed credentials.
        EventBus.getDefault().removeStickyEvent(ModifyEntity.class);
    }


}
