/*
 * Produces a placeholder image file on demand.
 */
package com.example.administrator.takebus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImg {

    /**
     * 没有选图时上传的图片：在缓存目录写一张 10x10 的白色 PNG，返回它的路径
     */
    public static String getImg(Context context) {
        // The same cache file name is used on every call, so each call overwrites the previous
        // image.
        File file = new File(context.getCacheDir(), "feedback_default.png");
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed; the exception is only printed.
        return file.getAbsolutePath();
    }
}
