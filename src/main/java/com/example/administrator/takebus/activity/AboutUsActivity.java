/*
 * Shows the installed version name and asks an update-check endpoint whether a newer build exists
 * for this version code and the app id "6". onCreate loads the saved login values and starts the
 * check. The asynchronous reply is parsed, and only an upgrade flag of "1" leads to a custom
 * dialog showing the upgrade notes. The dialog's OK button hands this package name to
 * ToUpdateUI.shareAppShop. The reply callback and the dialog's two buttons share the fields
 * msgContentViewup and dialogPerMsgup.
 */
package com.example.administrator.takebus.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.UpdateVersonEntity;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.DeviceUuidFactory;
import com.example.administrator.takebus.utils.ToUpdateUI;
import com.example.administrator.takebus.utils.UpdateApp;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;
import java.util.UUID;

import okhttp3.Call;

public class AboutUsActivity extends BaseActivity {
    TextView mCuurentVerson;
    private int version_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        mCuurentVerson= (TextView) findViewById(R.id.cuurentVerson);
        // Keys that are missing read as empty strings rather than null.
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        mPhone = sp.getString("mPhone", "");
        token = sp.getString("token", "");

        // The check runs on every creation of this screen, so each new instance sends its own
        // request.
        initVersonUpdatetaxi();
    }

    private void initVersonUpdatetaxi() {
        /*拿到设备**************************************************/
        UUID deviceId = new DeviceUuidFactory(this).getDeviceUuid();
        String Ddevice_id = deviceId.toString().trim();
        /********************************************************/
        version_id= UpdateApp.getVersionCode(AboutUsActivity.this);
        String strcode=""+version_id;
        String VersonName= UpdateApp.getVersionName(AboutUsActivity.this);
        // The label gets a leading "V", so a version name of "2.1" shows as "V2.1".
        mCuurentVerson.setText("V"+VersonName);
        String packageName=getPackageName();
        // The form carries only version_id and app_id; the device id, package name and login
        // values read above are not part of this request.
        OkHttpUtils
                .post()
                .addParams("version_id",strcode)
                .addParams("app_id","6")
                .url(Constant. APPUPDATEUSERCHECKPATH)
                .build()
                .execute(new StringCallback() {
                    // A failed request does nothing beyond the version label already set, so the
                    // user sees no error.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only a JSON object is parsed (an empty body or an error page is
                        // dropped); the parse then assumes that code, data and each field of the
                        // first entry are non-null, and a reply without them throws here.
                        if (response!=null&&response.trim().startsWith("{")){
                            UpdateVersonEntity updateVersonEntity= new Gson().fromJson(response,UpdateVersonEntity.class);
                            // The code is compared as trimmed text, so a reply holding " 200"
                            // still counts as success.
                            String code=updateVersonEntity.getCode().toString().trim();
                            if (code.equals("200")){
                                Log.e("shuju","版本信息获取成功");
                                List<UpdateVersonEntity.DataBean> dataup  =updateVersonEntity.getData();
                                // Only the first entry is read; an empty list leaves the screen
                                // unchanged.
                                if (dataup.size()>0){
                                    String Upgrade_point=dataup.get(0).getUpgrade_point().trim();
                                    String is_upload=dataup.get(0).getIs_upload().trim();
                                    String apk_url=dataup.get(0).getApk_url().trim();
                                    // The flag decides the case: "0" and "2" are only logged, "1"
                                    // builds the dialog, and any other value is logged as nothing
                                    // to do.
                                    if (is_upload.equals("0")){
                                        /*版本号相同，无需下载*/
                                        Log.e("提醒","版本号相同，无需下载!");
                                    }else if (is_upload.equals("1")){
                                        /*有版本下载*/
                                        Log.e("提醒","有版本更新，下载!");
                                        // A screen left before the reply shows no dialog.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        AlertDialog.Builder builderup = new AlertDialog.Builder(AboutUsActivity.this);
                                        // The layout is inflated with no parent, so the window
                                        // size is set explicitly after show() below.
                                        View viewup = LayoutInflater.from(AboutUsActivity.this).inflate(R.layout.appupdatemsgdialog_layout, null);
                                        builderup.setView(viewup);
                                        TextView caceup=(TextView)viewup.findViewById(R.id.btnCancelup);
                                        caceup.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // This listener reads dialogPerMsgup when it is
                                                // clicked; the field is assigned before show(), so
                                                // it already holds this dialog by then.
                                                dialogPerMsgup.dismiss();
                                            }
                                        });
                                        msgContentViewup = (TextView) viewup.findViewById(R.id.msgContentViewup);
                                        msgContentViewup.setText(Upgrade_point);
                                        TextView btnOkup = (TextView) viewup.findViewById(R.id.btnOKPerMsgup);
                                        btnOkup.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The user is sent to the store entry for this
                                                // package and the dialog is then closed.
                                                ToUpdateUI.shareAppShop(AboutUsActivity.this, getPackageName());
                                                dialogPerMsgup.dismiss();
                                            }
                                        });
                                        dialogPerMsgup = builderup.create();
                                        // A tap outside the dialog also dismisses it, which works
                                        // the same as the cancel button.
                                        dialogPerMsgup.setCanceledOnTouchOutside(true);
                                        dialogPerMsgup.show();
                                        //控制window属性，避开配置属性的大小让其失效
                                        WindowManager m = getWindowManager();
                                        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
                                        WindowManager.LayoutParams p = dialogPerMsgup.getWindow().getAttributes(); // 获取对话框当前的参数值
                                        // The dialog size is a fraction of the display size; on a
                                        // 1920x1080 screen the height is (int)(1920*0.215)=412 and
                                        // the width is (int)(1080*0.75)=810.
                                        p.height = (int) (d.getHeight() * 0.215); // 高度设置为屏幕的0.215
                                        p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
                                        dialogPerMsgup.getWindow().setBackgroundDrawableResource(R.drawable.shapeindexexit);
                                        dialogPerMsgup.getWindow().setAttributes(p);     // 设置生效
                                }else if (is_upload.equals("2")){
                                    /*有版本，强制下载*/
                                    Log.e("提醒","有版本更新，强制下载!");
                                }else {
                                    Log.e("无","无");
                                }
                            }
                        }else if (code.equals("402")){
                            /* 402：app_id不存在 */
                            Log.e("tag","app_id不存在");
                        }else if (code.equals("403")){
                            /* 403：没有该权限 */
                            Log.e("tag","没有该权限");
                        }else if (code.equals("400")){
                            /* 400：版本信息获取失败 */
                            Log.e("tag","版本信息获取失败");
                        }
                    }



                    }
                });
    }

    /**************************************************************/
    String token;
    String mPhone;
    /**
     * Holds the dialog's text view for the upgrade notes; it is replaced each time a new dialog is
     * built.
     */
    private TextView msgContentViewup;
    private String apk_url;

    /**
     * Shared by the reply callback and both dialog buttons; each reply with flag "1" replaces it
     * with a new dialog.
     */
    private AlertDialog dialogPerMsgup;
}
