package com.dalneno.bookkeeping_1.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers in local time (default TimeZone). Times are epoch milliseconds and months run 1 to
 * 12. A week runs from Monday 00:00 up to the next Monday 00:00. Each call builds its own Calendar
 * or SimpleDateFormat, so the methods are safe on worker threads.
 */
public class DateUtils {

    private static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** Midnight starting the given day; month is 1 to 12. */
    private static Calendar dayCalendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    public static int getYear(long millis) {
        return calendarOf(millis).get(Calendar.YEAR);
    }

    public static int getMonth(long millis) {
        return calendarOf(millis).get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(long millis) {
        return calendarOf(millis).get(Calendar.DAY_OF_MONTH);
    }

    public static long getYearStartMillis(int year) {
        return dayCalendar(year, 1, 1).getTimeInMillis();
    }

    public static long getNextYearStartMillis(int year) {
        return dayCalendar(year + 1, 1, 1).getTimeInMillis();
    }

    public static long getMonthStartMillis(int year, int month) {
        return dayCalendar(year, month, 1).getTimeInMillis();
    }

    /** Month 12 rolls over to January of the next year. */
    public static long getNextMonthStartMillis(int year, int month) {
        Calendar calendar = dayCalendar(year, month, 1);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public static long getMonthStart(long millis) {
        return getMonthStartMillis(getYear(millis), getMonth(millis));
    }

    public static long getNextMonthStart(long millis) {
        return getNextMonthStartMillis(getYear(millis), getMonth(millis));
    }

    public static long getDayStart(long millis) {
        Calendar calendar = calendarOf(millis);
        return getDateMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Midnight starting the given day. */
    public static long getDateMillis(int year, int month, int day) {
        return dayCalendar(year, month, day).getTimeInMillis();
    }

    /**
     * The Monday 00:00 that starts the week of millis. A Sunday belongs to the week that began six
     * days before it.
     */
    public static long getWeekStart(long millis) {
        return weekStartCalendar(millis).getTimeInMillis();
    }

    /** The next Monday 00:00 after the week start, exclusive. */
    public static long getWeekEnd(long millis) {
        Calendar calendar = weekStartCalendar(millis);
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return calendar.getTimeInMillis();
    }

    private static Calendar weekStartCalendar(long millis) {
        Calendar calendar = calendarOf(getDayStart(millis));
        // DAY_OF_WEEK is 1 for Sunday up to 7 for Saturday, so this is the count of days since Monday.
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysFromMonday);
        return calendar;
    }

    /**
     * Week number on Monday-first weeks, so Monday to Sunday of one week share it. Late December
     * days can belong to week 1 of the next year.
     */
    public static int getWeekOfYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    public static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public static boolean isToday(long millis) {
        return getDayStart(millis) == getDayStart(System.currentTimeMillis());
    }

    public static boolean isSameYear(long millis1, long millis2) {
        return getYear(millis1) == getYear(millis2);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** e.g. "2025-12-16 08:05:09" */
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    /** e.g. "2025-12-16 08:05" */
    public static String formatDateTimeNoSeconds(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** e.g. "2025-12-16" */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** e.g. "2026年12月", month unpadded, as CalenderStatsActivity.updateTitle writes it. */
    public static String formatYearMonth(long millis) {
        return format("yyyy年M月", millis);
    }

    /** e.g. "12月16日" */
    public static String formatMonthDay(long millis) {
        return format("M月d日", millis);
    }

    /** e.g. "12月16日 星期三" */
    public static String formatMonthDayWeekday(long millis) {
        return format("M月d日 EEEE", millis);
    }

    /** e.g. "2025/12/16" */
    public static String formatSlashDate(long millis) {
        return format("yyyy/MM/dd", millis);
    }
}
