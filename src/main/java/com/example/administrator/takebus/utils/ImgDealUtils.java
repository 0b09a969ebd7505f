/*
 * Loads a downscaled bitmap in two passes: bounds only, then pixels.
 */
package com.example.administrator.takebus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImgDealUtils {

    /**
     * 按最大高宽缩小读入图片（2 的幂采样，结果不超过 maxH x maxW），读不出时返回 null
     */
    public static Bitmap reSizeBitmap(String path, float maxH, float maxW) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until both sides fit, e.g. height 3000 and width 4000 with limits 800 and 480
        // stop at 16, giving 187x250.
        while (options.outHeight / sampleSize > maxH || options.outWidth / sampleSize > maxW) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
