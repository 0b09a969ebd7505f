/*
 * Turns a gallery pick result into a file path.
 */
package com.example.administrator.takebus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class GetPhotoImgPath {

    /**
     * 相册选图返回的 Intent 中图片的文件路径；file:// 直接取路径，content:// 查询媒体库，查不到返回 null
     */
    public static String getPath(Intent data, Context context, Activity activity) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path, so the media store is not queried.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the DATA column is requested; an empty cursor leaves path null, and the cursor is
        // closed once read.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
