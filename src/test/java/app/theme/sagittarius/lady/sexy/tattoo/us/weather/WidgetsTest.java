/*
 * Places widgets under Robolectric and checks their bitmaps by counting pixels that exactly equal
 * a color resource. The tests cover AM/PM text that follows the 12/24 hour setting, the battery
 * column that changes with the level, the weekday pattern the providers leave in TimeFormatHelper,
 * and the tap intent.
 */
package app.theme.sagittarius.lady.sexy.tattoo.us.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.provider.AlarmClock;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.TimeFormatHelper;
import support.WidgetIntents;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Application context = HomeScreen.context();

    @Test
    public void clockWidgetDrawsTimeDateAndAmPmOnlyIn12HourMode() throws Exception {
        // Set before placing, so the first drawing is in 12 hour mode; the same id is drawn again
        // after the switch to 24.
        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
        int id = HomeScreen.place(ClockWidgetProvider.class, R.layout.widget_main);
        Bitmap picture = HomeScreen.picture(id, R.id.widget);
        // Only exact matches count, so blended edge pixels are missed, but any count above zero
        // shows that text was drawn in that color.
        assertTrue(count(picture, R.color.time_font_color) > 0);
        assertTrue(count(picture, R.color.day_font_color) > 0);
        assertTrue(count(picture, R.color.ampm_font_color) > 0);

        Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
        WidgetUpdateService.update(context);
        assertEquals(0, count(HomeScreen.picture(id, R.id.widget), R.color.ampm_font_color));
    }

    @Test
    public void columnWidgetShowsBatteryPercentInItsFourthColumn() throws Exception {
        // 30 of 60 gives 3000 / 60 = 50, which the next assert reads back.
        HomeScreen.setBattery(30, 60);
        int id = HomeScreen.place(ColumnClockWidgetProvider.class, R.layout.widget_main_3);
        assertEquals(50, ColumnClockWidgetProvider.batteryPercent);
        Bitmap picture = HomeScreen.picture(id, R.id.widget_3);
        // Copied into a new array, so the 50 percent pixels survive the later redraw.
        int[] fifty = batteryColumn(picture);

        HomeScreen.setBattery(100, 100);
        WidgetUpdateService.update(context);
        assertEquals(100, ColumnClockWidgetProvider.batteryPercent);
        assertNotEquals(count(fifty, R.color.mon_color_3), count(batteryColumn(picture), R.color.mon_color_3));
    }

    @Test
    public void weekdayFollowsThePatternSetAfterRefresh() throws Exception {
        HomeScreen.place(ColumnClockWidgetProvider.class, R.layout.widget_main_3);
        // The column widget leaves the full weekday, such as Monday; Locale.US matches the
        // helper's own locale.
        String full = new SimpleDateFormat("EEEE", Locale.US).format(new Date());
        assertEquals(full, TimeFormatHelper.getInstance().getDay());

        ClockWidgetProvider.updateWidgets(context);
        // Once the clock widget has drawn, the result is the three-letter form, such as Mon.
        assertEquals(full.substring(0, 3), TimeFormatHelper.getInstance().getDay());
    }

    @Test
    public void tapOpensTheClockAppAndNoHandlerWithoutOne() throws Exception {
        int id = HomeScreen.place(ClockWidgetProvider.class, R.layout.widget_main);
        // The click fires the widget's PendingIntent, which resolves because place installed the
        // clock app.
        HomeScreen.widgets().getViewFor(id).findViewById(R.id.widget_clock).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(context).getNextStartedActivity().getAction());

        shadowOf(context.getPackageManager()).removeActivity(HomeScreen.CLOCK_APP);
        // With the clock activity removed, nothing resolves ACTION_SHOW_ALARMS, so no
        // PendingIntent is made.
        assertNull(WidgetIntents.createClickIntent(context));
    }

    private int count(Bitmap picture, int colorId) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return count(pixels, colorId);
    }

    private int count(int[] pixels, int colorId) {
        // Resolves the resource to ARGB, so a pixel must match all four channels, alpha included.
        int color = context.getColor(colorId);
        int found = 0;
        for (int pixel : pixels) {
            if (pixel == color) {
                found++;
            }
        }
        return found;
    }

    /** The pixels right of the third separator, which stands at 74% of the background. */
    private static int[] batteryColumn(Bitmap picture) {
        // Starts at three quarters of the width, just right of the separator at 74%: a picture 400
        // px wide gives a left edge of 300 and a width of 100.
        int left = picture.getWidth() * 3 / 4;
        int width = picture.getWidth() - left;
        int[] pixels = new int[width * picture.getHeight()];
        // The stride equals the copied width, so the rows are packed back to back in the array.
        picture.getPixels(pixels, 0, width, left, 0, width, picture.getHeight());
        return pixels;
    }
}
