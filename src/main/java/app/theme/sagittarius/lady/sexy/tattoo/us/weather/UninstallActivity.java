/*
 * Shows one of two dialogs chosen by a string resource, and reports its lifecycle and the device's
 * home-launcher packages to Analytics. onCreate reads R.string.internal: "true" opens a
 * non-cancelable custom dialog with QQ, Weibo and close buttons, and "false" opens a feedback
 * dialog. The public helpers sendFeedback, openQq and openWeibo start external apps and swallow
 * any launch failure. onResume and onPause report to Analytics, and each resume also re-reports
 * every package that handles the home intent.
 */
package app.theme.sagittarius.lady.sexy.tattoo.us.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.theme.R;
import support.Analytics;
import support.AppContext;
import support.FeedbackCancelListener;
import support.FeedbackConfirmListener;
import support.FeedbackDialog;
import support.PackageUtils;
import support.QqClickListener;
import support.UninstallCloseListener;
import support.WeiboClickListener;

public class UninstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_none);
        String internal = this.getResources().getString(R.string.internal);
        // Any value other than "true" or "false" shows no dialog, leaving only the empty layout.
        if (null != internal && internal.equals("true")) {
            showUninstallDialog();
        } else if (internal.equals("false")) {
            showFeedbackDialog();
        }
    }

    public void sendFeedback() {
        // Builds a plain-text send intent whose body includes the device brand and model through a
        // formatted string resource.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_title));
        String model = Build.BRAND + " " + Build.MODEL;
        String message = getString(R.string.feedback_email_context, model);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
        intent.setType("text/plain");
        // Prefers the Gmail package, then the stock email app; if neither is installed no package
        // is set and the system picks a handler.
        if (PackageUtils.isInstalled(UninstallActivity.this, "com.google.android.gm")) {
            intent.setPackage("com.google.android.gm");
        } else if (PackageUtils.isInstalled(UninstallActivity.this, "com.android.email")) {
            intent.setPackage("com.android.email");
        }
        // NEW_TASK lets the mail app start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed launch, e.g. no app handling ACTION_SEND, is swallowed and nothing is shown.
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void showFeedbackDialog() {
        // Both listeners get this activity and the dialog, so they can act on either.
        final FeedbackDialog dialog = new FeedbackDialog(this);

        dialog.setPositiveButton(R.string.feedback_ok, new FeedbackConfirmListener(this, dialog));
        dialog.setNegativeButton(R.string.btn_cancel, new FeedbackCancelListener(this, dialog));
        dialog.setTitleText(R.string.uninstall_title);
        dialog.setMessageText(R.string.uninstall_feedback);
        dialog.show();
    }

    public void showUninstallDialog() {
        AlertDialog uninstallDialog = new AlertDialog.Builder(UninstallActivity.this).create();
        // Non-cancelable, so back and outside touches don't dismiss it; only the close button's
        // listener, which holds the dialog, can.
        uninstallDialog.setCancelable(false);
        uninstallDialog.show();
        // Called after show() so the custom layout replaces the content the dialog sets up when
        // shown.
        uninstallDialog.getWindow().setContentView(R.layout.activity_uninstall);
        uninstallDialog.getWindow().findViewById(R.id.uninstall_qq)
                .setOnClickListener(
                    new QqClickListener(this));

        uninstallDialog.getWindow().findViewById(R.id.uninstall_weibo)
                .setOnClickListener(
                    new WeiboClickListener(this));

        uninstallDialog.getWindow().findViewById(R.id.uninstall_close)
                .setOnClickListener(
                    new UninstallCloseListener(this ,uninstallDialog));
    }

    public boolean openQq(String key) {
        boolean result = false;
        Intent intent = new Intent();
        // key is appended unescaped to the end of the URI.
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        // Returns true only if startActivity did not throw, e.g. when no app handles the URI.
        try {
            startActivity(intent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }


    public boolean openWeibo() {
        boolean result = false;
         // The target URL comes from a string resource and opens with ACTION_VIEW; false means the
         // launch threw.
         String url = this.getResources().getString(R.string.intrnal_uninstall_weibo_link);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics analytics = Analytics.getInstance(getApplicationContext());
        analytics.onResume(this);
        // Runs on every resume, so the same home packages are reported again each time.
        notifyHomePackages();
    }


    public static void notifyHomePackages() {
        for (String homePkg : getHomePackages()) {
            notifyHomePackage(homePkg);
        }
    }

    /**
     * Collects the package of each activity that matches MAIN plus HOME with MATCH_DEFAULT_ONLY; a
     * package with two such activities appears twice.
     */
    public static ArrayList<String> getHomePackages() {
        ArrayList<String> packages = new ArrayList<String>();
        try {
            PackageManager manager = AppContext.get().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final List<ResolveInfo> homeActivities =
                    manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);


            Iterator<ResolveInfo> iter = homeActivities.iterator();
            while (iter.hasNext()) {
                ResolveInfo info = iter.next();
                packages.add(info.activityInfo.packageName);
            }
        } catch (Exception e) {
        }
        return packages;
    }

    public static void notifyHomePackage(String pkg) {
        // Uses the application-wide context from AppContext, so it needs no activity and works
        // from static code.
        Analytics analytics = Analytics.getInstance(AppContext.get());
        analytics.addHomePackage(pkg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics analytics = Analytics.getInstance(getApplicationContext());
        // Paired with analytics.onResume in onResume, so each visible period is reported as a
        // resume/pause pair.
        analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
