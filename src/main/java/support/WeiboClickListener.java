/*
 * Hands a click to the activity's openWeibo, which the tests expect to start ACTION_VIEW on the
 * intrnal_uninstall_weibo_link string.
 */
package support;

import android.view.View;

import app.theme.sagittarius.lady.sexy.tattoo.us.weather.UninstallActivity;

public class WeiboClickListener implements View.OnClickListener {

    private final UninstallActivity activity;

    public WeiboClickListener(UninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openWeibo();
    }
}
