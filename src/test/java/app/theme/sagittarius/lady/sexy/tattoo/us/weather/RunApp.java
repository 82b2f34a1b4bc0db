/*
 * Order matters. The battery is set to 76 before placing, so the column widget draws that level.
 * openApp runs first in the default locale, which gives the feedback dialog, then again under zh,
 * which gives the uninstall dialog.
 */
package app.theme.sagittarius.lady.sexy.tattoo.us.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone does: places both widgets, opens the app in the default locale and
 * in zh, and writes what each shows to target/ as PNG. Run: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        HomeScreen.setBattery(76, 100);
        int clock = HomeScreen.place(ClockWidgetProvider.class, R.layout.widget_main);
        save("widget_clock.png", HomeScreen.picture(clock, R.id.widget));
        int column = HomeScreen.place(ColumnClockWidgetProvider.class, R.layout.widget_main_3);
        save("widget_column.png", HomeScreen.picture(column, R.id.widget_3));
        save("dialog_feedback.png", openApp());
        // The leading "+" adds zh to the current qualifiers instead of replacing them, and the
        // next activity launched uses the zh resources.
        RuntimeEnvironment.setQualifiers("+zh");
        save("dialog_uninstall.png", openApp());
    }

    private static Bitmap openApp() {
        Application context = HomeScreen.context();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives the activity through create, start and resume until it is visible; idling
        // the main looper then runs posted work before the latest dialog is fetched.
        Robolectric.buildActivity(UninstallActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Sized from the decor view's laid-out width and height; createBitmap throws if either is
        // zero.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        return picture;
    }

    private static void save(String name, Bitmap picture) throws Exception {
        // Relative to the working directory, and FileOutputStream fails if the target folder does
        // not exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file.getAbsolutePath());
    }
}
