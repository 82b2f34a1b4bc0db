/*
 * enable sets a repeating RTC alarm that starts at the next whole minute. Each firing reaches
 * onReceive, which redraws both widgets. disable cancels the alarm only after the last widget of
 * either kind is gone. Both build their PendingIntent through tick, and that shared intent is how
 * cancel finds the alarm.
 */
package support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.theme.sagittarius.lady.sexy.tattoo.us.weather.ClockWidgetProvider;
import app.theme.sagittarius.lady.sexy.tattoo.us.weather.ColumnClockWidgetProvider;
import app.theme.sagittarius.lady.sexy.tattoo.us.weather.WidgetUpdateService;

/**
 * The minute tick shared by both widgets: a repeating alarm whose broadcast comes back here and
 * redraws them.
 */
public class WidgetScheduler extends BroadcastReceiver {

    private static final long MINUTE = 60 * 1000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUpdateService.update(context);
    }

    public static void enable(Context context) {
        // Rounds up to the next whole minute: 90,000 ms gives (1 + 1) × 60,000 = 120,000, and a
        // time exactly on a minute still moves one minute ahead.
        long nextMinute = (System.currentTimeMillis() / MINUTE + 1) * MINUTE;
        // RTC does not wake a sleeping device, and setting an equal PendingIntent again replaces
        // the earlier alarm instead of adding a second one.
        alarmManager(context).setRepeating(AlarmManager.RTC, nextMinute, MINUTE, tick(context));
    }

    /**
     * Stops the tick only when no instance of either widget is left.
     */
    public static void disable(Context context) {
        if (!isPlaced(context, ClockWidgetProvider.class)
                && !isPlaced(context, ColumnClockWidgetProvider.class)) {
            // Matches because tick rebuilds an equal intent with the same request code.
            alarmManager(context).cancel(tick(context));
        }
    }

    private static boolean isPlaced(Context context, Class<?> provider) {
        ComponentName name = new ComponentName(context, provider);
        return AppWidgetManager.getInstance(context).getAppWidgetIds(name).length > 0;
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent tick(Context context) {
        Intent intent = new Intent(context, WidgetScheduler.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
