/*
 * Divides decimal numbers held as text with BigDecimal, so no float error enters before the single
 * HALF_UP rounding step.
 */
package com.ralbetor.taojin.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on numbers given as text.
 */
public class ArithUtils {

    /**
     * a / b rounded half up to scale decimals, e.g. divide("35125", "10", 1) is 3512.5.
     */
    public static BigDecimal divide(String a, String b, int scale) {
        // Text that is not a number throws NumberFormatException, and a zero b throws
        // ArithmeticException.
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP);
    }
}
