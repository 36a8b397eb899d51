/*
 * Reads and writes rows of the Billing table through the BookKeepDatabase instance, and turns
 * grouped SQL results into beans for bill lists, charts and period pickers. Each instance query
 * method converts millisecond bounds to the seconds stored in happen_time, runs one of the SQL
 * constants, hands the cursor to a static parse method, and closes the cursor and then the
 * database in its finally block. Each parse method passes a fixed comparator to its matching read
 * method. That method builds one bean per row, parses dates out of the "YYYY-MM-DD" keys that
 * SQLite's date() returns where a row has one, and sorts the list. Writers put the amount in
 * income_amount or expense_amount by type, and readers pick the column the same way.
 */
package com.dalneno.bookkeeping_1.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.dalneno.bookkeeping_1.common.AppGlobal;
import com.dalneno.bookkeeping_1.bean.BillingInfo;
import com.dalneno.bookkeeping_1.bean.ProportionItem;
import com.dalneno.bookkeeping_1.bean.SummaryItem;
import com.dalneno.bookkeeping_1.bean.FlowType;
import com.dalneno.bookkeeping_1.bean.TotalItem;
import com.dalneno.bookkeeping_1.bean.ChartSlice;
import com.dalneno.bookkeeping_1.billing.summary.CategoryData;
import com.dalneno.bookkeeping_1.billing.view.BillingDateRange;
import com.dalneno.bookkeeping_1.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * No database handle is kept in fields: each instance method fetches the BookKeepDatabase instance
 * itself and calls closeDatabase before returning. Each query method returns null when anything in
 * its try block throws.
 */
public class BillingDao {

    /**
     * Every statement keeps rows with happen_time at or after the first argument and before the
     * second, both in epoch seconds, so a range includes start and excludes end.
     * date(happen_time,'unixepoch','localtime',...) turns stored seconds into a local "YYYY-MM-DD"
     * string, and the last modifier picks the group key. Here the key is the first of each month,
     * with income and expense summed per month under the alias mon.
     */
    public static final String GROUP_BY_MONTH="SELECT date(happen_time,'unixepoch','localtime','start of month') as mon ,sum(income_amount) as income,sum(expense_amount) as expense FROM Billing where happen_time >= ? AND happen_time <? group by mon";
    /**
     * The key is the local first of January, "YYYY-01-01"; readYearItems uses only its first four
     * characters, so the query needs no sums.
     */
    public static final String GROUP_BY_YEAR="SELECT date(happen_time,'unixepoch','localtime','start of year') as year  FROM Billing where happen_time >= ? AND happen_time <? group by year";
    /**
     * Distinct month-start keys with no sums, read by readMonthItems to build month ranges.
     */
    public static final String GROUP_BY_MONTH_ALL_TYPE="SELECT date(happen_time,'unixepoch','localtime','start of month') as mon  FROM Billing where happen_time >= ? AND happen_time <? group by mon";
    /**
     * SQLite's 'weekday 0' moves a date forward to the next Sunday, or keeps it if it is already
     * Sunday, so every day of a week ending on Sunday shares one key. The alias is mon, although
     * the key is a full day, because readWeekItems reads that column.
     */
    public static final String GROUP_BY_WEEK_ALL_TYPE="SELECT date(happen_time,'unixepoch','localtime','weekday 0') as mon  FROM Billing where happen_time >= ? AND happen_time <? group by mon";
    /**
     * The third argument is a FlowType ordinal. The key is aliased m so readDailyTotals can parse
     * these rows.
     */
    public static final String GROUP_BY_MONTH_AND_TYPE="SELECT date(happen_time,'unixepoch','localtime','start of month') as m ,sum(income_amount) as income,sum(expense_amount) as expense FROM Billing where happen_time >= ? AND happen_time <? AND type ==? group by m";
    /**
     * Per-day sums for one type, keyed by local day under the alias m, matching readDailyTotals.
     */
    public static final String GROUP_BY_DAYS="SELECT date(happen_time,'unixepoch','localtime','start of day') as m ,sum(income_amount) as income,sum(expense_amount) as expense FROM Billing where happen_time >= ? AND happen_time <? AND type ==? group by m";
    /**
     * Per-day sums over all types under the alias day, which readDayTotals reads along with income
     * and expense.
     */
    public static final String GROUP_BY_DAYS_ALL_TYPE="SELECT date(happen_time,'unixepoch','localtime','start of day') as day,sum(happen_time) as day2 ,sum(income_amount) as income,sum(expense_amount) as expense FROM Billing where happen_time >= ? AND happen_time <? group by day";
    /**
     * Sums per category id for one type; readCategoryTotals turns each item_id into a label.
     */
    public static final String GROUP_BY_CLASSIFY="SELECT  item_id,sum(income_amount) as income,sum(expense_amount) as expense FROM Billing where happen_time >= ? AND happen_time <? AND type ==? group by item_id";
    /**
     * Raw rows with no ORDER BY; readBills sorts them in Java.
     */
    public static final String EFFECT_SELECT="SELECT _id,happen_time,item_id,remark,item_name,type,income_amount,expense_amount FROM Billing where happen_time >= ? AND happen_time <?";
    /**
     * When true, queryDayTotals writes its SQL and formatted bounds to the log at error level.
     */
    boolean logEnabled=true;

    /**
     * Returns false for null info or when an exception is thrown, and true otherwise.
     */
    public boolean insert(BillingInfo info){
        BookKeepDatabase db = null;
        long id;
        if (null==info){
            return false;
        }
        try{
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());
            ContentValues values = new ContentValues();
            values.put("user_id", info.userId);
            values.put("BOOK_ID",info.bookId);
            // Milliseconds become whole seconds: 90,500 ms is stored as 90, so readBills gives
            // back 90,000 and the sub-second part is lost.
            values.put("happen_time", info.happenTime / 1000);
            values.put("type", info.type);
            values.put("item_id", info.classId);
            values.put("remark", info.remark);
            values.put("item_name", info.itemName);
            // Only INCOMING fills income_amount; every other type goes to expense_amount. The
            // other column is set to 0 so that SUM over both columns in the grouped queries counts
            // each row once.
            if (info.type== FlowType.INCOMING.ordinal()){
                values.put("income_amount", info.getAmount());
                values.put("expense_amount", 0);
            }else{
                values.put("income_amount",0);
                values.put("expense_amount", info.getAmount());
            }

            id = db.insert("Billing", null, values);

        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            // If closeDatabase throws, forceClose is tried and the error printed; that exception
            // is swallowed here, so the method still returns true.
            if (null!=db){
                try{
                    db.closeDatabase();
                }catch (Exception e){
                    db.forceClose();
                    e.printStackTrace();
                }

            }
        }
        return true;
    }

    /**
     * Deletes the row whose _id equals id. It returns true even when no row matched, since the
     * affected count is not read.
     */
    public boolean deleteById(String id){
        BookKeepDatabase db = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());
            db.delete("Billing", "_id=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            if (null!=db){
                db.closeDatabase();
            }
        }
        return true;
    }

    /**
     * Matches the row by info.id and rewrites the same columns with the same income/expense split
     * as insert. A null info throws inside the try block and yields false.
     */
    public boolean update(BillingInfo info){
        BookKeepDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put("user_id", info.userId);
            values.put("BOOK_ID",info.bookId);
            values.put("happen_time", info.happenTime / 1000);
            values.put("type", info.type);
            values.put("item_id", info.classId);
            values.put("remark", info.remark);
            values.put("item_name", info.itemName);
            if (info.type== FlowType.INCOMING.ordinal()){
                values.put("income_amount", info.getAmount());
                values.put("expense_amount", 0);
            }else{
                values.put("income_amount",0);
                values.put("expense_amount", info.getAmount());
            }
            // The database is fetched only after the values are built, so if building fails db
            // stays null and the finally block skips closing.
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());
            db.update("Billing", values, "_id=?", new String[]{info.id+""});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            if (null!=db){
                db.closeDatabase();
            }
        }
        return true;
    }

    /**
     * Returns the bills in [start, end) sorted newest first, or null on an exception.
     */
    public List<BillingInfo> queryBills(long start,long end){
        BookKeepDatabase db = null;
        Cursor result = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());

            long s = start / 1000;
            long e = end / 1000;

            result = db.query(EFFECT_SELECT,new String[]{s+"",e+""});
            return parseBills(result);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The return expression runs before finally, so parseBills has read every row before
            // the cursor is closed; the cursor is closed before its database.
            if(null!=result)
            result.close();
            if (null!=db){
                db.closeDatabase();
            }
        }
        return null;
    }
    /**
     * Returns all-type income and expense sums per month in [start, end), sorted by month number,
     * or null on an exception.
     */
    public List<TotalItem> queryMonthlyTotals(long start,long end){
        BookKeepDatabase db = null;
        Cursor result = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());
            long s = start/1000;
            long e = end/1000;
            result = db.query(GROUP_BY_MONTH,new String[]{s+"",e+""});
            return parseMonthlyTotals(result);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=result)
            result.close();
            if (null!=db){
                db.closeDatabase();
            }
        }
        return null;
    }
    /**
     * Sorts by month number, highest first, so month 12 comes before month 7. Only the month is
     * compared, so the same month from two different years gives equal keys.
     */
    public static List<TotalItem> parseMonthlyTotals(Cursor result) {
        return readMonthlyTotals(result,new Comparator<TotalItem>(){
            @Override
            public int compare(TotalItem lhs, TotalItem rhs) {
                if(lhs.index>rhs.index){
                    return -1;
                }else if(lhs.index<rhs.index){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
    }


	/**
	 * A null cursor gives null and an empty cursor gives an empty list. index is the month taken
	 * from the mon key: "....-07-01" gives "07", which parses to 7.
	 */
	public static List<TotalItem> readMonthlyTotals(Cursor result, Comparator<TotalItem> comparator) {
		if(null==result){return null;}
		List<TotalItem> list = new ArrayList<TotalItem>();
		while (result.moveToNext()) {
			TotalItem totalItem = new TotalItem();
			totalItem.setIncome(result.getFloat(result.getColumnIndex("income")));
			totalItem.setExpense(result.getFloat(result.getColumnIndex("expense")));
			totalItem.index = Integer.valueOf(result.getString(result.getColumnIndex("mon")).substring(5,7));
			list.add(totalItem);
		}

		Collections.sort(list, comparator);
		return list;
	}

    /**
     * Orders bills by happenTime, newest first; equal times compare as 0, and Collections.sort
     * keeps their cursor order.
     */
    public static List<BillingInfo> parseBills(Cursor result) {
        return readBills(result,new Comparator<BillingInfo>(){
            @Override
            public int compare(BillingInfo lhs, BillingInfo rhs) {
                if(lhs.happenTime>rhs.happenTime){
                    return -1;
                }else if(lhs.happenTime<rhs.happenTime){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
    }
    /**
     * A null cursor gives null. The amount comes from the column that matches the row's type,
     * mirroring how insert and update split it.
     */
    public static List<BillingInfo> readBills(Cursor result, Comparator<BillingInfo> comparator){
        if(null==result){return null;}
        List<BillingInfo> list = new ArrayList<BillingInfo>();
        while (result.moveToNext()) {

            BillingInfo info = new BillingInfo();
            info.id = result.getInt(result.getColumnIndex("_id")) ;
            // Stored seconds are scaled back to milliseconds, so callers always get a whole-second
            // multiple.
            info.happenTime =result.getLong(result.getColumnIndex("happen_time"))*1000;
            info.classId =  result.getInt(result.getColumnIndex("item_id")) ;
            info.remark =  result.getString(result.getColumnIndex("remark")) ;
            info.itemName =  result.getString(result.getColumnIndex("item_name")) ;
            info.type =  result.getInt(result.getColumnIndex("type")) ;
            if (info.type == FlowType.INCOMING.ordinal()){
                info.setAmount(result.getFloat(result.getColumnIndex("income_amount")));
            }else{
                info.setAmount(result.getFloat(result.getColumnIndex("expense_amount")));
            }
            list.add(info);
        }

        Collections.sort(list, comparator);
        return list;
    }


    /**
     * Returns one ProportionItem per category with that type's sum in [start, end), largest first,
     * or null on an exception.
     */
    public List<ProportionItem> queryCategoryTotals(long start,long end,FlowType type){
        BookKeepDatabase db = null;
        Cursor result = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());

            long s = start / 1000;
            long e = end / 1000;

            // The type is bound as its ordinal in string form, the same number insert stores in
            // the type column.
            result = db.query(GROUP_BY_CLASSIFY,new String[]{s+"",e+"",type.ordinal()+""});
            return parseCategoryTotals(result,type);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=result)
            result.close();
            if (null!=db){
                db.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Sorts by amount, largest first, so category shares show in descending size.
     */
    public static List<ProportionItem> parseCategoryTotals(Cursor result,final FlowType type) {
        return readCategoryTotals(result,type,new Comparator<ProportionItem>(){
            @Override
            public int compare(ProportionItem lhs, ProportionItem rhs) {
                if(lhs.getAmount()>rhs.getAmount()){
                    return -1;
                }else if(lhs.getAmount()<rhs.getAmount()){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
    }
    /**
     * A null cursor gives null. Each item's label comes from CategoryData.getName for its item_id
     * and the given type.
     */
    public static List<ProportionItem> readCategoryTotals(Cursor result,FlowType type, Comparator<ProportionItem> comparator){
        if(null==result){return null;}
        List<ProportionItem> list = new ArrayList<ProportionItem>();
        while (result.moveToNext()) {

            ProportionItem item = new ProportionItem();
            // Only INCOMING and EXPENSES set the amount; for any other FlowType the item keeps
            // whatever amount ProportionItem starts with.
            if(type==FlowType.INCOMING){
                item.setAmount(result.getFloat(result.getColumnIndex("income")));
            }else if(type==FlowType.EXPENSES){
                item.setAmount(result.getFloat(result.getColumnIndex("expense")));
            }
            item.index =  result.getInt(result.getColumnIndex("item_id")) ;
            item.label = CategoryData.getName(item.index,type);
            list.add(item);
        }
        Collections.sort(list,comparator);
        return list;
    }

    /**
     * Returns one ChartSlice per local day holding that type's sum in [start, end), latest day
     * first, or null on an exception.
     */
    public List<ChartSlice> queryDailyTotals(long start,long end,FlowType type){
        BookKeepDatabase db = null;
        Cursor result = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());
            long s =start/1000;
            long e =end/1000;
            result = db.query(GROUP_BY_DAYS,new String[]{s+"",e+"",type.ordinal()+""});
            return parseDailyTotals(result,type);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=result)
            result.close();
            if (null!=db){
                db.closeDatabase();
            }
        }
        return null;
    }
    /**
     * Orders by month*31+day, highest first: March 17 gives 3*31+17 = 110 and February 28 gives
     * 62+28 = 90, so March 17 comes first. Days run 1 to 31, so two different dates in one year
     * never share a key, but the year is not part of it.
     */
    public static List<ChartSlice> parseDailyTotals(Cursor result,final FlowType type) {
        return readDailyTotals(result,type,new Comparator<ChartSlice>() {
            @Override
            public int compare(ChartSlice lhs, ChartSlice rhs) {
                if (lhs.month*31+lhs.day>rhs.month*31+rhs.day){
                    return -1;
                }else if(lhs.month*31+lhs.day<rhs.month*31+rhs.day){
                    return 1;
                }else{
                    return 0;
                }
            }
        });
    }
    /**
     * A null cursor gives null. Any type other than INCOMING reads the expense column, so ratio
     * holds a raw sum rather than a fraction.
     */
    public static List<ChartSlice> readDailyTotals(Cursor result, FlowType type, Comparator<ChartSlice> comparator){
        if(null==result){return null;}
        List<ChartSlice> list = new ArrayList<ChartSlice>();
        while (result.moveToNext()) {

            ChartSlice slice = new ChartSlice();

            if(type==FlowType.INCOMING){
                slice.ratio = result.getFloat(result.getColumnIndex("income"));
            }else{
                slice.ratio = result.getFloat(result.getColumnIndex("expense"));
            }
            // month and day are taken from the "YYYY-MM-DD" key, so a key
            // ending "-03-17" gives 3 and 17. Rows from GROUP_BY_MONTH_AND_TYPE parse the same
            // way, because that query also names its key m and its day part is always "01".
            slice.month = Integer.valueOf(result.getString(result.getColumnIndex("m")).substring(5,7));
            slice.day = Integer.valueOf(result.getString(result.getColumnIndex("m")).substring(8,10));

            list.add(slice);
        }
        Collections.sort(list,comparator);
        return list;
    }

    /**
     * Returns income and expense per local day across all types in [start, end), sorted by day of
     * month, or null on an exception.
     */
    public List<SummaryItem> queryDayTotals(long start,long end){
        BookKeepDatabase db = null;
        Cursor result = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());

            long s = start / 1000;
            long e = end / 1000;
            // The bounds are logged in their millisecond form through DateUtils, while the query
            // receives the seconds computed above.
            if(logEnabled){
                Log.e("DataBaseHelper", "sql:"+GROUP_BY_DAYS_ALL_TYPE+" s:"+ DateUtils.formatDateTime(start)+" e:"+DateUtils.formatDateTime(end));
            }
            result = db.query(GROUP_BY_DAYS_ALL_TYPE,new String[]{s+"",e+""});
            return parseDayTotals(result);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=result)
            result.close();
            if (null!=db){
                db.closeDatabase();
            }
        }
        return null;
    }

    /**
     * Sorts by day of month, highest first, so day 31 comes before day 1.
     */
    public static List<SummaryItem> parseDayTotals(Cursor result) {
        return readDayTotals(result,new Comparator<SummaryItem>(){
            @Override
            public int compare(SummaryItem lhs, SummaryItem rhs) {
                if(lhs.day>rhs.day){
                    return -1;
                }else if(lhs.day<rhs.day){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
    }

    /**
     * A null cursor gives null and an empty cursor an empty list.
     */
    public static List<SummaryItem> readDayTotals(Cursor result, Comparator<SummaryItem> comparator) {
        if(null==result){return null;}
        List<SummaryItem> list = new ArrayList<SummaryItem>();
        while (result.moveToNext()) {
            SummaryItem totalItem = new SummaryItem();
            totalItem.setIncome(result.getFloat(result.getColumnIndex("income")));
            totalItem.setExpense(result.getFloat(result.getColumnIndex("expense")));
            // day is the day of the month taken from the "day" key, and the comparator sorts
            // on it in descending order.
            totalItem.day = Integer.valueOf(result.getString(result.getColumnIndex("day")).substring(8,10));
            list.add(totalItem);
        }

        Collections.sort(list, comparator);
        return list;
    }
    /**
     * Returns one ChartSlice per month with that type's sum, latest month first under
     * parseDailyTotals' month*31+day ordering.
     */
    public List<ChartSlice> queryMonthlyTypeTotals(long start,long end,FlowType type){
        BookKeepDatabase db = null;
        Cursor result = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());

            long s = start / 1000;
            long e = end / 1000;
            result = db.query(GROUP_BY_MONTH_AND_TYPE,new String[]{s+"",e+"",type.ordinal()+""});
            // Per-type monthly totals reuse the daily parser because the key alias m matches. Each
            // slice gets its month and day 1.
            return parseDailyTotals(result,type);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=result)
            result.close();
            if (null!=db){
                db.closeDatabase();
            }
        }
        return null;
    }
    /**
     * Returns one BillingDateRange per year that has bills in [start, end), oldest first, or null
     * on an exception.
     */
    public List<BillingDateRange>  queryYearItems(long start,long end){
        BookKeepDatabase db = null;
        Cursor result = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());
            long s = start / 1000;
            long e = end / 1000;
            result = db.query(GROUP_BY_YEAR,new String[]{s+"",e+""});
            return parseYearItems(result);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=result)
            result.close();
            if (null!=db){
                db.closeDatabase();
            }
        }
        return null;
    }
    /**
     * The current year is read before the null check. Each row's year is the first four characters
     * of its key, and DateUtils gives the range from the start of that year to the start of the
     * next.
     */
    public static List<BillingDateRange> readYearItems(Cursor result, Comparator<BillingDateRange> comparator) {
        int thisYear = DateUtils.getYear(System.currentTimeMillis());
        if (null==result){
            return null;
        }
        List<BillingDateRange> list = new ArrayList<BillingDateRange>();
        while (result.moveToNext()) {
            BillingDateRange range = new BillingDateRange();
            int year =Integer.valueOf(result.getString(result.getColumnIndex("year")).substring(0,4));
            range.startTime = DateUtils.getYearStartMillis(year);
            range.endTime = DateUtils.getNextYearStartMillis(year);
            // The current year and the one before it get fixed labels; any other year shows its
            // number followed by 年.
            if (year==thisYear){
                range.title = "今年";
            }else if(year==thisYear-1){
                range.title = "去年";
            }else{
                range.title = year+"年";
            }
            list.add(range);
        }

        Collections.sort(list, comparator);
        return list;
    }
    /**
     * Sorts by startTime, oldest first; this is the reverse of the totals parsers, which put the
     * largest key first.
     */
    public static List<BillingDateRange> parseYearItems(Cursor result) {
        return readYearItems(result,new Comparator<BillingDateRange>(){
            @Override
            public int compare(BillingDateRange lhs, BillingDateRange rhs) {
                if (lhs.startTime >rhs.startTime){
                    return 1;
                }else if(lhs.startTime <rhs.startTime){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
    }

    /**
     * Returns one BillingDateRange per month that has bills in [start, end), oldest first, or null
     * on an exception.
     */
    public List<BillingDateRange>  queryMonthItems(long start,long end){
        BookKeepDatabase db = null;
        Cursor result = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());
            long s = start / 1000;
            long e = end / 1000;
            result = db.query(GROUP_BY_MONTH_ALL_TYPE,new String[]{s+"",e+""});
            return parseMonthItems(result);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=result)
            result.close();
            if (null!=db){
                db.closeDatabase();
            }
        }
        return null;
    }
    /**
     * Year and month are parsed from the mon key, e.g. "....-03-01" gives month 3. These are
     * compared with DateUtils.getYear and getMonth for now, so the labels assume getMonth uses the
     * same 1 to 12 numbering.
     */
    public static List<BillingDateRange> readMonthItems(Cursor result, Comparator<BillingDateRange> comparator) {
        int thisYear = DateUtils.getYear(System.currentTimeMillis());
        int thisMonth = DateUtils.getMonth(System.currentTimeMillis());
        if (null==result){
            return null;
        }
        List<BillingDateRange> list = new ArrayList<BillingDateRange>();
        while (result.moveToNext()) {
            BillingDateRange range = new BillingDateRange();
            int year =Integer.valueOf(result.getString(result.getColumnIndex("mon")).substring(0,4));
            int month = Integer.valueOf(result.getString(result.getColumnIndex("mon")).substring(5,7));
            range.startTime = DateUtils.getMonthStartMillis(year,month);
            range.endTime = DateUtils.getNextMonthStartMillis(year,month);
            // The current month gets one fixed label and the month before it another.
            if(year==thisYear && month == thisMonth){
                range.title = "本月";
            }else if(year==thisYear && month == thisMonth-1){
                range.title = "上月";
            }else if(month == 12 && thisMonth == 1 && year == thisYear-1){
                range.title = "上月";
            }else {
                // Other months show year, a dash and the month without zero padding, so month 3
                // ends in "-3".
                range.title = year + "-" + month;
            }
            list.add(range);
        }

        Collections.sort(list, comparator);
        return list;
    }
    /**
     * Sorts by startTime, oldest first.
     */
    public static List<BillingDateRange> parseMonthItems(Cursor result) {
        return readMonthItems(result,new Comparator<BillingDateRange>(){
            @Override
            public int compare(BillingDateRange lhs, BillingDateRange rhs) {
                if (lhs.startTime >rhs.startTime){
                    return 1;
                }else if(lhs.startTime <rhs.startTime){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
    }

    /**
     * Returns one BillingDateRange per week that has bills in [start, end), oldest first, or null
     * on an exception.
     */
    public List<BillingDateRange>  queryWeekItems(long start,long end){
        BookKeepDatabase db = null;
        Cursor result = null;
        try {
            db = BookKeepDatabase.getInstance(AppGlobal.getAppContext());
            long s = start / 1000;
            long e = end / 1000;
            result = db.query(GROUP_BY_WEEK_ALL_TYPE,new String[]{s+"",e+""});
            return parseWeekItems(result);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(null!=result)
            result.close();
            if (null!=db){
                db.closeDatabase();
            }
        }
        return null;
    }
    /**
     * Each mon key is the Sunday produced by 'weekday 0'. It is split into year, month and day,
     * turned into milliseconds by DateUtils.getDateMillis, and DateUtils then gives the start and
     * end of that week. thisWeek is the start of the current week, found the same way from the
     * current time.
     */
    public static List<BillingDateRange> readWeekItems(Cursor result, Comparator<BillingDateRange> comparator) {
        long thisWeek = DateUtils.getWeekStart(System.currentTimeMillis());
        if (null==result){
            return null;
        }
        List<BillingDateRange> list = new ArrayList<BillingDateRange>();
        while (result.moveToNext()) {
            BillingDateRange range = new BillingDateRange();
            int year =Integer.valueOf(result.getString(result.getColumnIndex("mon")).substring(0,4));
            int month = Integer.valueOf(result.getString(result.getColumnIndex("mon")).substring(5,7));
            // Characters 8 to 10 of the key give the day, e.g. "....-03-17" gives 17.
            int day = Integer.valueOf(result.getString(result.getColumnIndex("mon")).substring(8,10));
            long time = DateUtils.getDateMillis(year,month,day);
            range.startTime = DateUtils.getWeekStart(time);
            range.endTime = DateUtils.getWeekEnd(time);
            // This week is the one starting where the current week starts, and last week the one
            // ending there, so neither is confused with another year's week of the same number.
            // Others show year-week-number with a 周 suffix.
            int n = DateUtils.getWeekOfYear(range.startTime);
            if(range.startTime == thisWeek){
                range.title = "本周";
            }else if(range.endTime == thisWeek){
                range.title = "上周";
            }else {
                range.title = year + "-" + n+"周";
            }
            list.add(range);
        }

        Collections.sort(list, comparator);
        return list;
    }
    /**
     * Sorts by startTime, oldest first.
     */
    public static List<BillingDateRange> parseWeekItems(Cursor result) {
        return readWeekItems(result,new Comparator<BillingDateRange>(){
            @Override
            public int compare(BillingDateRange lhs, BillingDateRange rhs) {
                if (lhs.startTime >rhs.startTime){
                    return 1;
                }else if(lhs.startTime <rhs.startTime){
                    return -1;
                }else {
                    return 0;
                }
            }
        });
    }





}
