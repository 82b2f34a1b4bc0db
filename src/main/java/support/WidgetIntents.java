/*
 * Wraps ACTION_SHOW_ALARMS in a PendingIntent only when some activity can take it.
 */
package support;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

/**
 * What a tap on a clock widget opens.
 */
public class WidgetIntents {

    /**
     * Opens the device's clock app, or null when no app shows alarms.
     */
    public static PendingIntent createClickIntent(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        // Needed because a widget tap starts the activity from outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and an equal intent give the same PendingIntent on every call, and
        // FLAG_IMMUTABLE keeps its intent fixed.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
