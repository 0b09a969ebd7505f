/*
 * Lets the signed-in user view and change the profile nickname and portrait. onCreate reads the
 * account and token from the saved login values and requests the profile. The reply posts the
 * portrait URL to handlerS0 for loading and fills the nickname label. The portrait row opens a
 * source picker: a gallery pick (160) or a camera capture (161) goes through getImg, which saves a
 * scaled copy and posts its path to handlerS1, which uploads it. The nickname row opens
 * PopupWindows_change, and its OK button calls Save to post the new name. A result for request 105
 * with code 205 carries a nickname that is passed back with code 206. onDestroy drops any messages
 * still queued on both handlers.
 */
package com.example.administrator.takebus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.PersonInfoEntity;
import com.example.administrator.takebus.entity.RegiYZMCG;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.CircleImageView;
import com.example.administrator.takebus.utils.GetLastZF;
import com.example.administrator.takebus.utils.GetPhotoImgPath;
import com.example.administrator.takebus.utils.ImgDealUtils;
import com.example.administrator.takebus.utils.SelectPicPopupWindow;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

public class ChangeInfoActivity  extends BaseActivity implements View.OnClickListener{
    LinearLayout  goNickName;
    TextView mNickName;
    LinearLayout goPortrait;
    CircleImageView mPotraitImg;
    /**
     * Set by Save from the edit box and read again in Save's reply to update the label;
     * onActivityResult uses a local of the same name instead.
     */
    private String mGetNickName;
    private String token;
    private String mPhone;
    String mPassword;
    /**
     * The profile data from the last reply with code 200.
     */
    private PersonInfoEntity.DataBean data;
    /**
     * The portrait URL from the profile, or "" when the server sent none.
     */
    String photoPathSet;
    /**
     * This handler is created with the activity, so it runs on the main thread. Message what 1
     * carries the portrait URL from the profile request, and an empty URL falls back to the
     * bundled default image. Nothing is loaded once the screen is left.
     */
    private Handler handlerS0=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1&&!getSupportFragmentManager().isDestroyed()){
                Bundle bundle=msg.getData();
                String czlphotoPath=bundle.getString("photoPathSet");
                if (!TextUtils.isEmpty(czlphotoPath)){
                    // centerCrop fills the round image view; the fade runs when the image arrives.
                    Glide.with(ChangeInfoActivity.this)
                            .load(czlphotoPath)
                            .centerCrop()
                            .crossFade()
                            .into(mPotraitImg);
                }else {
                    mPotraitImg.setImageResource(R.mipmap.iponept);
                    // The fallback is the bundled image, used when the profile has no photo.
                    mPotraitImg.setFocusable(false);
                }

            }
        };
    };
    /*************头像*****************/
    File mFile;
    String mFileNamePath;
    String mPhotoName;
    Bitmap photo;
    private SelectPicPopupWindow selectPortraitWindow;
    /**
     * Shared by both buttons of the picture-source popup: it closes the popup first and then
     * starts the camera or the gallery, and any other id only closes it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            selectPortraitWindow.dismiss();
            switch (v.getId()) {
                case R.id.buttonCamera:
                    choseHeadImageFromCameraCapture();
                    break;
                case R.id.buttonLocal:
                    choseHeadImageFromGallery();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeinfo);
        goNickName=(LinearLayout)findViewById(R.id.goNickName);
        mNickName=(TextView) findViewById(R.id.nickName);
        goPortrait=(LinearLayout)findViewById(R.id.goPortrait);
        mPotraitImg=(CircleImageView)findViewById(R.id.potraitImg);
        ImageButton Ibreturn =(ImageButton)findViewById(R.id.Ib_return);
        Ibreturn.setOnClickListener(this);
        goPortrait.setOnClickListener(this);
        goNickName.setOnClickListener(this);
        SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
        mPhone = sp.getString("mPhone", "");
        mPassword = sp.getString("mPassword", "");
        token = sp.getString("token", "");
        // The profile is fetched every time this screen is created, and the fields above must be
        // read first because the request sends them.
        initGetPersonInfoSet();
    }

    private void initGetPersonInfoSet( ) {
        OkHttpUtils
                .post()
                .addParams("account",mPhone)
                .addParams("token",token)
                .url(Constant.GETPERSONINFOPATH)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("连接不上服务器!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response!=null){
                            // An empty body parses to null, which is checked for. A non-null
                            // result is assumed to have code and data; a null photo or nickname
                            // shows the defaults.
                            PersonInfoEntity  personInfoEntity= new Gson().fromJson(response,PersonInfoEntity.class);
                            if (personInfoEntity!=null){
                                // "200" fills the screen, "202" shows a failure toast, and any
                                // other code is ignored.
                                String code=personInfoEntity.getCode().toString().trim();
                                if (code.equals("200")){
                                    data=personInfoEntity.getData();
                                    photoPathSet=data.getPhoto()!=null?data.getPhoto().toString().trim():"";
                                    /*通过handler发送*/
                                    Message message=new Message();
                                    message.what=1;
                                    Bundle bundle=new Bundle();
                                    bundle.putString("photoPathSet",photoPathSet);
                                    message.setData(bundle);
                                    handlerS0.sendMessage(message);
                                    /*设置昵称*/
                                    String nickName=data.getNickname()!=null?data.getNickname().toString().trim():"";
                                    // A blank nickname shows the placeholder label instead of an
                                    // empty field.
                                    if (!nickName.equals("")) {
                                        mNickName.setText(nickName);
                                    }else {
                                        mNickName.setText("昵称");
                                    }
                                }else if (code.equals("202")){
                                    /*请求失败*/
                                    showToast("请求失败!");
                                }
                            }
                        }
                    }
                });
    }
    @Override
    public void onClick(View v) {
        // Each tap on the portrait or nickname row builds a new popup.
        switch (v.getId()){
            case R.id.Ib_return:
                finish();
                break;
            case R.id.goPortrait:
                initPortraitPup();
                break;
            case R.id.goNickName:
                    // The constructor shows the popup itself; the field keeps it so that the
                    // popup's own buttons can dismiss it.
                    popupWindows_change = new PopupWindows_change(this, v);
                break;
        }
    }

    private void initPortraitPup() {
        // The field is what itemsOnClick dismisses, so it must be set before the popup's buttons
        // can be tapped.
        selectPortraitWindow = new SelectPicPopupWindow(this, itemsOnClick);
        // The popup is anchored to the view with id Set, at the bottom and centred.
        selectPortraitWindow.showAtLocation((View) findViewById(R.id.Set), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /*
 * 从相册获取图片
 */
    private void choseHeadImageFromGallery( ) {
        // The user picks from external-storage images, and the result arrives in onActivityResult
        // under code 160.
        Intent intent=new Intent(Intent.ACTION_PICK,null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
        startActivityForResult(intent, 160);
    }
    /*
         * 从相机获取图片
         */
    private void choseHeadImageFromCameraCapture( ) {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (hasSdcard()) {
            // An output file is requested only when storage is mounted; case 161 reads that same
            // file back.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), Constant.IMAGE_FILE_NAME)));
        }
        // Code 161 is matched in onActivityResult, which reads the file named here.
        startActivityForResult(intentFromCapture, 161);
    }
    /**
     * 判断是否连接有SDCard
     */
    public static boolean hasSdcard( ) {
        // Only MEDIA_MOUNTED counts as present, so a read-only card returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    File tempFile;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
                break;
            case 160:
                // Backing out of the gallery gives no data, so nothing is changed.
                if (data!=null&&!TextUtils.isEmpty(data.toString().trim())){
                    Uri uri = data.getData();
                    if (uri!=null&&!TextUtils.isEmpty(uri.toString().trim())){
                        // The URI is turned into a file path; an empty path means there is nothing
                        // to scale, so getImg is not called.
                        String SelpathComplaint = GetPhotoImgPath.getPath(data, this,this);
                        if (!TextUtils.isEmpty(SelpathComplaint)){
                            getImg(SelpathComplaint);
                        }
                    }
                }
                break;
            case 161:
                // A cancelled capture writes nothing, and the file may still hold an earlier one.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // 判断存储卡是否可以用，可用进行存储
                if (hasSdcard()) {
                    // This is the same file the capture intent was told to write, so it holds the
                    // new photo.
                    tempFile = new File(Environment
                            .getExternalStorageDirectory(), Constant.IMAGE_FILE_NAME);
                    String xjPath=tempFile.getAbsolutePath().trim();
                    if (!TextUtils.isEmpty(xjPath)&&xjPath!=null){
                        getImg(xjPath);
                    }
                } else {
                    showToast("没有SDCard!");
                }

                break;
        }

        // This check runs after the switch for every result; it requires request 105, code 205 and
        // the mGetNickName extra.
        if (data!=null&& requestCode==105 && resultCode == 205) {
            String mGetNickName=data.getStringExtra("mGetNickName").toString().trim();
            if (!TextUtils.isEmpty(mGetNickName)){
                mNickName.setText(mGetNickName);
                Intent intentSeNickName = new Intent(ChangeInfoActivity.this,PersonActivity.class);
                intentSeNickName.putExtra("mGetNickName",mGetNickName);
                // The caller receives the new nickname with code 206, and this screen closes.
                setResult(206, intentSeNickName);
                finish();
            }
        }
        // The super call comes last, so the base class still gets every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The path handlerS1 last received, and the one it uploads.
     */
    String mFileNamePathSe;

    /**
     * Scales the chosen image with the limits 800 and 480 and writes it as PNG to one fixed path,
     * so each new portrait overwrites the last. It then shows the image and posts the path to
     * handlerS1 for upload. It returns null when the path is empty, the bitmap is null or the file
     * can't be written, and nothing is uploaded in those cases.
     */
    private Bitmap getImg(String  mSelectPath) {
        // 保存对象为Bitmap位图
        Log.e("mSelectPath","mSelectPath="+mSelectPath);
        if (mSelectPath != null&&!TextUtils.isEmpty(mSelectPath)) {
            photo=ImgDealUtils.reSizeBitmap(mSelectPath,800f,480f);//压缩图片
            // The folder is created on first use, so the stream below can open its file.
            mFile = new File("/sdcard/myImage/user/");
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            mFileNamePath = "/sdcard/myImage/user/myPortrait.png";
            mPhotoName=GetLastZF.getLatZF(mFileNamePath,"/");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mFileNamePath);
                if (photo != null) {
                /*
                 * Bitmap.CompressFormat.PNG想要生成的格式 100 代表不压缩 2.保留的路径
                 */
                    photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // The stream is closed before the upload is queued, so the file is complete
                    // when handlerS1 reads it.
                    fos.close();
                    mPotraitImg.setImageBitmap(photo);
                    /**头像路径**/
                    /*通过handler发送*/
                    Message message=new Message();
                    message.what=2;
                    Bundle bundle=new Bundle();
                    bundle.putString("mFileNamePathSe",mFileNamePath);
                    message.setData(bundle);
                    // The upload runs later on the main-thread handler as message 2, which
                    // onDestroy removes if it is still queued.
                    handlerS1.sendMessage(message);
                    return photo;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
    /**
     * Runs on the main thread. Message 2 uploads the saved portrait as the multipart part "photo",
     * together with the token and account, to the same endpoint Save uses for nicknames.
     */
    private Handler handlerS1=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==2){
                final Bundle bundle=msg.getData();
                mFileNamePathSe=bundle.getString("mFileNamePathSe");

                /*account	帐号 必填
                token	token 必填*/
                final File portraitFile = new File(mFileNamePathSe);
                Log.e("mFileNamePathSe","=mFileNamePathSe="+mFileNamePathSe);
                final String mFileNamePathNameSe=GetLastZF.getLatZF(mFileNamePathSe,"/");
                // An empty path sends nothing and shows a toast instead.
                if (!TextUtils.isEmpty(mFileNamePathSe)) {
                    OkHttpUtils
                            .post()
                            .addParams("token", token)
                            .addParams("account", mPhone)
                            .addFile("photo",mFileNamePathNameSe,portraitFile)
                            .url(Constant.SAVENICKNAMEPATH)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(ChangeInfoActivity.this, "连接不上服务器!", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // An empty reply is ignored; codes 200, 204 and 203 each show
                                    // a toast, and other codes show nothing.
                                    if (!TextUtils.isEmpty(response)) {
                                        RegiYZMCG regiYZMCG = new Gson().fromJson(response, RegiYZMCG.class);
                                        String code = regiYZMCG.getCode();
                                        if (code.equals("200")) {
                                            /*修改成功*/
                                            showToast("修改成功!");
                                        } else if (code.equals("204")) {
                                            /* 204：修改失败*/
                                            showToast("修改失败!");
                                        } else if (code.equals("203")) {
                                            /*203: 图片上传失败*/
                                            showToast("图片上传失败!");
                                        }
                                    }
                                }
                            });
                }else{
                    /*提示头像地址为空*/
                    showToast("头像地址为空!");
                }
            }
        }
    };
    /**
     * The nickname popup that is open, kept so its buttons can dismiss it.
     */
    PopupWindows_change popupWindows_change;
    EditText editText;
    Button teokdeleta;
    Button tecancel;
    /**
     * Sends the trimmed text from the popup's edit box; a blank entry sends no request, but the
     * popup still closes because the OK handler dismisses it after this call.
     */
    private void Save() {
        mGetNickName=editText.getText().toString().trim();
        if (!TextUtils.isEmpty(mGetNickName)){
            OkHttpUtils
                    .post()
                    .addParams("token",token)
                    .addParams("account",mPhone)
                    .addParams("nickname",mGetNickName)
                    .url(Constant.SAVENICKNAMEPATH)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToast("连接不上服务器!");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!TextUtils.isEmpty(response)){
                                RegiYZMCG  regiYZMCG= new Gson().fromJson(response,RegiYZMCG.class);
                                String code=regiYZMCG.getCode();
                                if (code.equals("200")){
                                    /*修改成功*/
                                    showToast("修改成功!");
                                    // The label changes only after the server confirms with 200,
                                    // and it shows the value held in mGetNickName.
                                    mNickName.setText(mGetNickName);
                                }else if (code.equals("204")){
                                    /* 204：修改失败*/
                                    showToast("修改失败!");
                                }else if (code.equals("203")){
                                    /*203: 图片上传失败*/
                                    showToast("图片上传失败!");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * An inner class, so it fills the activity's editText and button fields that Save reads. It
     * covers the whole screen and is focusable, so the keyboard works and outside taps close it,
     * and it shows itself as soon as it is built.
     */
    public class PopupWindows_change extends PopupWindow {
        View view;
        public PopupWindows_change(Context mContext, View parent) {
            view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popwin_change_nick, null);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);  //能点击外部收回键盘
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            /***********************************************************************************/
            editText=(EditText)view.findViewById(R.id.edNickName);
            teokdeleta=(Button)view.findViewById(R.id.te_ok_deleta);
            tecancel=(Button)view.findViewById(R.id.te_cancel);

            /******************************/
            teokdeleta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save reads the text before the popup is dismissed; the request then
                    // continues on its own.
                    Save();
                    // The activity field is assigned as soon as the constructor returns, so it is
                    // set before any tap.
                    popupWindows_change.dismiss();
                }
            });
            tecancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindows_change.dismiss();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued messages stops a late image load or upload after the screen is gone;
        // requests already sent still complete.
        handlerS0.removeMessages(1);
        handlerS1.removeMessages(2);
    }
}
