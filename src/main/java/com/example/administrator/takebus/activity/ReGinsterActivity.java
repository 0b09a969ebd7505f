/*
 * Runs the phone-number sign-up screen in two server round trips. Tapping the code link checks the
 * phone field and posts it to the code endpoint. A reply whose data is a string has that string
 * kept in mYZM and starts a 60-second countdown on the link. Tapping register checks the saved
 * phone, the typed code against mYZM, the password rule and the confirmation, then posts the
 * account, the hashed password and the code. Both replies are parsed with Gson into RegiYZMCG, and
 * whether data is a string or a list decides which result codes are examined.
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

public class ReGinsterActivity extends BaseActivity implements View.OnClickListener {

    private Button mBTReGin;
    private EditText mPutPassAgin;
    private EditText mPutPass;
    private EditText mPutY;
    private EditText mPutPhone;
    private RelativeLayout mReturnActivity;
    /**
     * Snapshots of form text taken when a button is handled, not live links to the views.
     */
    String mPassword;
    String mPassTwo;
    /**
     * Holds the code string from the last code-request reply whose data was a string; it stays
     * null until such a reply arrives, so any typed code fails the code check in btnRegistering
     * until then.
     */
    String mYZM;
    String mPhone;
    /**
     * The phone saved by the last code request, reused as the account to register.
     */
    String mYanzhengma;
    String mPhone2;
    /**
     * The MD5Utils.MD532 form of mPassword, which is the password value actually posted.
     */
    String jMPassword;

    TextView mGetY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reginster);
        mBTReGin = (Button) findViewById(R.id.mBTReGin);
        mPutPassAgin = (EditText) findViewById(R.id.mPutPassAgin);
        mPutPass = (EditText) findViewById(R.id.mPutPass);
        mPutY = (EditText) findViewById(R.id.mPutY);
        mPutPhone = (EditText) findViewById(R.id.mPutPhone);
        mReturnActivity = (RelativeLayout) findViewById(R.id.mReturnActivity);
        mGetY = (TextView) findViewById(R.id.mGetY);

        // The text fields also get this listener, but onClick has no case for their ids, so taps
        // on them fall to default and do nothing.
        mGetY.setOnClickListener(this);
        mBTReGin.setOnClickListener(this);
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
            case R.id.mBTReGin:
                btnRegistering();
                break;
            case R.id.mGetY:
                // No break follows, so control falls into default, which only breaks.
                getYanzhengma();
            default:
                break;
        }
    }

    public void getYanzhengma() {
        // mPhone is overwritten here even when the checks below fail, and btnRegistering later
        // registers with whatever value it holds.
        mPhone = mPutPhone.getText().toString().trim();
        mPassword = mPutPass.getText().toString().trim();
        Log.e("getYanzhengma","==="+mPhone);

        // An empty phone gets the empty-field message, a non-empty value failing RegExp.checkPhone
        // gets the 11-digit message, and only a number that passes is posted.
        if (TextUtils.isEmpty(mPhone) || mPhone == null || !RegExp.checkPhone(mPhone)) {
            if (!TextUtils.isEmpty(mPhone) && mPhone != null) {
                if (!RegExp.checkPhone(mPhone)) {
                    mPutPhone.setError("请输入11位正确的手机号!");
                }
            } else {
                mPutPhone.setError("手机号不能为空!");
            }
        } else {
            OkHttpUtils.post().url(Constant.REGIYZMPATH).addParams("account", mPhone).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(ReGinsterActivity.this, "连接不上服务器!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                RegiYZMCG entity = new Gson().fromJson(response, RegiYZMCG.class);
                                Object data = entity.getData();
                                // Gson maps the untyped data field by its JSON shape: a JSON
                                // string becomes a String and an array becomes a List, so a reply
                                // with a string in data takes this branch and one with an array in
                                // data takes the next.
                                if (data instanceof String) {
                                    mYZM = data.toString().trim();
                                    String code = entity.getCode();
                                    // The countdown (60000 ms in total, 1000 ms steps, on the
                                    // mGetY view) starts for any string data, before the code is
                                    // checked and whatever the code is.
                                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(mGetY, 60000, 1000);
                                    mCountDownTimerUtils.start();
                                    if (code.equals("200")) {
                                        Toast.makeText(ReGinsterActivity.this, "发送成功!", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (data instanceof List) {
                                    String code = entity.getCode();
                                    if (code.equals("201")) {
                                        Toast.makeText(ReGinsterActivity.this, "请输入11位手机号码!", Toast.LENGTH_SHORT).show();
                                    } else if (code.equals("202")) {
                                        Toast.makeText(ReGinsterActivity.this, "发送失败!", Toast.LENGTH_SHORT).show();
                                    } else if (code.equals("203")) {
                                        Toast.makeText(ReGinsterActivity.this, "账号已存在，请登陆!", Toast.LENGTH_SHORT).show();
                                    	// An existing account closes the screen without setting a
                                    	// result.
                                    	finish();
                                    }
                                }
                            }
                        }
                    });
        }
    }

    public void btnRegistering() {
        mYanzhengma = mPutY.getText().toString().trim();
        // Registration uses the phone from the last code request, not the current field text, so
        // editing the number after requesting a code has no effect; if no code was requested,
        // mPhone2 is null and the phone error is shown.
        mPhone2 = mPhone;
        mPassword = mPutPass.getText().toString().trim();
        mPassTwo = mPutPassAgin.getText().toString().trim();

        // The hash is computed before validation, so it runs even when a check below rejects the
        // form.
        jMPassword = MD5Utils.MD532(mPassword);
        Log.e("getYanzhengma","==="+mPhone2+"==="+mYZM+"==="+mYanzhengma);
        if (TextUtils.isEmpty(mPhone2) || mPhone2 == null) {
            mPutPhone.setError("请输入11位正确的手机号!");
        } else if (TextUtils.isEmpty(mYanzhengma) || !mYanzhengma.equals(mYZM)) {
            mPutY.setError("验证码不正确!");
        } else if (mPassword == null || TextUtils.isEmpty(mPassword) || !RegExp.checkPassword(mPassword)) {
            mPutPass.setError("请输入6-18位字符或数字密码!");
        } else if (!mPassTwo.equals(mPassword)) {
            mPutPassAgin.setError("两次密码不一致，请重新输入");
        } else {
            OkHttpUtils.post()
                    .addParams("account", mPhone2)
                    .addParams("password", jMPassword)
                    .addParams("code", mYanzhengma)
                    .url(Constant.REGISTERPATH)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(ReGinsterActivity.this, "连接不上服务器!", Toast.LENGTH_SHORT).show();
                            // Clears the phone, code and first password fields; the confirmation
                            // field keeps its text.
                            mPutPhone.getText().clear();
                            mPutY.getText().clear();
                            mPutPass.getText().clear();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                RegiYZMCG entity = new Gson().fromJson(response, RegiYZMCG.class);
                                Object data = entity.getData();
                                Log.e("data","======"+data);
                                if (data instanceof String) {
                                    // Here the code is trimmed before comparing, unlike the
                                    // code-request reply.
                                    String code = entity.getCode().trim();
                                    if (code.equals("200")) {
                                        Toast.makeText(ReGinsterActivity.this, "恭喜您，注册成功!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(ReGinsterActivity.this,LoginActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("phone",mPhone2);
                                        // The result bundle carries the plain password, while the
                                        // server received jMPassword.
                                        bundle.putString("password",mPassword);
                                        intent.putExtra("regiBundle",bundle);
                                        // Result code 200, with the bundle under the key
                                        // regiBundle, is what the starting activity receives after
                                        // finish.
                                        setResult(200,intent);
                                        finish();
                                    }
                                } else if (data instanceof List) {
                                    String code = entity.getCode().toString().trim();
                                    if (code.equals("201")) {
                                        Toast.makeText(ReGinsterActivity.this, "注册失败!", Toast.LENGTH_SHORT).show();
                                    } else if (code.equals("202")) {
                                        Toast.makeText(ReGinsterActivity.this, "参数错误!", Toast.LENGTH_SHORT).show();
                                    } else if (code.equals("203")) {
                                        Toast.makeText(ReGinsterActivity.this, "密码不得为空!", Toast.LENGTH_SHORT).show();
                                    } else if (code.equals("204")) {
                                        Toast.makeText(ReGinsterActivity.this, "账号已存在，请登陆!", Toast.LENGTH_SHORT).show();
                                    	finish();
                                    }
                                }
                            }
                        }
                    });
        }
    }

}
