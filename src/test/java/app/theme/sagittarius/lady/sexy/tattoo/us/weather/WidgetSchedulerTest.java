/*
 * Checks WidgetScheduler's minute alarm: the first placed widget schedules it, firing it redraws
 * with the current battery, and it is cancelled only after widgets of both kinds are gone. Both
 * tests use the ShadowAlarmManager of the application context.
 */
package app.theme.sagittarius.lady.sexy.tattoo.us.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetSchedulerTest {

    private final Context context = HomeScreen.context();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void firstWidgetSetsAMinuteAlarmThatRedrawsTheWidgets() throws Exception {
        HomeScreen.place(ClockWidgetProvider.class, R.layout.widget_main);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(60000L, alarm.getIntervalMs());
        // The first trigger must fall on a whole minute: 120,000 ms gives remainder 0, while
        // 90,000 would give 30,000.
        assertEquals(0L, alarm.getTriggerAtMs() % 60000L);

        HomeScreen.setBattery(42, 100);
        alarms.fireAlarm(alarm);
        // The alarm's broadcast is handled only when the main looper idles, so onReceive runs
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, ColumnClockWidgetProvider.batteryPercent);
    }

    @Test
    public void alarmStopsOnlyWhenNoWidgetOfEitherKindIsLeft() throws Exception {
        int clock = HomeScreen.place(ClockWidgetProvider.class, R.layout.widget_main);
        int column = HomeScreen.place(ColumnClockWidgetProvider.class, R.layout.widget_main_3);

        remove(clock);
        // The column widget is still placed, so disable keeps the alarm.
        assertNotNull(alarms.peekNextScheduledAlarm());
        remove(column);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    /** Removes the instance, then sends its provider the broadcast for its last one. */
    private void remove(int id) {
        AppWidgetProvider provider = HomeScreen.widgets().getAppWidgetProviderFor(id);
        // The shadow keeps placed widgets in its private widgetInfos map, keyed by id; removing
        // the id there stops getAppWidgetIds from counting it when disable checks.
        Map<Integer, ?> placed = ReflectionHelpers.getField(HomeScreen.widgets(), "widgetInfos");
        placed.remove(id);
        // Sent after the removal, so the placement check already sees the instance gone, just as a
        // real host sends DISABLED only when a provider's last instance is removed.
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
    }
}
