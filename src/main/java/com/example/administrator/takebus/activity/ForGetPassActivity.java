/*
 * Resets a forgotten password in two steps: first it asks for a verification code for a phone
 * number, then it sends the new hashed password together with that code. getYanzhengma stores the
 * requested phone in mPhone and the code the server returns in mYZM. btnFindPassword checks the
 * form against both before posting, so the code request has to succeed first and the phone field
 * must not change afterwards. On success the phone and the plain password go back to the caller
 * with result code 201 under "retrBundle".
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.RegiYZMCG;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.CountDownTimerUtils;
import com.example.administrator.takebus.utils.MD5Utils;
import com.example.administrator.takebus.utils.RegExp;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class ForGetPassActivity extends BaseActivity implements View.OnClickListener {


    private Button mBTReGin;
    private EditText mPutPassAgin, mPutPass, mPutY, mPutPhone;
    private RelativeLayout mReturnActivity;
    /**
     * mPhone and mYZM are set by the code request and read later by btnFindPassword; the other
     * strings are read again from the form on each submit.
     */
    private String mPassword, mPhone2, mPasswordTwo, mPhone, mYZM, mYanzhengma;
    TextView mGetYan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgetpass);
        mBTReGin = (Button) findViewById(R.id.mBTReGin);
        mPutPassAgin = (EditText) findViewById(R.id.mPutPassAgin);
        mPutPass = (EditText) findViewById(R.id.mPutPass);
        mPutY = (EditText) findViewById(R.id.mPutY);
        mPutPhone = (EditText) findViewById(R.id.mPutPhone);
        mReturnActivity = (RelativeLayout) findViewById(R.id.mReturnActivity);
        mGetYan = (TextView) findViewById(R.id.mGetYan);
        mGetYan.setOnClickListener(this);
        mBTReGin.setOnClickListener(this);
        // The text fields get this listener as well, but onClick drops their ids through the
        // default branch.
        mPutPassAgin.setOnClickListener(this);
        mPutPass.setOnClickListener(this);
        mPutY.setOnClickListener(this);
        mPutPhone.setOnClickListener(this);
        mReturnActivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mReturnActivity:
                finish();
                break;
            case R.id.mGetYan:
                getYanzhengma();
                break;
            case R.id.mBTReGin:
                btnFindPassword();
                break;
            default:
                break;
        }
    }

    public void getYanzhengma() {
        mPhone = mPutPhone.getText().toString().trim();
        // A phone that is non-empty and passes RegExp.checkPhone is sent. Otherwise the phone
        // field shows an error, with one message for a bad format and another for an empty field.
        if (!TextUtils.isEmpty(mPhone) && mPhone != null && RegExp.checkPhone(mPhone)) {
            OkHttpUtils.post().url(Constant.RETRPASSWORDYZMPATH).addParams("account", mPhone).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("Tag", "===onError===" + e);
                    Toast.makeText(ForGetPassActivity.this, "连接不上服务器!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    // the response carries the verification code, so it is not logged
                    Log.e("Tag", "===onResponse===");
                    if (response != null) {
                        RegiYZMCG regiYZMCG = new Gson().fromJson(response, RegiYZMCG.class);
                        Object data = regiYZMCG.getData();
                        // A string data field holds the code itself, which is kept in mYZM. A
                        // 60-second countdown with 1-second ticks then starts on mGetYan whatever
                        // the code value is, and only "200" also shows a toast.
                        if (data instanceof String) {
                            String code = regiYZMCG.getCode().toString().trim();
                            mYZM = data.toString().trim();
                            CountDownTimerUtils mTimerClose = new CountDownTimerUtils(mGetYan, 60000, 1000);
                            mTimerClose.start();
                            if (code.equals("200")) {
                                Toast.makeText(ForGetPassActivity.this, "已发送!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (data instanceof List) {
                            String code = regiYZMCG.getCode().toString().trim();
                            if (code.equals("201")) {
                                Toast.makeText(ForGetPassActivity.this, "发送失败!", Toast.LENGTH_SHORT).show();
                            } else if (code.equals("202")) {
                                Toast.makeText(ForGetPassActivity.this, "手机号不存在!", Toast.LENGTH_SHORT).show();
                            } else if (code.equals("203")) {
                                Toast.makeText(ForGetPassActivity.this, "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        } else if (!TextUtils.isEmpty(mPhone) && mPhone != null) {
            if (!RegExp.checkPhone(mPhone)) {
                mPutPhone.setError("请输入11位正确的手机号!");
            }
        } else {
            mPutPhone.setError("手机号不能为空!");
        }
    }

    public void btnFindPassword() {
        mYanzhengma = mPutY.getText().toString().trim();
        mPhone2 = mPutPhone.getText().toString().trim();
        mPassword = mPutPass.getText().toString().trim();
        mPasswordTwo = mPutPassAgin.getText().toString().trim();
        // Hashed before validation, so the posted value is this hash, while the plain password is
        // kept for the result bundle.
        String jMPassword = MD5Utils.MD532(mPassword);
        // Checks run in this order: phone, code, password rule, confirmation; only the first
        // failure sets an error. The phone must equal the one the code was requested for.
        if (mPhone2.equals(mPhone) && !TextUtils.isEmpty(mPhone2) && mPhone2 != null) {
            if (mYZM != null && mYZM.equals(mYanzhengma) && mYanzhengma != null && !TextUtils.isEmpty(mYanzhengma)) {
                if (mPassword != null && !TextUtils.isEmpty(mPassword) && RegExp.checkPassword(mPassword)) {
                    if (mPasswordTwo.equals(mPassword)) {
                        // The code the user typed is posted, and it equals mYZM by this point.
                        OkHttpUtils.post().addParams("account", mPhone2).addParams("password", jMPassword).addParams("code", mYanzhengma).url(Constant.RETRPASSWORDPATH).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("Tag", "==onError==" + e);
                                Toast.makeText(ForGetPassActivity.this, "连接不上服务器!", Toast.LENGTH_SHORT).show();
                                // After a connection failure the phone, code and password fields
                                // are cleared and the confirmation field keeps its text.
                                mPutPhone.getText().clear();
                                mPutY.getText().clear();
                                mPutPass.getText().clear();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("Tag", "==onResponse==" + response);
                                RegiYZMCG regiYZMCG = new Gson().fromJson(response, RegiYZMCG.class);
                                String code = regiYZMCG.getCode();
                                // Only code "200" finishes with a result; "201" shows a failure
                                // toast and keeps the form, and any other code does nothing.
                                if (code.equals("200")) {
                                    Toast.makeText(ForGetPassActivity.this, "恭喜您，找回密码成功!", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(ForGetPassActivity.this, LoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phone", mPhone2);
                                    bundle.putString("password", mPassword);
                                    intent.putExtra("retrBundle", bundle);
                                    setResult(201, intent);
                                    finish();
                                } else if (code.equals("201")) {
                                    Toast.makeText(ForGetPassActivity.this, "找回密码失败!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        mPutPassAgin.setError("两次密码不一致，请重新输入");
                    }
                } else {
                    mPutPass.setError("请输入6-18位字符或数字密码!");
                }
            } else {
                mPutY.setError("验证码不正确!");
            }
        } else {
            mPutPhone.setError("请输入11位正确的手机号!");
        }
    }
}
