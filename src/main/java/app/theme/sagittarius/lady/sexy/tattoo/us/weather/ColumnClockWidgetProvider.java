/*
 * Draws a four-column clock widget, with a value above a label in each column, into one shared
 * bitmap and pushes it to all instances of this provider. updateWidgets receives a battery value,
 * and buildViews has updateTimeFormats set the time patterns and store that value in
 * batteryPercent. renderBitmap then clears the reused bitmap and drawContent paints the
 * background, three separator bars, the labels MONTH, HOURS, MINUTES and BATTERY, and the day,
 * hour, minute and battery values. The bitmap, canvas, click intent, is12Hour and batteryPercent
 * are static state shared across calls. onEnabled and onDisabled start and stop WidgetScheduler,
 * and onDisabled frees the bitmap.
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

public class ColumnClockWidgetProvider extends AppWidgetProvider {

    /**
     * Set after the first attempt, so createClickIntent runs at most once per process even if it
     * returned null.
     */
    private static boolean pendingIntentReady = false;
    /**
     * Allocated lazily in renderBitmap with padding on every side, then reused on each render
     * until recycled.
     */
    private static Bitmap bitmap;
    /**
     * Tied to bitmap and dropped with it, so a new canvas is made for the next bitmap.
     */
    private static Canvas canvas;
    private static PendingIntent clickPendingIntent;

    /**
     * A screen 1080 wide gives maxWidgetWidth 1200 and ratio about 1.111. widgetWidth is then about
     * 1200 and widgetHeight about 400. A screen 720 wide gives 1000, about 666 and about 266.
     */
    private static final float maxWidgetWidth = ScreenUtils.getScreenWidth() > 1000 ? 1200F : 1000F;
    private static final float scale = 400F / maxWidgetWidth;
    private static final float ratio = maxWidgetWidth / 1080F;
    /**
     * Wide screens are capped: 1440 * 1.111 is about 1600, so width stays 1200.
     */
    private static final int widgetWidth = Math.min((int) (ScreenUtils.getScreenWidth() * ratio),
            (int) (maxWidgetWidth));
    private static final int widgetHeight = (int) (widgetWidth * scale);
    private static final int padding = ScreenUtils.dpToPx(8F);

    private static boolean is12Hour = false;
    private static String[] weekDays =
            new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Holds the last value passed to updateWidgets; drawContent reads it after updateTimeFormats
     * has stored it.
     */
    public static int batteryPercent = 0;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraw is left to WidgetUpdateService; the ids are unused because pushViews updates by
        // component.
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
        // Called when the last instance goes away; the bitmap is freed so a later render allocates
        // a new one.
        recycleBitmaps();
        WidgetScheduler.disable(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * battery is drawn as is in the fourth column with no range check, so 57 shows as "57".
     */
    public static void updateWidgets(Context context,int battery) {
        // The battery value reaches drawContent only through batteryPercent, set during
        // buildViews.
        RemoteViews views = buildViews(context,battery);
        pushViews(context, views);
    }

    private static void recycleBitmaps() {
        // Nulling the fields after recycling makes renderBitmap build a new bitmap and canvas next
        // time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        if (canvas != null) {
            canvas = null;
        }
    }

    private static RemoteViews buildViews(Context c,int battery) {
        // Uses its own layout and view ids (widget_3, widget_clock_3), separate from the
        // single-row clock.
        RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.widget_main_3);
        // Runs before rendering so the patterns, is12Hour and batteryPercent are current when
        // drawContent reads them.
        updateTimeFormats(c,battery);

        views.setImageViewBitmap(R.id.widget_3, renderBitmap(c));

        if (!pendingIntentReady) {
            clickPendingIntent = WidgetIntents.createClickIntent(c);
            pendingIntentReady = true;
        }

        // No click action is attached if createClickIntent returned null.
        if (clickPendingIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_clock_3, clickPendingIntent);
        }

        return views;
    }

    private static void updateTimeFormats(Context c,int battery) {
        if (DateFormat.is24HourFormat(c)) {
            TimeFormatHelper.getInstance().setTimePattern("HH", "mm");
            is12Hour = false;
        } else {
            TimeFormatHelper.getInstance().setTimePattern("hh", "mm");
            is12Hour = true;
        }

        batteryPercent = battery;

        // "MM" is a two-digit month number and "d" a day of month without padding; "EEEE" below is
        // the full weekday name.
        TimeFormatHelper.getInstance().setDatePattern("MM", "d", "yyyy");
        TimeFormatHelper.getInstance().refresh(c);
        TimeFormatHelper.getInstance().setWeekPattern("EEEE");
    }

    private static Bitmap renderBitmap(Context c) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(widgetWidth + 2 * padding, widgetHeight + 2 * padding,
                    Bitmap.Config.ARGB_8888);
        }

        if (canvas == null) {
            canvas = new Canvas(bitmap);
        }

        // Cleared on every render because the same bitmap is reused and old text would otherwise
        // remain.
        bitmap.eraseColor(Color.TRANSPARENT);

        drawContent(c);

        return bitmap;
    }

    private static void drawContent(Context c) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Decoded on each draw; every coordinate below is a percentage of this image's size plus
        // shiftX or shiftY.
        Bitmap original = BitmapFactory.decodeResource(c.getResources(), R.drawable.widget_bg_3);
        Matrix scaleTransform = new Matrix();
        scaleTransform.postScale(1f, 1f);
        Bitmap widgetBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), scaleTransform, true);

        int scaledWidth = widgetBitmap.getWidth();
        int scaledHeight = widgetBitmap.getHeight();
        // Centres the image inside the padded area, e.g. 1180x380 in 1200x400 with 24 px padding
        // gives 34 and 34.
        int shiftX = padding + (widgetWidth - scaledWidth) / 2;
        int shiftY = padding + (widgetHeight - scaledHeight) / 2;

        canvas.drawBitmap(widgetBitmap, shiftX, shiftY, paint);

        String hour = TimeFormatHelper.getInstance().getHour();
        String min = TimeFormatHelper.getInstance().getMinute();
        String day = TimeFormatHelper.getInstance().getDay();

        Rect bounds = new Rect();

        // A separate fill paint for the bars, so the text paint's settings don't affect them.
        Paint item = new Paint();
        item.setStyle(Paint.Style.FILL);
        item.setColor(c.getResources().getColor(R.color.white));

        // three thin vertical separators between the columns
        int x = (int) (scaledWidth * 24 / 100F) +  shiftX;
        // Bars run from 30% to 75% of the image height.
        int y = (int)(scaledHeight * 30 / 100F ) + shiftY;
        // Each bar is 3 dp wide, starting at its percentage mark.
        int x2 = x + ScreenUtils.dpToPx(3F);
        int y2 = (int) (scaledHeight * 75 / 100F) + shiftY;

        canvas.drawRect(x,y,x2,y2,item);

        // Bars sit at 24%, 49% and 74%, between the column centres at 15%, 35%, 62% and 85%.
        x = (int) (scaledWidth * 49 / 100F) +  shiftX;
        x2 = x + ScreenUtils.dpToPx(3F);

        canvas.drawRect(x,y,x2,y2,item);

        x = (int) (scaledWidth * 74 / 100F) +  shiftX;
        x2 = x + ScreenUtils.dpToPx(3F);

        canvas.drawRect(x,y,x2,y2,item);

        // Centre alignment makes each x value the middle of its column.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(TypefaceCache.get(c, c.getResources().getString(R.string.zimu_font_type_3)));
        paint.setTextSize(c.getResources().getDimension(R.dimen.zimu_size_3));
        paint.setColor(c.getResources().getColor(R.color.mon_color_3));

        String mon = "MONTH";
        paint.getTextBounds(mon, 0, mon.length(), bounds);
        // Adding the measured height puts the label's top about 60% down the image.
        int monY = (int) (scaledHeight * 60 / 100F) + shiftY + bounds.height();
        canvas.drawText(mon,  (int) (scaledWidth * 15 / 100F) + shiftX,monY, paint);



        // HOURS and MINUTES use time_font_color, while MONTH and BATTERY use mon_color_3.
        paint.setColor(c.getResources().getColor(R.color.time_font_color));

        mon = "HOURS";
        paint.getTextBounds(mon, 0, mon.length(), bounds);
        monY = (int) (scaledHeight * 60 / 100F) + shiftY + bounds.height();
        canvas.drawText(mon,  (int) (scaledWidth * 35 / 100F) + shiftX,monY, paint);

        paint.setColor(c.getResources().getColor(R.color.time_font_color));

        mon = "MINUTES";
        paint.getTextBounds(mon, 0, mon.length(), bounds);
        monY = (int) (scaledHeight * 60 / 100F) + shiftY + bounds.height();
        canvas.drawText(mon,  (int) (scaledWidth * 62 / 100F) + shiftX,monY, paint);

        paint.setColor(c.getResources().getColor(R.color.mon_color_3));

        mon = "BATTERY";
        paint.getTextBounds(mon, 0, mon.length(), bounds);
        monY = (int) (scaledHeight * 60 / 100F) + shiftY + bounds.height();
        canvas.drawText(mon,  (int) (scaledWidth * 85 / 100F) + shiftX,monY, paint);

        // The values above the labels use the suzi_font_type_3 typeface instead of the label
        // typeface.
        paint.setTypeface(TypefaceCache.get(c, c.getResources().getString(R.string.suzi_font_type_3)));

        // Hour and minute are drawn only when both are non-empty, each measured separately so its
        // top sits about 30% down.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(min)) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(c.getResources().getDimension(R.dimen.suzi_size_3));
            paint.setColor(c.getResources().getColor(R.color.hour_color_3));
            paint.getTextBounds(hour, 0, hour.length(), bounds);

            int hourY = (int)(scaledHeight * 30 / 100F)  + shiftY + bounds.height();
            canvas.drawText(hour,  (int) (scaledWidth * 35 / 100F) + shiftX,hourY, paint);

            paint.getTextBounds(min, 0, min.length(), bounds);
            int minY = (int)(scaledHeight * 30 / 100F)  + shiftY + bounds.height();
            canvas.drawText(min,  (int) (scaledWidth * 62 / 100F) + shiftX,minY, paint);


        }

        // getDay's text goes in the first column, above the MONTH label.
        if (!TextUtils.isEmpty(day)) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(c.getResources().getDimension(R.dimen.suzi_size_3));
            paint.setColor(c.getResources().getColor(R.color.mon_color_3));
            paint.getTextBounds(day, 0, day.length(), bounds);

            int dayY = (int)(scaledHeight * 30 / 100F)  + shiftY + bounds.height();
            canvas.drawText(day, (int) (scaledWidth * 15 / 100F) + shiftX, dayY, paint);
        }

        // Battery is drawn on every call with no emptiness check, since an int always yields text.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(c.getResources().getDimension(R.dimen.suzi_size_3));
        paint.setColor(c.getResources().getColor(R.color.mon_color_3));
        // The int becomes its decimal text, so 57 gives "57" with no percent sign.
        String batteryText = batteryPercent+"";
        paint.getTextBounds(batteryText, 0, batteryText.length(), bounds);

        int batteryY = (int)(scaledHeight * 30 / 100F)  + shiftY + bounds.height();
        canvas.drawText(batteryText, (int) (scaledWidth * 85 / 100F) + shiftX, batteryY, paint);
    }

    private static void pushViews(Context context, RemoteViews views) {
        // updateAppWidget with a ComponentName replaces the views of every instance of this
        // provider.
        ComponentName widget = new ComponentName(context, ColumnClockWidgetProvider.class);
        AppWidgetManager.getInstance(context).updateAppWidget(widget, views);
    }
}
