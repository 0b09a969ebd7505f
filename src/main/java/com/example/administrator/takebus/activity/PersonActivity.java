/*
 * Drives a profile screen: it reads the saved phone and token from the "login" preferences, then
 * starts asynchronous OkHttp posts for the newest system message, the profile photo and nickname,
 * the banner images and the service phone number. Each reply is parsed with Gson and fills fields
 * or views, some through Handlers: handlerInfo starts the profile request, handlerPhoto loads the
 * avatar, and handlerOkPop sends the read confirmation after the message dialog's button is
 * tapped. Banner data flows from getIndexShowImg into three parallel arrays, then MyAsyncTask
 * builds mAutoPlayInfoList off the main thread and starts the pager, which onResume and onPause
 * then start and stop. Menu clicks open other screens, finish this one, or show a bottom popup
 * that dials the number cached in callPhoneCur.
 */
package com.example.administrator.takebus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.administrator.takebus.R;
import com.example.administrator.takebus.bannerimage.AdvertisementActivity;
import com.example.administrator.takebus.bannerimage.AutoPlayInfo;
import com.example.administrator.takebus.bannerimage.AutoPlayingViewPager;
import com.example.administrator.takebus.base.BaseActivity;
import com.example.administrator.takebus.entity.DialPhoneEntity;
import com.example.administrator.takebus.entity.IndexShowImgEntity1;
import com.example.administrator.takebus.entity.MyMsgQREntity;
import com.example.administrator.takebus.entity.PersonInfoEntity;
import com.example.administrator.takebus.entity.RegiYZMCG2;
import com.example.administrator.takebus.network.Constant;
import com.example.administrator.takebus.utils.CircleImageView;
import com.example.administrator.takebus.utils.KehuPopupWindow;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The activity is its own click listener: initWinget registers it on seven menu views, and onClick
 * tells them apart by view id.
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener {
    TextView mSetCenter;
    TextView mAboutUs;
    TextView mCallPhone;
    TextView mMessagesCenter;
    TextView mUserFeedBack;
    TextView mMyOrder;
    RelativeLayout mReturnActivity;
    TextView mNickName;
    /**
     * Trimmed photo path from the latest "200" profile reply, or empty when that reply had no
     * photo; it is only passed on to handlerPhoto inside a Bundle.
     */
    private String photoPath;
    private CircleImageView mHeadView;
    AutoPlayingViewPager mAutoPlayingViewPager; //自动滚动的viewPager

    /**
     * Read once in initWinget from the "login" preferences, each defaulting to an empty string;
     * mPhone and token go out as the account and token parameters of the profile, message and
     * confirm posts.
     */
    String mPhone;
    String mPassword;
    String token;

    /**
     * Assigned only when a "200" message reply arrives; the OK button's listener dismisses it, and
     * that listener can only fire after the dialog has been created and shown.
     */
    private AlertDialog dialogPerMsg;
    private PersonInfoEntity.DataBean data;
    /**
     * Raw list from the message reply; elements are cast to MyMsgQREntity.DataBean when read, and
     * the OK button reads index 0 from this field at click time.
     */
    private List perMsgData;
    private TextView msgContentView;

    /**
     * Parallel arrays filled by getIndexShowImg, where index i of each describes the same banner;
     * changeAutoPlayInfoList walks them using imageUrl's length.
     */
    private String[] imageTitle;
    private String[] imageUrl;
    private String[] links;
    /**
     * Null until MyAsyncTask finishes; onResume and onPause only touch the pager when this list is
     * non-null and non-empty.
     */
    private List<AutoPlayInfo> mAutoPlayInfoList;
    ArrayList<String> indexImgPathLists;

    private KehuPopupWindow menuWindowPerKefu;    //点击出现的底部条（客服电话）
    View.OnClickListener itemsOnClick;//设为全局变量，以便全局使用
    /**
     * Empty until getDiaPhone gets a "200" reply with at least one non-null number.
     */
    String callPhoneCur = "";//客服电话

    /**
     * The layout is set before initWinget because every findViewById there depends on it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        indexImgPathLists = new ArrayList<>();
        initWinget();
    }

    //控件初始化
    private void initWinget() {
        // The casts assume these ids in activity_person are the widget types named here.
        mSetCenter = (TextView) findViewById(R.id.mSetCenter);
        mAboutUs = (TextView) findViewById(R.id.mAboutUs);
        mCallPhone = (TextView) findViewById(R.id.mCallPhone);
        mMessagesCenter = (TextView) findViewById(R.id.mMessagesCenter);
        mUserFeedBack = (TextView) findViewById(R.id.mUserFeedBack);
        mMyOrder = (TextView) findViewById(R.id.mMyOrder);
        mReturnActivity = (RelativeLayout) findViewById(R.id.mReturnActivity);
        mNickName = (TextView) findViewById(R.id.nickName);
        mHeadView = (CircleImageView) findViewById(R.id.btnHead);
        mAutoPlayingViewPager = (AutoPlayingViewPager) findViewById(R.id.auto_play_viewpager);

        mReturnActivity.setOnClickListener(this);
        mMyOrder.setOnClickListener(this);
        mUserFeedBack.setOnClickListener(this);
        mMessagesCenter.setOnClickListener(this);
        mCallPhone.setOnClickListener(this);
        mAboutUs.setOnClickListener(this);
        mSetCenter.setOnClickListener(this);

        // Preferences are read before initSysMsg0 and the queued profile request, since both send
        // mPhone and token; with nothing saved, empty strings are still sent.
        SharedPreferences sp = this.getSharedPreferences("login", Context.MODE_PRIVATE);
        mPhone = sp.getString("mPhone", "");
        mPassword = sp.getString("mPassword", "");
        token = sp.getString("token", "");
        // The four requests are started one after another, but replies may arrive in any order;
        // each callback only touches its own fields and views.
        initSysMsg0();//弹窗初始化
        // sendEmptyMessage only queues the message, so the profile post starts on a later pass of
        // the main looper; onResume queues the same message, so a first launch requests the
        // profile twice.
        handlerInfo.sendEmptyMessage(0);  //头像和昵称信息初始化
        getIndexShowImg();//首页图片显示
        getDiaPhone();//客服电话
    }

    //头像和昵称信息初始化
    Handler handlerInfo = new Handler() {
        // msg.what and its content are ignored: any message re-posts the profile request with the
        // saved account and token.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            OkHttpUtils.post()
                    .addParams("account", mPhone)
                    .addParams("token", token)
                    .url(Constant.GETPERSONINFOPATH)
                    .build()
                    .execute(new StringCallback() {
                        // A failed request leaves the avatar and nickname as they were.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e("tag", "个人信息获取" + response);
                            if (response != null) {
                                PersonInfoEntity personInfoEntity = new Gson().fromJson(response, PersonInfoEntity.class);
                                if (personInfoEntity != null) {//判断数据是否为空
                                    // The code is trimmed before comparing, so surrounding spaces
                                    // in the reply do not stop a match with "200".
                                    String code = personInfoEntity.getCode().trim();
                                    if (code.equals("200")) {
                                        data = personInfoEntity.getData();
                                        // A null photo becomes an empty string, which handlerPhoto
                                        // turns into the default avatar.
                                        photoPath = data.getPhoto() != null ? data.getPhoto().toString().trim() : "";//头像显示
                                        //把头像路径交给handler显示
                                        Message message = new Message();
                                        // what = 1 is the only value handlerPhoto acts on.
                                        message.what = 1;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("photoPath", photoPath);
                                        message.setData(bundle);
                                        handlerPhoto.sendMessage(message);

                                        // A missing or blank nickname shows the placeholder text
                                        // 昵称 instead.
                                        String nickName = data.getNickname() != null ? data.getNickname().toString().trim() : "";//昵称显示
                                        if (!nickName.equals("")) {
                                            mNickName.setText(nickName);
                                        } else {
                                            mNickName.setText("昵称");
                                        }

                                    } else if (code.equals("202")) {
                                        // Only code 202 gets a toast; any other non-200 code is
                                        // ignored.
                                        Toast.makeText(PersonActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
        }
    };

    //头像
    private Handler handlerPhoto = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing is loaded into a screen left before the reply.
            if (msg.what == 1 && !getSupportFragmentManager().isDestroyed()) {
                // A missing key yields null, which TextUtils.isEmpty handles like an empty path.
                String czlphotoPath = msg.getData().getString("photoPath");
                if (!TextUtils.isEmpty(czlphotoPath)) {//头像路径不为空，加载头像显示在界面

                    // Glide.with ties the load to this activity's lifecycle, and centerCrop fills
                    // the round view before the cross-fade.
                    Glide.with(PersonActivity.this).load(czlphotoPath).centerCrop().crossFade().into(mHeadView);

                } else {
                    //头像路径为空，显示默认头像，且头像不可获取焦点
                    mHeadView.setImageResource(R.mipmap.mine_header);
                    mHeadView.setFocusable(false);
                }
            }
        }
    };

    //确认消息弹窗后通知服务器
    private void initOKPop(String idMsg0) {
        // The message id goes out with the account and token; a "200" reply is only logged, and no
        // view changes either way.
        OkHttpUtils.post()
                .addParams("id", idMsg0)
                .addParams("account", mPhone)
                .addParams("token", token)
                .url(Constant.PERSONMSGOKPOPREQUESTPATH)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // By the time this toast appears the dialog is already dismissed, so the
                        // message is not offered again in this visit.
                        Toast.makeText(PersonActivity.this, "连接不上服务器!", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            RegiYZMCG2 regiYZMCG2 = new Gson().fromJson(response, RegiYZMCG2.class);
                            if (regiYZMCG2.getCode().trim().equals("200")) {
                                Log.e("shujuinitOKPop", "initOKPop成功");
                            }
                        }
                    }
                });
    }

    //初始化我的个人消息弹窗--系统消息只显示最新的一条
    private void initSysMsg0() {
        // Called once from initWinget; the reply alone decides whether the message dialog appears.
        OkHttpUtils.post()
                .addParams("account", mPhone)
                .addParams("token", token)
                .url(Constant.PERSONMSGREQUESTPATH)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PersonActivity.this, "连接不上服务器!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            MyMsgQREntity myMsgQREntity = new Gson().fromJson(response, MyMsgQREntity.class);
                            if (myMsgQREntity.getCode().toString().trim().equals("200")) {
                                perMsgData = myMsgQREntity.getData();
                                // A null data field fails this instanceof check, so no dialog
                                // appears, nor on a screen left before the reply; an empty list
                                // still shows the dialog, with the layout's default text.
                                if (perMsgData instanceof List && !isFinishing()) {

                                    // The dialog is built from personmsgdialog_layout, so it shows
                                    // only the custom view and has no built-in buttons.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PersonActivity.this);
                                    View dialogView = LayoutInflater.from(PersonActivity.this).inflate(R.layout.personmsgdialog_layout, null);
                                    //将布局设置给Dialog
                                    builder.setView(dialogView);

                                    //填充内容
                                    msgContentView = (TextView) dialogView.findViewById(R.id.msgContent);
                                    //判断集合不为空，默认显示最新一条系统消息
                                    if (perMsgData.size() > 0) {
                                        MyMsgQREntity.DataBean dataBean = (MyMsgQREntity.DataBean) perMsgData.get(0);
                                        // Content is trimmed before display; only index 0 of the
                                        // list is shown.
                                        String msgContent = dataBean.getContent().toString().trim();
                                        msgContentView.setText(msgContent);
                                    }

                                    TextView btnOk = (TextView) dialogView.findViewById(R.id.btnOKPerMsg);
                                    // The list is read again at click time; with an empty list the
                                    // click only logs and the dialog stays open, though touching
                                    // outside still closes it.
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            //判断集合不为空，默认显示最新一条系统消息
                                            if (perMsgData.size() > 0) {
                                                MyMsgQREntity.DataBean dataBean = (MyMsgQREntity.DataBean) perMsgData.get(0);
                                                String idMsg0 = dataBean.getId().toString().trim();
                                                String msgContent = dataBean.getContent().toString().trim();
                                                msgContentView.setText(msgContent);
                                                //把消息id交给handler发送确认请求
                                                Message message = new Message();
                                                // The id goes through handlerOkPop instead of a
                                                // direct initOKPop call, so the confirm post starts
                                                // on a later looper pass, after the dismiss below.
                                                message.what = 1;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("idMsg0", idMsg0);
                                                message.setData(bundle);
                                                handlerOkPop.sendMessage(message);
                                                dialogPerMsg.dismiss();
                                            } else {
                                                Log.e("shuju", "空数据");
                                            }
                                        }
                                    });
                                    //创建Dialog并设置
                                    dialogPerMsg = builder.create();
                                    // Touching outside closes the dialog without sending a
                                    // confirmation.
                                    dialogPerMsg.setCanceledOnTouchOutside(true);
                                    //显示dialog
                                    dialogPerMsg.show();
                                    //设置窗体大小 注意这一句一定要放在show()的下面
                                    WindowManager m = getWindowManager();
                                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                                    WindowManager.LayoutParams p = dialogPerMsg.getWindow().getAttributes();  //获取对话框当前的参数值
                                    // Sized from the display: on a 1080 by 1920 screen, height is
                                    // (int)(1920 * 0.215) = 412 and width is (int)(1080 * 0.75) =
                                    // 810 pixels.
                                    p.height = (int) (d.getHeight() * 0.215);   //高度设置为屏幕的0.215
                                    p.width = (int) (d.getWidth() * 0.75);    //宽度设置为屏幕的0.75
                                    // The rounded background drawable replaces the window's
                                    // default frame behind the dialog view.
                                    dialogPerMsg.getWindow().setBackgroundDrawableResource(R.drawable.shapeindexexit);
                                    dialogPerMsg.getWindow().setAttributes(p);     //设置生效

                                }
                            }
                        }
                    }
                });
    }

    //弹窗按钮点击事件
    private Handler handlerOkPop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is not checked, so any message is taken as a confirm request; the id is
            // null when the bundle lacks the "idMsg0" key.
            Bundle bundle = msg.getData();
            if (bundle != null) {
                String idMsg0 = bundle.getString("idMsg0");
                initOKPop(idMsg0);
            }

        }
    };

    //点击事件
    @Override
    public void onClick(View v) {
        // Ids not listed here fall through to default and do nothing.
        switch (v.getId()) {
            //返回上一页
            case R.id.mReturnActivity:
                // finish closes only this screen, returning to whatever started it.
                finish();
                break;
            //我的订单
            case R.id.mMyOrder:
                jumpActivity(OrderActivity.class);
                break;
            //意见反馈
            case R.id.mUserFeedBack:
                jumpActivity(UserFeedbackActivity.class);
                break;
            //消息中心
            case R.id.mMessagesCenter:
                jumpActivity(MyMsgActivity.class);
                break;
            //客服电话
            case R.id.mCallPhone:
                // The popup appears even if getDiaPhone has not yet filled callPhoneCur.
                btnDialPhone();
                break;
            //关于我们
            case R.id.mAboutUs:
                jumpActivity(AboutUsActivity.class);
                break;
            //设置中心
            case R.id.mSetCenter:
                jumpActivity(SetCenterActivity.class);
                break;
            default:
                break;
        }
    }
    /* 获取客服电话*/
    private void getDiaPhone() {
        // Posts with no parameters; callPhoneCur only changes when the code is "200", the data
        // list is non-empty, and both its first item and that item's call value are non-null.
        OkHttpUtils.post().url(Constant.DIAPHONEREQUESTPATH)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("连接不上服务器!");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    DialPhoneEntity dialPhoneEntity = new Gson().fromJson(response, DialPhoneEntity.class);
                    if (dialPhoneEntity != null) {
                        if (dialPhoneEntity.getCode().trim().equals("200")) {
                            List<DialPhoneEntity.DataBean> data = dialPhoneEntity.getData();
                            //取第一条客服电话
                            if (data.size() > 0) {
                                // Only the first entry is used; any further numbers in the list
                                // are ignored.
                                DialPhoneEntity.DataBean dataBean = data.get(0);
                                if (dataBean != null) {
                                    Object call = dataBean.getCall();
                                    if (call != null) {
                                        callPhoneCur = call.toString().trim();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    //拨打电话
    private void btnDialPhone() {
        //为弹出窗口实现监听类
        itemsOnClick = new View.OnClickListener() {

            // Every tap inside the popup dismisses it first; only btnKefu goes on to dial.
            public void onClick(View v) {
                menuWindowPerKefu.dismiss();
                switch (v.getId()) {
                    case R.id.btnKefu:
                        dialPhone();
                        break;
                    default:
                        break;
                }

            }

        };
        //实例化KehuPopupWindow
        menuWindowPerKefu = new KehuPopupWindow(PersonActivity.this, itemsOnClick);
        //显示窗口
        menuWindowPerKefu.showAtLocation((View) findViewById(R.id.personZong), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

    }

    //拨打电话
    private void dialPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; while callPhoneCur is still
        // empty it opens with a bare tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhoneCur));
        // The dial screen needs no permission; if startActivity throws, a toast is shown.
        try {
            startActivity(intent);
        } catch (Exception e) {
            showToast("权限被拒绝!");
        }
    }

    /**
     * Handles only request code 108: result 206 carries a new nickname under mGetNickName, result
     * 207 an image file path under mFileNamePathSe; other pairs, or a null data intent, change
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 108 && resultCode == 206) {
                // The extra is trimmed at once, so for result 206 the sender must include
                // mGetNickName.
                String mGetNickNameSe = data.getStringExtra("mGetNickName").trim();
                if (!TextUtils.isEmpty(mGetNickNameSe)) {
                    mNickName.setText(mGetNickNameSe);
                } else {
                    mNickName.setText("昵称");
                }
            } else if (requestCode == 108 && resultCode == 207) {
                String mFileNamePathSe = data.getStringExtra("mFileNamePathSe").trim();
                if (!TextUtils.isEmpty(mFileNamePathSe)) {
                    // decodeFile reads the whole image at full size on the calling thread and
                    // returns null if the file cannot be decoded; that null is handed to the view.
                    Bitmap bitmapSe = BitmapFactory.decodeFile(mFileNamePathSe);
                    mHeadView.setImageBitmap(bitmapSe);
                } else {
                    // An empty path falls back to the same default avatar as an empty profile
                    // photo.
                    mHeadView.setImageResource(R.mipmap.mine_header);
                    mHeadView.setFocusable(false);
                }

            }
        }
    }

    @Override
    protected void onResume() {
        // Before MyAsyncTask has finished the list is still null, and onPostExecute starts the
        // pager instead.
        if (mAutoPlayInfoList != null && !mAutoPlayInfoList.isEmpty()) {
            mAutoPlayingViewPager.startPlaying();
        }
        super.onResume();
        // Avatar and nickname are requested again on every resume, including the first one after
        // onCreate.
        handlerInfo.sendEmptyMessage(0);//头像和昵称显示
    }

    @Override
    protected void onPause() {
        // Stopping before super.onPause mirrors onResume, so the pager does not keep cycling while
        // the screen is hidden.
        if (mAutoPlayInfoList != null && !mAutoPlayInfoList.isEmpty()) {
            mAutoPlayingViewPager.stopPlaying();
        }
        super.onPause();
    }

    //广告点击事件
    private AutoPlayingViewPager.OnPageItemClickListener onPageItemClickListener = new AutoPlayingViewPager.OnPageItemClickListener() {
        @Override
        public void onPageItemClick(int position, String adLink) {
            // The clicked banner's link is passed to AdvertisementActivity under the linkPath
            // extra.
            Intent intent = new Intent(PersonActivity.this, AdvertisementActivity.class);
            intent.putExtra("linkPath", adLink);
            startActivity(intent);
        }
    };
    /* 获取首页展示图*/
    private void getIndexShowImg() {
        // Sends only com=1, without account or token, so banners load even when no login was
        // saved.
        OkHttpUtils.post().url(Constant.BASEPATH2 + "/index.php?s=/App/App/ad")
                .addParams("com", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("tag", "shi" + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("tag", "获取展示图片数据=" + response);
                        IndexShowImgEntity1 indexShowImgEntity1 = new Gson().fromJson(response, IndexShowImgEntity1.class);
                        if (indexShowImgEntity1 != null) {
                            // Unlike the other replies, this code is compared without trim, so it
                            // must be exactly "200".
                            if (indexShowImgEntity1.getCode().equals("200")) {
                                Log.e("tag", "获取成功!");
                                List<IndexShowImgEntity1.DataBean> data = indexShowImgEntity1.getData();
                                // All three arrays are sized from one list so they stay parallel;
                                // an empty list gives zero-length arrays and later an empty banner
                                // list.
                                imageUrl = new String[data.size()];
                                imageTitle = new String[data.size()];
                                links = new String[data.size()];
                                for (int i = 0; i < data.size(); i++) {
                                    IndexShowImgEntity1.DataBean dataBean = data.get(i);
                                    // getPic is appended to Constant.BASEPATH2 as it is, with no
                                    // separator added.
                                    imageUrl[i] = Constant.BASEPATH2 + dataBean.getPic();
                                    links[i] = dataBean.getUrl();
                                    imageTitle[i] = dataBean.getText();
                                    Log.e("tag", "添加数组" + imageUrl[i]);
                                }

                                // The arrays are filled first because changeAutoPlayInfoList reads
                                // them on the task's background thread; a new task is made per
                                // reply, since an AsyncTask runs only once.
                                MyAsyncTask myAsyncTask = new MyAsyncTask();
                                myAsyncTask.execute();
                            }
                        }
                    }
                });
    }

    /**
     * Waits two seconds on a background thread, builds the banner list there, then sets up the
     * pager on the main thread in onPostExecute.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the sleep is interrupted the list is not built, mAutoPlayInfoList keeps its
                // old value, null on the first run, and onPostExecute still runs.
                Thread.sleep(2000);
                mAutoPlayInfoList = changeAutoPlayInfoList();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("tag", "开始执行");
            // onPostExecute runs on the main thread, so the pager is initialized, given its click
            // listener and started here in that order.
            mAutoPlayingViewPager.initialize(mAutoPlayInfoList).build();
            mAutoPlayingViewPager.setOnPageItemClickListener(onPageItemClickListener);
            mAutoPlayingViewPager.startPlaying();
        }
    }

    /**
     * Pairs index i of imageUrl, links and imageTitle into one AutoPlayInfo; for example, two
     * banners give a list of two, each with url, link and title from the same index. It needs
     * getIndexShowImg to have filled the arrays first.
     */
    private List<AutoPlayInfo> changeAutoPlayInfoList() {
        List<AutoPlayInfo> autoPlayInfoList = new ArrayList<AutoPlayInfo>();
        for (int i = 0; i < imageUrl.length; i++) {
            AutoPlayInfo autoPlayInfo = new AutoPlayInfo();
            autoPlayInfo.setImageUrl(imageUrl[i]);
            autoPlayInfo.setAdLinks(links[i]);
            autoPlayInfo.setTitle(imageTitle[i]);
            autoPlayInfoList.add(autoPlayInfo);
        }
        return autoPlayInfoList;
    }
}
