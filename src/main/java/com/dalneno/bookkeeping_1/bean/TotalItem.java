/*
 * Income and expense for one indexed entry, with formatted text getters. Values are replaced by
 * the setters, not accumulated. The balance is income minus expense, e.g. 500 and 320 give
 * formatAmount(180).
 */
package com.dalneno.bookkeeping_1.bean;

import com.dalneno.bookkeeping_1.util.AmountUtils;

public class TotalItem {
    public int index;

    private float income;

    private float expense;

    public float getIncome() {
        return income;
    }

    public float getExpense() {
        return expense;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public void setExpense(float expense) {
        this.expense = expense;
    }

    public String getIncomeText() {
        return AmountUtils.formatAmount(income);
    }

    public String getExpenseText() {
        return AmountUtils.formatAmount(expense);
    }

    public String getBalanceText() {
        return AmountUtils.formatAmount(income - expense);
    }
}
