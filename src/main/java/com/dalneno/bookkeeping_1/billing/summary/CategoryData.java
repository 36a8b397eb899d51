/*
 * Holds the fixed income and expense category tables as flat Object arrays, four cells per
 * category, and turns them into CategoryItem lists or single-cell lookups. getIncomeCategories and
 * getExpenseCategories walk every row in order and build a new list on each call. getName and
 * getColorRes go through getEntry, which maps a 1-based row index and a cell offset onto the flat
 * array. Both tables are static and shared by all callers.
 */
package com.dalneno.bookkeeping_1.billing.summary;

import com.dalneno.bookkeeping_1.R;
import com.dalneno.bookkeeping_1.bean.CategoryItem;
import com.dalneno.bookkeeping_1.bean.FlowType;

import java.util.ArrayList;
import java.util.List;

public class CategoryData {

    /**
     * Cells per category row. The loops divide the table length by it and getEntry multiplies by
     * it, so every row must hold exactly this many cells or all later rows shift.
     */
    private static int stride = 4; // title,icon,colored icon,id
    //收入icon
    private static Object[] incomeTable = new Object[]{
            "工资", R.drawable.type_in_wages,R.drawable.type_in_wages_color,1,
            "兼职", R.drawable.type_in_parttime,R.drawable.type_in_parttime_color,2,
            "生活费", R.drawable.type_in_living_expenses,R.drawable.type_in_living_expenses_color,3,
            "收红包", R.drawable.type_in_redpacket,R.drawable.type_in_redpacket_color,4,
            "奖金", R.drawable.type_in_bonus,R.drawable.type_in_bonus_color,5,
            "收益", R.drawable.type_in_earnings,R.drawable.type_in_earnings_color,6,
            "报销", R.drawable.type_in_reimbursement,R.drawable.type_in_reimbursement_color,7,
            "借款", R.drawable.type_in_borrowing,R.drawable.type_in_borrowing_color,8,
            "退款", R.drawable.type_in_refunds,R.drawable.type_in_refunds_color,9
            };
    //支出icon
   static Object[] expenseTable = new Object[]{
            "餐饮", R.drawable.type_out_eat,R.drawable.type_icon_eat_color,1,
            "水果", R.drawable.type_out_fruits,R.drawable.type_out_fruits_color,2,
            "零食", R.drawable.type_out_snacks,R.drawable.type_out_snacks_color,3,
            "交通", R.drawable.type_out_traffic,R.drawable.type_out_traffic_color,4,
            "买菜", R.drawable.type_out_vegetables,R.drawable.type_out_vegetables_color,5,
            "通讯", R.drawable.type_out_communication,R.drawable.type_out_communication_color,6,
           "日用品", R.drawable.type_out_daily_goods,R.drawable.type_out_daily_goods_color,7,
           "服饰", R.drawable.type_out_costumes,R.drawable.type_out_costumes_color,8,
           "美容", R.drawable.type_out_beauty,R.drawable.type_out_beauty_color,9,
           "娱乐", R.drawable.type_out_entertain,R.drawable.type_out_entertain_color,10,
           "健身", R.drawable.type_out_fitness,R.drawable.type_out_fitness_color,11,
           "烟酒", R.drawable.type_out_cigarettes,R.drawable.type_out_cigarettes_color,12,
           "医疗", R.drawable.type_out_medical,R.drawable.type_out_medical_color,13,
           "保险", R.drawable.type_out_insurance,R.drawable.type_out_insurance_color,14,
           "投资", R.drawable.type_out_investment,R.drawable.type_out_investment_color,15,
           "学习", R.drawable.type_out_learning,R.drawable.type_out_learning_color,16,
           "家居", R.drawable.type_out_household,R.drawable.type_out_household_color,17,
           "住房", R.drawable.type_out_housing,R.drawable.type_out_housing_color,18,
           "水电煤", R.drawable.type_out_utilities,R.drawable.type_out_utilities_color,19,
           "维修", R.drawable.type_out_repair,R.drawable.type_out_repair_color,20,
           "停车", R.drawable.type_out_parking_fee,R.drawable.type_out_parking_fee_color,21,
           "加油", R.drawable.type_out_fuel_cost,R.drawable.type_out_fuel_cost_color,22,
           "桥路费", R.drawable.type_out_passage_fee,R.drawable.type_out_passage_fee_color,23,
           "发红包", R.drawable.type_out_red_acket,R.drawable.type_out_red_acket_color,24,
           "送礼", R.drawable.type_out_gift_giving,R.drawable.type_out_gift_giving_color,25,
           "孩子", R.drawable.type_out_parenting,R.drawable.type_out_parenting_color,26,
           "宠物", R.drawable.type_out_pets,R.drawable.type_out_pets_color,27,
           "还款", R.drawable.type_out_repayment,R.drawable.type_out_repayment_color,28,
           "数码", R.drawable.type_out_digital,R.drawable.type_out_digital_color,29,
           "游戏", R.drawable.type_out_game,R.drawable.type_out_game_color,30,
           "APP", R.drawable.type_out_app,R.drawable.type_out_app_color,31
    };

    //获取收入category
    public List<CategoryItem> getIncomeCategories(){
        // Builds one item per four-cell row, giving 9 income items. coloredIconRes receives
        // the colored-icon cell and classId receives the id cell.
        List<CategoryItem> categories = new ArrayList<>();
        // Convert table rows to categoryItem list
       for(int i=0;i<incomeTable.length/stride;i++) {
          CategoryItem item = new CategoryItem();
          item.title = (String)incomeTable[i*stride];
          // The casts unbox the Integer resource ids. Row i starts at cell i*stride, so the third
          // row (i=2) spans cells 8 to 11.
          item.iconRes = (int)incomeTable[i*stride+1];
          item.flowType = FlowType.INCOMING;
          item.coloredIconRes = (int)incomeTable[i*stride+2];
          // classId comes from the table, not from the loop index, though both run in the same
          // order here, so classId equals i+1.
          item.classId = (int)incomeTable[i*stride+3];
          categories.add(item);
       }
        return categories;
    }


    //获取支出category
    public List<CategoryItem> getExpenseCategories(){
        // Same conversion as the income list, applied to the 124-cell expense table, which gives
        // 31 items with FlowType.EXPENSES.
        List<CategoryItem> categories = new ArrayList<>();
        // Convert table rows to categoryItem list
        for(int i=0;i<expenseTable.length/stride;i++) {
            CategoryItem item = new CategoryItem();
            item.title = (String)expenseTable[i*stride];
            item.iconRes = (int)expenseTable[i*stride+1];
            item.flowType = FlowType.EXPENSES;
            item.coloredIconRes = (int)expenseTable[i*stride+2];
            item.classId = (int)expenseTable[i*stride+3];
            categories.add(item);
        }
        return categories;
    }

    /**
     * Offset 0 is the title cell. For example, getName(4, EXPENSES) reads expenseTable[(4-1)*4+0]
     * = expenseTable[12], the fourth row's title.
     */
    public static String getName(int index,FlowType flowType){
        return (String) getEntry(index,flowType,0);
    }
    /**
     * Offset 2 is the colored-icon cell, cast to int.
     */
    public static int getColorRes(int index,FlowType flowType){
        return (int) getEntry(index,flowType,2);
    }

    /**
     * The row is chosen by 1-based position, not by the id cell, so lookups match classId only
     * while each id equals its row number.
     */
    public static Object getEntry (int index,FlowType flowType,int offset){
        Object[] table = null;
        // Only INCOMING and EXPENSES select a table, so the caller must pass one of them.
        if(flowType== FlowType.INCOMING){
            table = incomeTable;
        }else if(flowType== FlowType.EXPENSES){
            table = expenseTable;
        }

        // The row count is the table length over stride: 9 for income, 31 for expense. An index
        // above it, such as 10 for income, returns a fixed placeholder String instead of a cell.
        if(index>table.length/stride){
            return "未知类型";
        }
        // Example: income index 9 with offset 2 gives (9-1)*4+2 = 34, the last row's colored icon
        // in the 36-cell table.
        int position =(index-1)*stride+offset;
        return table[position];
    }
}
