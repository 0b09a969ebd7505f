/*
 * Constructs a popup from popwin_select_pic without showing it; showing and placement are left to
 * the caller.
 */
package com.example.administrator.takebus.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.administrator.takebus.R;

/**
 * 底部弹出的选择头像窗口：拍照、相册、取消
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_select_pic, null);
        // Camera and gallery taps both reach the same caller listener, which must tell them apart
        // by view id and dismiss the window.
        view.findViewById(R.id.buttonCamera).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.buttonLocal).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.buttonPicCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background is what lets outside taps and the back key dismiss the
        // focusable popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
