/*
 * getInstance ignores its context and builds the single instance under the class lock.
 */
package support;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for an outside analytics service, which is not to be had here: it only logs what it
 * is given.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static Analytics instance;

    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "resume " + activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "pause " + activity.getLocalClassName());
    }

    public void addHomePackage(String packageName) {
        Log.i(TAG, "home package " + packageName);
    }
}
