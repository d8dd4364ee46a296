/*
 * Formats numeric strings, either by dropping trailing zeros or by padding to a fixed number of
 * decimals. It also adds and multiplies Double values exactly through BigDecimal.
 */
package com.talveto.app.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatUtil {

    /**
     * 使用正则去掉.后面无效的0
     * @param s
     */
    public static String subZeroAndDot(String s)
    {
        // Runs only when a dot sits after index 0. So "100" keeps its zeros, "1.500" becomes "1.5"
        // and "2.0" becomes "2", while ".50" is left unchanged.
        if (s.indexOf(".") > 0)
        {
            // Because of the $ anchor, the lazy quantifier still removes the whole trailing run of
            // zeros.
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 去掉无效0
     * @param s
     * @param formatLength 保留几位小数
     */
    public static String zeroFormat(String s, int formatLength)
    {
        String num;
        if (StringUtils.isDoubleOrFloat(s))
        {
            if (formatLength > 0)
            {
                String format = "0.";

                // A formatLength of 2 builds "0.00", so "3.1" is formatted as "3.10".
                for (int i = 0; i < formatLength; i++)
                {
                    format += "0";
                }
                num = new DecimalFormat(format).format(Double.parseDouble(s));
            }
            else
            {
                num = subZeroAndDot(s);
            }
        }
        else
        {
            // Input that is not a decimal number is returned unchanged.
            num = s;
        }

        return num;
    }

    public static BigDecimal mul(Double v1,Double v2){
        // BigDecimal.valueOf goes through Double.toString, so 0.1 is taken as exactly 0.1 rather
        // than its binary value. A null argument throws at doubleValue.
        BigDecimal b1 = BigDecimal.valueOf(v1.doubleValue());
        BigDecimal b2 = BigDecimal.valueOf(v2.doubleValue());
        return b1.multiply(b2);
    }
    public static BigDecimal add(Double v1,Double v2){
        BigDecimal b1 = BigDecimal.valueOf(v1.doubleValue());
        BigDecimal b2 = BigDecimal.valueOf(v2.doubleValue());
        return b1.add(b2);

    }

}
