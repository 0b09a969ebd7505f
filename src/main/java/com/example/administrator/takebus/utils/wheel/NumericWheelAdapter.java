/*
 * Maps indices 0..max-min to the numbers min..max, each followed by the label. For example, 1..12
 * gives 12 items, and index 0 is 1 plus the label.
 */
package com.example.administrator.takebus.utils.wheel;

/**
 * 数字滚轮适配器：min到max，每项后接label（如“年”）
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;
    private String label;

    public NumericWheelAdapter(int minValue, int maxValue, String label) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            // Out-of-range indices give null, and the wheel skips drawing them.
            return null;
        }
        return (minValue + index) + label;
    }

    @Override
    public int getMaximumLength() {
        // Width hint in characters, from maxValue's digits plus the label, e.g. 12 with a
        // one-character label gives 3.
        return String.valueOf(maxValue).length() + label.length();
    }
}
