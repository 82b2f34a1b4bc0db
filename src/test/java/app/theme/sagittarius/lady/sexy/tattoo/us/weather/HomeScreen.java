/*
 * Test helpers built on Robolectric's shadows: the application context, the widget manager shadow,
 * a fake clock app, a sticky battery intent, widget placement and bitmap reading. Providers read
 * the battery while they draw, so call setBattery before place when a drawing should show that
 * level.
 */
package app.theme.sagittarius.lady.sexy.tattoo.us.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.provider.AlarmClock;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/**
 * What the phone and its home screen do for the tests and RunApp.
 */
final class HomeScreen {

    /**
     * Made-up activity that installClockApp registers for ACTION_SHOW_ALARMS, so that
     * WidgetIntents finds a handler.
     */
    static final ComponentName CLOCK_APP = new ComponentName("com.example.clock", "com.example.clock.Alarms");

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static WidgetManagerShadow widgets() {
        return Shadow.extract(AppWidgetManager.getInstance(context()));
    }

    static void installClockApp() {
        IntentFilter filter = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        // Implicit activity resolution only matches filters that carry CATEGORY_DEFAULT, so
        // without this the clock app is not found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(CLOCK_APP);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(CLOCK_APP, filter);
    }

    static void setBattery(int level, int scale) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, scale);
        // Sticky, so registerReceiver(null, ...) in WidgetUpdateService gets this intent until
        // another one is sent.
        context().sendStickyBroadcast(battery);
    }

    /**
     * Places one instance, with a clock app installed: the first one placed gets the enabled
     * broadcast, each one the update broadcast.
     */
    static int place(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        installClockApp();
        return widgets().createWidget(provider, layout);
    }

    static Bitmap picture(int widgetId, int imageViewId) {
        ImageView image = widgets().getViewFor(widgetId).findViewById(imageViewId);
        // Expects the widget image to hold a BitmapDrawable; any other drawable makes the cast
        // throw.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }
}
