/*
 * Record list for a period, with income and expense totals that only grow through addIncome and
 * addExpense, unlike the setters of PeriodSummary. Balance is income minus expense, e.g. 300 - 120
 * formats 180.
 */
package com.dalneno.bookkeeping_1.bean;

import com.dalneno.bookkeeping_1.util.AmountUtils;

import java.util.List;

public class PeriodTotals {
    public List<BillingInfo> records;  //流水列表

    private float totalIncome = 0.0f; //总收入
    private float totalExpense = 0.0f;//总支出
    
    public void addIncome(float value) {
        this.totalIncome+=value;
    }

    public void addExpense(float value) {
        this.totalExpense+=value;
    }

    public String getExpenseText() {
        return AmountUtils.formatAmount(totalExpense);
    }

    public String getIncomeText() {
        return AmountUtils.formatAmount(totalIncome);
    }

    public String getBalanceText() {
        return AmountUtils.formatAmount(totalIncome-totalExpense);
    }
}
