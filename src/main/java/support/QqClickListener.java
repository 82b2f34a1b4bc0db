/*
 * A click only delegates: it reads the key through the activity's resources and passes it to
 * openQq, which the tests expect to start an mqqopensdkapi intent.
 */
package support;

import android.view.View;

import app.theme.R;
import app.theme.sagittarius.lady.sexy.tattoo.us.weather.UninstallActivity;

/**
 * Opens the QQ group whose key is the qq_group_key string.
 */
public class QqClickListener implements View.OnClickListener {

    private final UninstallActivity activity;

    public QqClickListener(UninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openQq(activity.getString(R.string.qq_group_key));
    }
}
