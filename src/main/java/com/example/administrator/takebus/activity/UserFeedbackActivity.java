/*
 * Feedback form that posts the required text, the optional phone and email, and one image file as
 * a multipart request. Tapping the image opens the gallery under request code 103. The picked
 * picture is resized, written as a PNG under /sdcard/ssimg/ and shown, and its path is kept in
 * mFileNamePath for the submit. Without a saved image, the submit attaches the path returned by
 * SaveImg. On code "200" a notice layout appears and handlerUserUp hides it three seconds later;
 * other codes map to toasts. cropRawPhoto and setImageToHeadView give a crop-then-save-as-JPEG
 * route that fills the same fields.
 */
package com.example.administrator.takebus.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.RegiYZMCG;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.GetLastZF;
import com.example.administrator.takebus.utils.GetPhotoImgPath;
import com.example.administrator.takebus.utils.ImgDealUtils;
import com.example.administrator.takebus.utils.SaveImg;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPutFeedBackInformation;
    private EditText mPutFeedBakPhone;
    private EditText mPutFeedBackEmail;
    private ImageView mPutFeedBackImg;
    Button mBtnFeedBackTiJiao;
    String mContent;
    /**
     * Name given to the uploaded file part. Each submit sets it, either from the saved image's
     * name or from the last path segment of SaveImg's path.
     */
    String fileName;
    /**
     * Last decoded or cropped bitmap, which is also what the preview shows.
     */
    private Bitmap mFeedbakImg;
    String mGetFeedBakPhone;
    String mGetFeedBackEmail;
    /**
     * Null until an image has been saved, or after a pick that could not be. feedBackUpInfo then
     * falls back to the path from SaveImg.
     */
    String mFileNamePath;
    /**
     * Set together with mFileNamePath and used as the part name whenever that path is set.
     */
    private String mFeedbakImgImgName;
    private File mFile;
    /**
     * Notice shown after a successful submit and hidden again by handlerUserUp.
     */
    private LinearLayout li_user_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);
        getAllView();
    }

    private void getAllView() {
        li_user_up =(LinearLayout) findViewById(R.id.li_user_up);
        mPutFeedBackInformation = (EditText) findViewById(R.id.putFeedBackInformation);
        mPutFeedBakPhone = (EditText) findViewById(R.id.putFeedBakPhone);
        mPutFeedBackEmail = (EditText) findViewById(R.id.putFeedBackEmail);
        mPutFeedBackImg = (ImageView) findViewById(R.id.putFeedBackImg);
        mBtnFeedBackTiJiao = (Button) findViewById(R.id.btnFeedBackTiJiao);

        mPutFeedBackImg.setOnClickListener(this);
        mBtnFeedBackTiJiao.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.putFeedBackImg:
                //访问系统相册
                getImg0();
                break;
            case R.id.btnFeedBackTiJiao:
                feedBackUpInfo();
                break;
        }
    }

    /**
     * Picks the file to attach, reads the three inputs and posts only when the content is not
     * blank. Phone and email are sent even when they are empty.
     */
    private void feedBackUpInfo() {

        String filePath = mFileNamePath;
        // A saved image takes priority; otherwise SaveImg supplies the path, so the request always
        // carries a file part.
        if (filePath == null) {
            filePath = SaveImg.getImg(this);
            fileName = GetLastZF.getLatZF(filePath, "/");
        } else {
            fileName = mFeedbakImgImgName;
        }

        File avatarImg = new File(filePath);

        mContent = mPutFeedBackInformation.getText().toString().trim();
        mGetFeedBakPhone = mPutFeedBakPhone.getText().toString().trim();
        mGetFeedBackEmail = mPutFeedBackEmail.getText().toString().trim();
        // trim() never returns null, so the isEmpty test is what rejects blank or whitespace-only
        // content.
        if (mContent != null && !TextUtils.isEmpty(mContent)) {
            OkHttpUtils.post()
                    .addParams("content", mContent)
                    .addFile("pic", fileName, avatarImg)//反馈图片
                    .addParams("phone", mGetFeedBakPhone)//提交反馈时所填写的手机号码
                    .addParams("email", mGetFeedBackEmail)//提交反馈时所填写的邮箱
                    .url(Constant.FEEDBACKREQUESTPATH)
                    .build()
                    .execute(new StringCallback() {
                                  @Override
                                  public void onError(Call call, Exception e, int id) {
                                      showToast("连接不上服务器!");
                                  }

                                  @Override
                                  public void onResponse(String response, int id) {
                                      if (response != null) {
                                          // Only the code field is read. Codes other than 200,
                                          // 201, 203 and 204 give no feedback at all.
                                          RegiYZMCG regiYZMCG = new Gson().fromJson(response, RegiYZMCG.class);
                                          String code = regiYZMCG.getCode();
                                          if (code.equals("200")) {
                                              li_user_up.setVisibility(View.VISIBLE);
                                              // The hide message is delayed 3000 ms, and onDestroy
                                              // removes it if the screen closes first.
                                              handlerUserUp.sendEmptyMessageDelayed(1,3000);

                                          } else if (code.equals("201")) {
                                              showToast("反馈失败!");
                                          } else if (code.equals("203")) {
                                              showToast("图片上传失败!");
                                          } else if (code.equals("204")) {
                                              showToast("非法请求!");
                                          }
                                      }
                                  }
                              }
                    );
        } else {
            showToast("输入内容不能为空!");
        }
    }
    /**
     * Any message hides the success notice, though only what 1 is ever sent.
     */
    private Handler handlerUserUp =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            li_user_up.setVisibility(View.GONE);
        }
    };

    private void getImg0() {
        // Opens the gallery for images only; the pick comes back to onActivityResult under request
        // code 103.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent
                .setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
        startActivityForResult(intent, 103);

    }
    /*
 * 剪切图片
 */
    public void cropRawPhoto(Uri uri) {
        // A null or blank URI does nothing. Otherwise the crop intent asks for a 1:1 crop of
        // Constant.output_X by output_Y, returned as bitmap data under request code 104.
        if (uri != null && !TextUtils.isEmpty(uri.toString().trim())) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // 设置裁剪
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", Constant.output_X);
            intent.putExtra("outputY", Constant.output_Y);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 104);
        }
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setImageToHeadView(Intent picdata) {

        // Reads the cropped bitmap from the "data" extra and writes it as a full-quality JPEG
        // named after System.currentTimeMillis(). It then shows the bitmap in the preview.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mFeedbakImg = extras.getParcelable("data");
            mFile = new File("/sdcard/ssimg/");
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            // Setting the path here means the next submit sends this JPEG, with mFeedbakImgImgName
            // as its name.
            mFileNamePath = "/sdcard/ssimg/" + System.currentTimeMillis() + ".jpg";
            mFeedbakImgImgName = GetLastZF.getLatZF(mFileNamePath, "/");//返回.jpg结尾的文件名字
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(mFileNamePath);
                mFeedbakImg.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Reached on success or failure. If opening the file failed, the stream is still
                // null and this step is skipped.
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mPutFeedBackImg.setImageBitmap(mFeedbakImg);
        }
    }

    /**
     * 保存加载图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request codes 0 and 103, where 103 is the gallery pick. A pick without data, or
        // with a blank URI, changes nothing.
        switch (requestCode) {
            case 0:
                Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
                break;
            case 103:
                if (data != null && !TextUtils.isEmpty(data.toString().trim())) {
                    Uri uri = data.getData();
                    if (uri != null && !TextUtils.isEmpty(uri.toString().trim())) {
                        // GetPhotoImgPath turns the pick result into a file path, which getImg
                        // decodes, saves and returns for the preview.
                        String SelpathComplaint = GetPhotoImgPath.getPath(data, this, this);
                        Bitmap ComplaintBitm = getImg(SelpathComplaint);
                        mPutFeedBackImg.setImageBitmap(ComplaintBitm);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Resizes the picked file with ImgDealUtils using the values 800 and 480, writes the result as
     * a full-quality PNG under /sdcard/ssimg/ and returns it. It returns null, with the path
     * cleared, when the bitmap is null or the write throws.
     */
    private Bitmap getImg(String mSelectPath) {
        mFeedbakImg = ImgDealUtils.reSizeBitmap(mSelectPath, 800.0F, 480.0F);
        mFile = new File("/sdcard/ssimg/");
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        // The path is replaced before the write, so the next submit sends this .png file; when no
        // image is written it is cleared, and the next submit sends SaveImg's picture.
        mFileNamePath = "/sdcard/ssimg/" + System.currentTimeMillis() + ".png";
        mFeedbakImgImgName = GetLastZF.getLatZF(mFileNamePath, "/");// 返回.png文件名字
        try {
            FileOutputStream fos = new FileOutputStream(mFileNamePath);
            // A null bitmap skips the write and falls through to clearing the path, so the preview
            // gets null.
            if (mFeedbakImg != null) {
                mFeedbakImg.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                return mFeedbakImg;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFileNamePath = null;
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending hide message so it cannot touch the layout after the screen is
        // destroyed.
        handlerUserUp.removeMessages(1);
    }
}
