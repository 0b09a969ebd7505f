/*
 * Shared helpers for screens: short toasts, starting another activity by class, and showing or
 * hiding a loading image whose frame animation starts or stops with it. It also plays the default
 * notification sound, dims the window behind popups, and offers an empty-text check.
 */
package com.example.administrator.takebus.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 所有界面的基类：提示、跳转、加载动画、提示音。
 */
public class BaseActivity extends AppCompatActivity {

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void jumpActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 显示(true)或隐藏(false)加载图片，图片是帧动画时同时启动或停止它
     */
    public void refreshUi(boolean isShow, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (isShow) {
            imageView.setVisibility(View.VISIBLE);
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        } else {
            // Stops the animation before hiding so it does not keep running while the image is
            // invisible.
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 播放系统通知提示音；设备没有提示音时不响
     */
    public void playSounds(Context context) {
        try {
            // Any failure in looking up or playing the tone is logged, not thrown, so callers need
            // no error handling.
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            Log.e("tag", "提示音播放失败" + e);
        }
    }

    /**
     * 弹出窗口时调暗界面(lightOff)，关闭时恢复(lightOn)
     */
    public void lightOff() {
        setWindowAlpha(0.3f);
    }

    public void lightOn() {
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        // An alpha of 0.3 leaves the whole window at 30% opacity. The change takes effect only
        // once the edited attributes are set back on the window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    public boolean isEmptyT(String text) {
        // True for null or zero-length text; text made only of spaces counts as content.
        return TextUtils.isEmpty(text);
    }
}
