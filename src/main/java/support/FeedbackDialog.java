/*
 * Titleless dialog built from the dialog_feedback layout; the caller fills the title, the message
 * and both buttons afterwards, by string resource id.
 */
package support;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.theme.R;

/**
 * A dialog with a title, a message and two buttons.
 */
public class FeedbackDialog extends Dialog {

    public FeedbackDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because Android throws when a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
    }

    public void setTitleText(int resId) {
        ((TextView) findViewById(R.id.feedback_title)).setText(resId);
    }

    public void setMessageText(int resId) {
        ((TextView) findViewById(R.id.feedback_message)).setText(resId);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setButton(R.id.feedback_positive, resId, listener);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setButton(R.id.feedback_negative, resId, listener);
    }

    /**
     * Used by both button setters; an id missing from dialog_feedback makes findViewById return
     * null, and setText then throws.
     */
    private void setButton(int id, int resId, View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(resId);
        button.setOnClickListener(listener);
    }
}
