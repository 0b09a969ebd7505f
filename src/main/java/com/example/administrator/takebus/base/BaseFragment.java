/*
 * Fragment helpers that mirror the activity base: toasts and navigation through the host activity,
 * an empty-text check, and single fields of the current local date and time as unpadded strings.
 */
package com.example.administrator.takebus.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Calendar;

/**
 * 所有 Fragment 的基类
 */
public class BaseFragment extends Fragment {

    public void showToast(String msg) {
        // Uses the host activity as context, so the fragment must be attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void jumpActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 当前时间的一项，不补零：y 年，m 月(1-12)，d 日，h 时(0-23)，mi 分；其他返回 ""
     */
    public String getYears(String field) {
        Calendar calendar = Calendar.getInstance();
        switch (field) {
            case "y":
                return "" + calendar.get(Calendar.YEAR);
            case "m":
                // Calendar months run from 0 to 11, so one is added; a value of 2 gives "3".
                return "" + (calendar.get(Calendar.MONTH) + 1);
            case "d":
                return "" + calendar.get(Calendar.DAY_OF_MONTH);
            case "h":
                return "" + calendar.get(Calendar.HOUR_OF_DAY);
            case "mi":
                return "" + calendar.get(Calendar.MINUTE);
            default:
                return "";
        }
    }
}
