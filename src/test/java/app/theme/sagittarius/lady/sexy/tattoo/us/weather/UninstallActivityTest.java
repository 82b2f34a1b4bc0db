/*
 * Robolectric tests of UninstallActivity. Under zh it shows the uninstall dialog with QQ, Weibo
 * and close buttons; in the default locale it shows the feedback dialog. Each test starts the
 * activity through the package's launch intent, takes the latest dialog and reads started intents
 * from the application's queue.
 */
package app.theme.sagittarius.lady.sexy.tattoo.us.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UninstallActivityTest {

    private final Application context = HomeScreen.context();

    private UninstallActivity open() {
        // The manifest's launcher intent starts the activity with the same action and category
        // that a home screen tap gives.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(UninstallActivity.class, launch).setup().get();
    }

    @Test
    @Config(qualifiers = "+zh")
    public void uninstallDialogOpensQqAndWeiboAndCloses() {
        UninstallActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.uninstall_qq).performClick();
        // getNextStartedActivity removes intents from a queue in start order, so each check
        // consumes the intent of the click just before it.
        assertEquals("mqqopensdkapi", shadowOf(context).getNextStartedActivity().getData().getScheme());
        dialog.findViewById(R.id.uninstall_weibo).performClick();
        Intent weibo = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weibo.getAction());
        // Compared with the resource string, not a literal, so the test follows whatever link the
        // resources hold.
        assertEquals(context.getString(R.string.intrnal_uninstall_weibo_link), weibo.getDataString());

        dialog.findViewById(R.id.uninstall_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackDialogMailsThroughGmailOrCancels() {
        // Installs a package under the Gmail package name; the checks below expect the mail intent
        // to target it.
        PackageInfo gmail = new PackageInfo();
        gmail.packageName = "com.google.android.gm";
        shadowOf(context.getPackageManager()).installPackage(gmail);

        UninstallActivity activity = open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.feedback_positive).performClick();
        Intent mail = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        // The mail body must include Build.MODEL as the test environment reports it.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        // A second launch gives a new activity and dialog. The mail intent was already taken from
        // the queue, so the null below shows the negative button starts nothing.
        activity = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback_negative).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void homeActivitiesReachGetHomePackages() throws Exception {
        ComponentName launcher = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        // A home activity needs MAIN, HOME and DEFAULT to match a home query, and getHomePackages
        // is called with no context passed in.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, home);

        assertTrue(UninstallActivity.getHomePackages().contains("com.example.launcher"));
    }
}
