/*
 * Multiplies two decimal strings exactly and rounds the product to a given scale.
 */
package com.lanrenia.drugstore.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {

    /**
     * 精确乘法，结果四舍五入保留scale位小数
     */
    public static String mul(String v1, String v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // HALF_UP rounding: 2.5 × 1.01 = 2.525, and scale 2 gives "2.53". A non-numeric string
        // makes the BigDecimal constructor throw NumberFormatException.
        return b1.multiply(b2).setScale(scale, RoundingMode.HALF_UP).toString();
    }
}
