/*
 * Provider-wide updates become per-id updates, so the tests' bitmaps read by id show what each
 * provider drew.
 */
package app.theme.sagittarius.lady.sexy.tattoo.us.weather;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric ignores updateAppWidget(ComponentName, RemoteViews); this hands it on to the ids of
 * that provider, as the widget service does.
 */
@Implements(AppWidgetManager.class)
public class WidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // getAppWidgetIds lists only placed instances, so a provider with none gets an empty array
        // and no view changes.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
