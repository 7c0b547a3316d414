/*
 * Trims trailing decimal zeros from number strings and spells small counts in Chinese.
 */
package com.alvenix.rainbow.util;

import android.text.TextUtils;

/**
 * 价格、面积与数量的显示格式。
 */
public class PriceFormatter {

    private static final String[] NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** 去掉小数部分末尾的 0，如 "1500.0" 为 "1500"，"35.50" 为 "35.5"。 */
    public static String format(String value) {
        // Text without a decimal point is left whole, so "1500" keeps its zeros.
        if (TextUtils.isEmpty(value) || !value.contains(".")) {
            return value;
        }
        String s = value.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    /** 数量的中文写法，如 3 为 "三"；十以上照写数字。 */
    public static String format(int count) {
        // Spells 0 to 10; negatives and numbers from 11 up come back as digits.
        return count >= 0 && count < NUMBERS.length ? NUMBERS[count] : String.valueOf(count);
    }
}
