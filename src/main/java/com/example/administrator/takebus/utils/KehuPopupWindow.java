/*
 * Builds, but does not show, a full-width popup from popwin_kehu; the caller shows it and handles
 * the call button.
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
 * 底部弹出的客服电话窗口
 */
public class KehuPopupWindow extends PopupWindow {

    public KehuPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popwin_kehu, null);
        // The call button goes to the caller's listener and does not dismiss the window; only the
        // cancel button does that here.
        view.findViewById(R.id.btnKefu).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btnKefuCancel).setOnClickListener(new View.OnClickListener() {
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
        // Together with focusable and outside-touchable, a background lets a tap outside or the
        // back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
