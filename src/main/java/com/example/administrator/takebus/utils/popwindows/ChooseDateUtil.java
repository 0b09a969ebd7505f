/*
 * Shows a dialog with five wheels from the wheel package for year, month, day, hour and minute.
 * They are preset from an int array, and when confirmed the choice goes back in the same form
 * through ChooseDateInterface.sure. Each wheel holds an index, not a value: years count from
 * minYear, months and days from 1, hours and minutes from 0. The OK handler turns the indices back
 * into values. The instance itself listens to the year and month wheels, so the day wheel's range
 * is rebuilt whenever either one changes.
 */
package com.example.administrator.takebus.utils.popwindows;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.utils.wheel.NumericWheelAdapter;
import com.example.administrator.takebus.utils.wheel.OnWheelChangedListener;
import com.example.administrator.takebus.utils.wheel.WheelView;

/**
 * 选择日期时间的对话框：年、月、日、时、分五个滚轮
 */
public class ChooseDateUtil implements OnWheelChangedListener {

    public interface ChooseDateInterface {
        /**
         * @param newDate {年, 月(1-12), 日, 时, 分}
         */
        void sure(int[] newDate);
    }

    private WheelView wvYear, wvMonth, wvDay, wvHour, wvMinute;
    /**
     * Lowest year offered. Setup, setDays and the OK handler all use it to convert between year
     * index and year.
     */
    private int minYear;
    private Dialog dialog;

    /**
     * @param oldDateArray {年, 月(1-12), 日, 时, 分}，对话框打开时显示的时间
     */
    public void createDialog(Context context, int[] oldDateArray, final ChooseDateInterface chooseDateInterface) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_date);
        wvYear = (WheelView) dialog.findViewById(R.id.wheelYear);
        wvMonth = (WheelView) dialog.findViewById(R.id.wheelMonth);
        wvDay = (WheelView) dialog.findViewById(R.id.wheelDay);
        wvHour = (WheelView) dialog.findViewById(R.id.wheelHour);
        wvMinute = (WheelView) dialog.findViewById(R.id.wheelMinute);

        // Years run from ten below to twenty above the given year: 31 entries, with the given year
        // at index 10.
        minYear = oldDateArray[0] - 10;
        wvYear.setAdapter(new NumericWheelAdapter(minYear, oldDateArray[0] + 20, "年"));
        wvYear.setCurrentItem(oldDateArray[0] - minYear);
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "月"));
        wvMonth.setCurrentItem(oldDateArray[1] - 1);
        // The day adapter must exist before wvDay.setCurrentItem, which does nothing without one.
        setDays();
        wvDay.setCurrentItem(oldDateArray[2] - 1);
        wvHour.setAdapter(new NumericWheelAdapter(0, 23, "时"));
        wvHour.setCurrentItem(oldDateArray[3]);
        wvMinute.setAdapter(new NumericWheelAdapter(0, 59, "分"));
        wvMinute.setCurrentItem(oldDateArray[4]);
        //年或月变化时重新计算天数
        wvYear.addChangingListener(this);
        wvMonth.addChangingListener(this);

        dialog.findViewById(R.id.dateOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the index mapping, e.g. year index 10 plus minYear gives the preset
                // year, and month index 0 gives 1.
                int[] newDate = new int[]{minYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem() + 1,
                        wvDay.getCurrentItem() + 1, wvHour.getCurrentItem(), wvMinute.getCurrentItem()};
                dialog.dismiss();
                chooseDateInterface.sure(newDate);
            }
        });
        dialog.findViewById(R.id.dateCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Done after show: it stretches the dialog window to full width and fits its height to the
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The year and month wheels both call this; which one changed doesn't matter, since setDays
     * reads both current positions.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        setDays();
    }

    private void setDays() {
        int days = DateUtil.getNumberOfDays(minYear + wvYear.getCurrentItem(), wvMonth.getCurrentItem() + 1);
        // A new adapter each time. WheelView.setAdapter moves a day index past the new count to
        // the last day, e.g. index 30 (the 31st) becomes 29 in a 30-day month.
        wvDay.setAdapter(new NumericWheelAdapter(1, days, "日"));
    }
}
