/*
 * onCreate stores the application context in a static field that get hands out, so get returns
 * null until onCreate has run.
 */
package support;

import android.app.Application;
import android.content.Context;

/**
 * The application class named in the manifest; keeps the application context for code that has
 * no context of its own.
 */
public class AppContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
