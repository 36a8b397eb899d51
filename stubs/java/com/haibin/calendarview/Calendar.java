// Stand-in for the calendar library's day model, written for this app.
package com.haibin.calendarview;

import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the calendar, with the marks ("schemes") shown on it.
 */
public class Calendar {

    private int year;
    private int month;
    private int day;

    private boolean currentMonth;
    private boolean currentDay;

    private String lunar;

    private List<Scheme> schemes;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /** Month 1 to 12. */
    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Whether the day belongs to the month on screen. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    /** Whether the day is today. */
    public boolean isCurrentDay() {
        return currentDay;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    /** The Chinese lunar day, for example 初五. Worked out on first use. */
    public String getLunar() {
        if (lunar == null) {
            lunar = Solar.fromYmd(year, month, day).getLunar().getDayInChinese();
        }
        return lunar;
    }

    public void addScheme(int color, String text) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(new Scheme(color, text));
    }

    /** The marks of this day, or null when it has none. */
    public List<Scheme> getSchemes() {
        return schemes;
    }

    void setSchemes(List<Scheme> schemes) {
        this.schemes = schemes;
    }

    /** The date as yyyyMMdd, for example 20261216. Used as the key of scheme maps. */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    /** One mark: a colour and a short text. */
    public static class Scheme {

        private int shcemeColor;
        private String scheme;

        public Scheme(int shcemeColor, String scheme) {
            this.shcemeColor = shcemeColor;
            this.scheme = scheme;
        }

        public int getShcemeColor() {
            return shcemeColor;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
