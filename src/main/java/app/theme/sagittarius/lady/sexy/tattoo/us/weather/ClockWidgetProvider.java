/*
 * Draws a home-screen clock into one shared off-screen bitmap and sends it to every placed
 * instance of this provider. updateWidgets calls buildViews, which first sets the 12- or 24-hour
 * and date patterns on TimeFormatHelper. It then has renderBitmap clear the reused bitmap and
 * drawContent paint a background image plus time, AM/PM, month/day, date and year text, and
 * pushViews hands the views to AppWidgetManager. The bitmap, canvas, click intent and is12Hour are
 * static and shared by every call. onEnabled and onDisabled start and stop WidgetScheduler, and
 * onDisabled also frees the bitmap.
 */
package app.theme.sagittarius.lady.sexy.tattoo.us.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import support.ScreenUtils;
import support.TimeFormatHelper;
import support.TypefaceCache;
import support.WidgetIntents;
import support.WidgetScheduler;

public class ClockWidgetProvider extends AppWidgetProvider {

    /**
     * Becomes true after the first attempt to create the click intent, so createClickIntent runs
     * at most once per process even if it returned null.
     */
    private static boolean pendingIntentReady = false;
    /**
     * Allocated lazily by renderBitmap and reused for every render; its size adds padding on each
     * side, e.g. 1020x400 with 24 px padding gives 1068x448.
     */
    private static Bitmap bitmap;
    /**
     * Wraps bitmap, so it is dropped whenever bitmap is recycled and rebuilt against the new one.
     */
    private static Canvas canvas;
    private static PendingIntent clickPendingIntent;

    /**
     * Read once when the class loads, so later screen changes are not picked up. A screen 1080
     * wide gives maxWidgetWidth 1020 and ratio about 0.944. widgetWidth is then about min(1020,
     * 1020) and widgetHeight about 1020 * 400 / 1020 = 400. A screen 720 wide gives 850, about 566
     * and about 266.
     */
    private static final float maxWidgetWidth = ScreenUtils.getScreenWidth() > 1000 ? 1020F : 850F;
    /**
     * Height-to-width proportion 400:maxWidgetWidth, applied to widgetWidth to get widgetHeight.
     */
    private static final float scale = 400F / maxWidgetWidth;
    private static final float ratio = maxWidgetWidth / 1080F;
    /**
     * The min caps wide screens: 1440 * 0.944 is about 1360, so width stays 1020.
     */
    private static final int widgetWidth = Math.min((int) (ScreenUtils.getScreenWidth() * ratio),
            (int) (maxWidgetWidth));
    private static final int widgetHeight = (int) (widgetWidth * scale);
    private static final int padding = ScreenUtils.dpToPx(8F);

    /**
     * Written by updateTimeFormats and read by drawContent to decide whether AM/PM is drawn, so
     * formats must be updated before rendering.
     */
    private static boolean is12Hour = false;
    private static String[] weekDays =
            new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraw is left to WidgetUpdateService; appWidgetIds go unused because pushViews updates
        // every instance by component.
        WidgetUpdateService.update(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
            Bundle newOptions) {
    }

    @Override
    public void onEnabled(Context context) {
        WidgetScheduler.enable(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed; clearing the bitmap makes the next render
        // allocate a fresh one.
        recycleBitmaps();
        WidgetScheduler.disable(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * Each call repaints the whole bitmap and replaces the views of all instances.
     */
    public static void updateWidgets(Context context) {
        RemoteViews views = buildDefaultViews(context);
        pushViews(context, views);
    }

    private static void recycleBitmaps() {
        // Nulling after recycle keeps renderBitmap from drawing into a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if (canvas != null) {
            canvas = null;
        }
    }

    private static RemoteViews buildViews(Context c, boolean changed) {
        RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.widget_main);
        // Must run before renderBitmap so drawContent reads the current patterns and is12Hour.
        updateTimeFormats(c, changed);

        views.setImageViewBitmap(R.id.widget, renderBitmap(c));

        if (!pendingIntentReady) {
            clickPendingIntent = WidgetIntents.createClickIntent(c);
            pendingIntentReady = true;
        }

        // Stays null if createClickIntent returned null, and then no click action is attached.
        if (clickPendingIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_clock, clickPendingIntent);
        }

        return views;
    }

    private static RemoteViews buildDefaultViews(Context c) {
        return buildViews(c, false);
    }

    private static void updateTimeFormats(Context c, boolean is24modeChanged) {
        // Follows the system setting; "HH" gives hours 00-23 and "hh" gives 01-12.
        if (DateFormat.is24HourFormat(c)) {
            TimeFormatHelper.getInstance().setTimePattern("HH", "mm");
            is12Hour = false;
        } else {
            TimeFormatHelper.getInstance().setTimePattern("hh", "mm");
            is12Hour = true;
        }

        // "MMM" is the abbreviated month name and "dd" a two-digit day of month.
        TimeFormatHelper.getInstance().setDatePattern("MMM", "dd", "yyyy");
        TimeFormatHelper.getInstance().refresh(c);
        TimeFormatHelper.getInstance().setWeekPattern("EEE");
    }

    private static Bitmap renderBitmap(Context c) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(widgetWidth + 2 * padding, widgetHeight + 2 * padding,
                    Bitmap.Config.ARGB_8888);
        }

        if (canvas == null) {
            canvas = new Canvas(bitmap);
        }

        // The bitmap is reused, so it is cleared each time or the previous frame's text would show
        // under the new one.
        bitmap.eraseColor(Color.TRANSPARENT);

        drawContent(c);

        return bitmap;
    }

    private static void drawContent(Context c) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Decoded on every draw; all text positions below are fractions of this image's size, not
        // of the widget's.
        Bitmap original = BitmapFactory.decodeResource(c.getResources(), R.drawable.widget_bg_1);
        Matrix scaleTransform = new Matrix();
        // An identity scale, so the copy keeps the source image's size.
        scaleTransform.postScale(1f, 1f);
        Bitmap widgetBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), scaleTransform, true);

        int scaledWidth = widgetBitmap.getWidth();
        int scaledHeight = widgetBitmap.getHeight();
        // Centres the image in the padded area: a 1000x380 image in 1020x400 with 24 px padding
        // gives shiftX 34 and shiftY 34.
        int shiftX = padding + (widgetWidth - scaledWidth) / 2;
        int shiftY = padding + (widgetHeight - scaledHeight) / 2;
        int centerX = (widgetWidth / 2) + padding;
        int centerY = (widgetHeight / 2) + padding;

        canvas.drawBitmap(widgetBitmap, shiftX, shiftY, paint);

        String ampm = TimeFormatHelper.getInstance().getAmPm();
        String hour = TimeFormatHelper.getInstance().getHour();
        String min = TimeFormatHelper.getInstance().getMinute();
        String year = TimeFormatHelper.getInstance().getYear();
        String day = TimeFormatHelper.getInstance().getDay();
        String date = TimeFormatHelper.getInstance().getDate();
        String month = TimeFormatHelper.getInstance().getMonth();

        Rect bounds = new Rect();
        paint.setTypeface(TypefaceCache.get(c, c.getResources().getString(R.string.time_font_type)));

        // The time is drawn only when both hour and minute are non-empty.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(min)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(c.getResources().getDimension(R.dimen.time_font_size));
            paint.setColor(c.getResources().getColor(R.color.time_font_color));
            String hourString = hour + ":" + min;
            paint.getTextBounds(hourString, 0, hourString.length(), bounds);

            // Puts the baseline so the text is vertically centred on the image: height 380 and
            // text height 120 give 130 + 34 + 120 = 284.
            int hourY = ((scaledHeight - bounds.height()) / 2) + shiftY + bounds.height();
            canvas.drawText(hourString, (int) (scaledWidth * 10 / 100F) + shiftX, hourY, paint);
        }

        // AM/PM appears only in 12-hour mode, upper-cased, at 40% across and centred vertically
        // like the time.
        if (is12Hour && !TextUtils.isEmpty(ampm)) {
            ampm = ampm.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(TypefaceCache.get(c, c.getResources().getString(R.string.time_font_type)));
            paint.setTextSize(c.getResources().getDimension(R.dimen.ampm_font_size));
            paint.setColor(c.getResources().getColor(R.color.ampm_font_color));
            paint.getTextBounds(ampm, 0, ampm.length(), bounds);

            int ampmY = ((scaledHeight - bounds.height()) / 2) + shiftY + bounds.height();
            canvas.drawText(ampm, (int) (scaledWidth * 40 / 100F) + shiftX, ampmY, paint);
        }

        // Month, date and year below use the typeface named by ampm_font_type.
        paint.setTypeface(
                TypefaceCache.get(c, c.getResources().getString(R.string.ampm_font_type)));

        // All three parts are needed; month and day are upper-cased and joined by a comma with no
        // space.
        if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(day)) {
            month = month.toUpperCase();
            day = day.toUpperCase();
            String monthAndDay = month + "," + day;

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(c.getResources().getDimension(R.dimen.date_font_size));
            paint.setColor(c.getResources().getColor(R.color.time_font_color));
            paint.getTextBounds(monthAndDay, 0, monthAndDay.length(), bounds);

            // Adding the measured height puts the text's top about 35% down the image.
            int monthAndDayY = (int) (scaledHeight * 35 / 100F) + shiftY + bounds.height();
            canvas.drawText(monthAndDay, (int) (scaledWidth * 55 / 100F) + shiftX, monthAndDayY,
                    paint);

            paint.setTextSize(c.getResources().getDimension(R.dimen.day_font_size));
            paint.setColor(c.getResources().getColor(R.color.day_font_color));
            // bounds is reused, so each string is measured again before its position is computed.
            paint.getTextBounds(date, 0, date.length(), bounds);

            int dateY = (int) (scaledHeight * 35 / 100F) + shiftY + bounds.height();
            canvas.drawText(date, (int) (scaledWidth * 87 / 100F) + shiftX, dateY, paint);
        }

        // Year sits under the month line, at 55% across with its top about 55% down.
        if (!TextUtils.isEmpty(year)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(c.getResources().getDimension(R.dimen.year_font_size));
            paint.setColor(c.getResources().getColor(R.color.time_font_color));
            paint.getTextBounds(year, 0, year.length(), bounds);

            int yearY = (int) (scaledHeight * 55 / 100F) + shiftY + bounds.height();
            canvas.drawText(year, (int) (scaledWidth * 55 / 100F) + shiftX, yearY, paint);
        }
    }

    private static void pushViews(Context context, RemoteViews views) {
        ComponentName widget = new ComponentName(context, ClockWidgetProvider.class);
        // Updating by ComponentName replaces the views on all instances of this provider at once.
        AppWidgetManager.getInstance(context).updateAppWidget(widget, views);
    }

}
