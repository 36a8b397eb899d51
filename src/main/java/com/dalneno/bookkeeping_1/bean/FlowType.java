/*
 * Enum used to tag categories and reports by the direction of money.
 */
package com.dalneno.bookkeeping_1.bean;

public enum FlowType {
    //收入，支出
    INCOMING,
    EXPENSES
}
