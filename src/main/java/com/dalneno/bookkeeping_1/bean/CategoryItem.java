/*
 * Category choice with a flow type, a class id, two icon resources and a checked flag.
 */
package com.dalneno.bookkeeping_1.bean;

public class CategoryItem {
    public String title;
    public FlowType flowType; //收入或者支出
    public int classId;

    public int iconRes;

    public int coloredIconRes;

    public boolean checked = false;
}
