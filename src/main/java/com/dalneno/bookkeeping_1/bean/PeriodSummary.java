/*
 * Per-entry totals list plus overall income and expense, which are set directly rather than summed
 * here. Balance text formats income minus expense, so 100 and 250 give formatAmount(-150).
 */
package com.dalneno.bookkeeping_1.bean;

import com.dalneno.bookkeeping_1.util.AmountUtils;

import java.util.List;

public class PeriodSummary {
    public List<TotalItem> items;

    private float income;

    private float expense;

    public void setExpense(float expense) {
        this.expense = expense;
    }

    public void setIncome(float income) {
        this.income = income;
    }

    public String getExpenseText() {
        return AmountUtils.formatAmount(expense);
    }

    public String getIncomeText() {
        return AmountUtils.formatAmount(income);
    }

    public String getBalanceText() {
        return AmountUtils.formatAmount(income - expense);
    }
}
