/*
 * Changes the signed-in user's password. okModify reads the stored phone and token, checks the
 * old, new and repeated password fields in that order, and posts the MD5 hashes of the old and new
 * passwords. On code 200 it rebuilds the login token from the new password, posts it with the
 * phone and new password as a sticky ModifyEntity, then opens LoginActivity, which picks the event
 * up when it registers, and closes itself.
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class ModifyPassword extends BaseActivity implements View.OnClickListener {


    private EditText mPutXinMiMa;
    private EditText mPutChongFuXinMiMa;
    Button mBtnQueRenXiuGai;
    private EditText mPutJiuMiMa;
    String mGetJiuMiMa;
    String mPhone;
    String mGetJiaMiJiuMiMa;
    String mPassword;
    String token;
    String mGetXinMiMa;
    String mGetChongXinMiMa;
    String mGetJiaMiChongXinMiMa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        getAllView();
    }

    private void getAllView() {
        mPutJiuMiMa = (EditText) findViewById(R.id.putJiuMiMa);
        mPutXinMiMa = (EditText) findViewById(R.id.putXinMiMa);
        mPutChongFuXinMiMa = (EditText) findViewById(R.id.putChongFuXinMiMa);
        mBtnQueRenXiuGai = (Button) findViewById(R.id.btnQueRenXiuGai);
        mBtnQueRenXiuGai.setOnClickListener(this);
    }

    /**
     * 回调方法：点击工作
     * @param view
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();

        switch (i) {
            case R.id.btnQueRenXiuGai:
                okModify();
                break;

        }
    }

    private void okModify() {
        // Phone and token come from the preferences that LoginActivity writes on a successful
        // login; both are sent with the request.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        mPhone = sp.getString("mPhone", "");
        mPassword = sp.getString("mPassword", "");
        token = sp.getString("token", "");

        /**
         * 旧密码
         */
        mGetJiuMiMa = mPutJiuMiMa.getText().toString().trim();


        /**
         *新密码
         */
        mGetXinMiMa = mPutXinMiMa.getText().toString().trim();

        /**
         * 重复密码
         */
        mGetChongXinMiMa = mPutChongFuXinMiMa.getText().toString().trim();


        // Both hashes are computed before validation, so they exist even for input that is then
        // refused; the new password is sent as the hash of the repeated field, which equals the
        // new field once the check below passes.
        mGetJiaMiJiuMiMa = MD5Utils.MD532(mGetJiuMiMa);
        mGetJiaMiChongXinMiMa = MD5Utils.MD532(mGetChongXinMiMa);
        /**
         *判断密码是否为空，或者格式不正确
         */

        if ((mGetJiuMiMa != null && !TextUtils.isEmpty(mGetJiuMiMa)) && RegExp.checkPassword(mGetJiuMiMa)) {

            if (mGetXinMiMa != null && !TextUtils.isEmpty(mGetXinMiMa) && RegExp.checkPassword(mGetXinMiMa)) {

                if ((mGetChongXinMiMa != null && !TextUtils.isEmpty(mGetChongXinMiMa) && RegExp.checkPassword(mGetChongXinMiMa)) && mGetXinMiMa.equals(mGetChongXinMiMa)) {


                    // 内部类 准备 Okhttp Http请求
                    OkHttpUtils
                            .post()
                            .addParams("account", mPhone)
                            .addParams("token",token)
                            .addParams("password", mGetJiaMiJiuMiMa)
                            .addParams("newpwd", mGetJiaMiChongXinMiMa)
                            .url(Constant.XIUGAIMIMAREQUESTPATH)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(ModifyPassword.this, "连接不上服务器!", Toast.LENGTH_SHORT).show();

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    if (response != null) {
                                        RegiYZMCG regiYZMCG = new Gson().fromJson(response, RegiYZMCG.class);
                                        String code = regiYZMCG.getCode().toString().trim();
                                        // Trimmed above, so surrounding whitespace in the code
                                        // does not change which branch is taken.
                                        if (code.equals("200")) {
                                            Toast.makeText(ModifyPassword.this, "修改成功!", Toast.LENGTH_SHORT).show();
                                            String jMPassword = MD5Utils.MD532(mGetChongXinMiMa);
                                            // Same recipe as LoginActivity: MD5 of the fixed
                                            // prefix, phone, fixed middle, MD5 of the new password
                                            // and the fixed suffix.
                                            String s2 = "SALT_PREFIX" + mPhone + "SALT_MIDDLE" + jMPassword + "SALT_SUFFIX";
                                            // This local token shadows the field; the token field
                                            // keeps the value read from preferences.
                                            String token = MD5Utils.MD532(s2);
                                            ModifyEntity modifyEntity = new ModifyEntity(mPhone, mGetChongXinMiMa, token);
                                            // Posted sticky so that it waits until the
                                            // LoginActivity started next registers and fills its
                                            // fields with the new credentials.
                                            EventBus.getDefault().postSticky(modifyEntity);
                                            Intent intent = new Intent(ModifyPassword.this, LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else if (code.equals("202")) {
                                            Toast.makeText(ModifyPassword.this, "修改密码失败!", Toast.LENGTH_SHORT).show();
                                        } else if (code.equals("203")) {
                                            Toast.makeText(ModifyPassword.this, "原密码错误!", Toast.LENGTH_SHORT).show();
                                        }


                                    }

                                }
                            });

                } else {
                    mPutChongFuXinMiMa.setError("请输入正确的重复密码!");
                    return;
                }

            } else {
                mPutXinMiMa.setError("请输入正确的新密码!");
                return;
            }
        } else {
            mPutJiuMiMa.setError("请输入正确的原始密码!");
            return;
        }
    }

}
