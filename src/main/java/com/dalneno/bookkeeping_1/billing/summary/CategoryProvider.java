package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.bean.CategoryItem;
import com.dalneno.bookkeeping_1.bean.FlowType;

import java.util.List;

/**
 * Returns the categories shown for one flow type.
 */
public interface CategoryProvider {
    List<CategoryItem> getCategories(FlowType flowType);
}
