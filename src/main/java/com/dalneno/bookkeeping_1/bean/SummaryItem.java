package com.dalneno.bookkeeping_1.bean;

import com.dalneno.bookkeeping_1.util.AmountUtils;

/**
 * Income and expense for one day of a month; both stay 0 until set.
 */
public class SummaryItem {

    public int day;

    private float incomeValue;   //收入

    private float expenseValue;  //支出

    public void setExpense(float expense) {
        this.expenseValue = expense;
    }

    public void setIncome(float income) {
        this.incomeValue = income;
    }

    public String getIncomeText() {
        return AmountUtils.formatAmount(incomeValue);
    }

    public String getExpenseText() {
        return AmountUtils.formatAmount(expenseValue);
    }



}
