/*
 * dpToPx rounds to the nearest pixel: at density 2.0, 1.3 dp gives 2.6, which becomes 3 px.
 */
package support;

import android.content.res.Resources;

/**
 * Screen measures from the system display metrics, so no context is needed.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
