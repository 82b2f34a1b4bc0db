/*
 * A confirm click first calls sendFeedback on the UninstallActivity, then runs the inherited
 * dismiss and finish.
 */
package support;

import android.view.View;

import app.theme.sagittarius.lady.sexy.tattoo.us.weather.UninstallActivity;

/**
 * Sends the feedback mail, then closes like Cancel.
 */
public class FeedbackConfirmListener extends FeedbackCancelListener {

    public FeedbackConfirmListener(UninstallActivity activity, FeedbackDialog dialog) {
        super(activity, dialog);
    }

    @Override
    public void onClick(View view) {
        ((UninstallActivity) activity).sendFeedback();
        // Runs after sendFeedback, so the activity is still running while the mail is sent.
        super.onClick(view);
    }
}
