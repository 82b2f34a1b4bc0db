/*
 * Draws the clock widget, then the column widget with a battery percent that is read afresh from
 * the sticky battery intent on every call.
 */
package app.theme.sagittarius.lady.sexy.tattoo.us.weather;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Draws both widgets now; the column widget shows the battery percent.
 */
public class WidgetUpdateService {

    public static void update(Context context) {
        ClockWidgetProvider.updateWidgets(context);
        ColumnClockWidgetProvider.updateWidgets(context, batteryPercent(context));
    }

    /**
     * From the sticky battery broadcast; 0 when there is none.
     */
    private static int batteryPercent(Context context) {
        // A null receiver registers nothing and only returns the current sticky intent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Multiplying before dividing keeps integer precision: level 30 of scale 60 gives 3000 /
        // 60 = 50, and level 1 of scale 3 gives 33.
        return level * 100 / scale;
    }
}
