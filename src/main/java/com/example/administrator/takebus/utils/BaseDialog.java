/*
 * A single static helper; the null button listener means tapping OK only dismisses the dialog.
 */
package com.example.administrator.takebus.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class BaseDialog {

    /**
     * 显示一条提示信息，带一个确定按钮
     */
    public static void baseDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
