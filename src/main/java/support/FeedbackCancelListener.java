/*
 * Click listener that dismisses the dialog it was given, then finishes the activity; subclasses
 * reuse the protected fields and this order.
 */
package support;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog and finishes the activity.
 */
public class FeedbackCancelListener implements View.OnClickListener {

    protected final Activity activity;
    protected final Dialog dialog;

    public FeedbackCancelListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
