/*
 * Adds nothing to FeedbackCancelListener: a click dismisses the given dialog, then finishes the
 * activity.
 */
package support;

import android.app.Activity;
import android.app.Dialog;

/**
 * Closes the uninstall dialog and finishes the activity.
 */
public class UninstallCloseListener extends FeedbackCancelListener {

    public UninstallCloseListener(Activity activity, Dialog dialog) {
        super(activity, dialog);
    }
}
