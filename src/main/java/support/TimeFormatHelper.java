/*
 * Widget providers set patterns and call refresh before they read fields, and the last setter wins
 * for every caller: the tests find EEEE after the column widget draws and EEE after the clock
 * widget.
 */
package support;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One shared instance. refresh takes the time now; each getter formats that time with the
 * pattern in force when it is called, in the English names that java.util.Date uses.
 */
public class TimeFormatHelper {

    private static final TimeFormatHelper instance = new TimeFormatHelper();

    private String hourPattern = "HH";
    private String minutePattern = "mm";
    private String monthPattern = "MMM";
    private String datePattern = "dd";
    private String yearPattern = "yyyy";
    private String weekPattern = "EEE";
    /**
     * Set when the singleton is built, so getters called before any refresh format the moment the
     * class loaded.
     */
    private Date time = new Date();

    public static TimeFormatHelper getInstance() {
        return instance;
    }

    public void setTimePattern(String hour, String minute) {
        hourPattern = hour;
        minutePattern = minute;
    }

    public void setDatePattern(String month, String date, String year) {
        monthPattern = month;
        datePattern = date;
        yearPattern = year;
    }

    public void setWeekPattern(String week) {
        weekPattern = week;
    }

    /**
     * Only the stored Date moves; patterns set earlier stay in force, so setters and refresh may
     * run in either order before the getters.
     */
    public void refresh(Context context) {
        time = new Date();
    }

    public String getHour() {
        return format(hourPattern);
    }

    public String getMinute() {
        return format(minutePattern);
    }

    public String getMonth() {
        return format(monthPattern);
    }

    public String getDate() {
        return format(datePattern);
    }

    public String getYear() {
        return format(yearPattern);
    }

    public String getDay() {
        return format(weekPattern);
    }

    /**
     * Fixed pattern "a", which in Locale.US gives AM or PM, and no setter changes it.
     */
    public String getAmPm() {
        return format("a");
    }

    private String format(String pattern) {
        // Every call builds a new formatter, so the getters share no formatter state, and it uses
        // the default time zone: at 14:05 local time, HH gives 14, mm gives 05 and EEE gives Mon.
        return new SimpleDateFormat(pattern, Locale.US).format(time);
    }
}
