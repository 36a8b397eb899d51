package com.dalneno.bookkeeping_1.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount text for the beans and the input panel.
 */
public class AmountUtils {
    /**
     * At most two decimals, half-up, with trailing zeros dropped and no grouping: 12.5 gives
     * "12.5", 300 gives "300", 0 gives "0", -12.5 gives "-12.5". The float's own decimal text is
     * rounded, so 0.1f+0.2f gives "0.3".
     */
    public static String formatAmount(float amount) {
        BigDecimal value = new BigDecimal(Float.toString(amount)).setScale(2, RoundingMode.HALF_UP);
        if (value.signum() == 0) {
            return "0";
        }
        return value.stripTrailingZeros().toPlainString();
    }
}
