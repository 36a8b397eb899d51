/*
 * Picks a category list by flow type, building a new CategoryData on each call. INCOMING gets the
 * income categories, while EXPENSES and any other value, including null, get the expense
 * categories.
 */
package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.bean.CategoryItem;
import com.dalneno.bookkeeping_1.bean.FlowType;

import java.util.List;

// Default provider delegating to CategoryData
public class DefaultCategoryProvider implements CategoryProvider {
    @Override
    public List<CategoryItem> getCategories(FlowType flowType) {
        CategoryData data = new CategoryData();
        if (flowType == FlowType.INCOMING) {
            return data.getIncomeCategories();
        } else if (flowType == FlowType.EXPENSES) {
            return data.getExpenseCategories();
        }
        return data.getExpenseCategories();
    }
}
