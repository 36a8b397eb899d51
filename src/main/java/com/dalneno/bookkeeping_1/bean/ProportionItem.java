/*
 * One labelled share in a breakdown: its amount and its fraction of the whole.
 */
package com.dalneno.bookkeeping_1.bean;

import com.dalneno.bookkeeping_1.util.AmountUtils;

public class ProportionItem {

    public int index;
    public String label;
    private float amount = 0.0f;
    private float percent;

    public void setAmount(float value) {
        this.amount = value;
    }

    public float getAmount() {
        return this.amount;
    }

    public String getAmountText() {
        return AmountUtils.formatAmount(amount);
    }

    public String getPercentText() {
        // percent is a fraction, so 0.25 becomes formatAmount(25) followed by "%".
        return AmountUtils.formatAmount(percent*100) + "%";
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }
}
