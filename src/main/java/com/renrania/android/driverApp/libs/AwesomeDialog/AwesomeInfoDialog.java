/*
 * Configures the shared builder for an alert with only the neutral button; each setter forwards to
 * a helper with that button's id and returns this for chaining. The constructor wires the neutral
 * button with no action, so it closes the dialog even when setNeutralButtonClick is never called.
 */
package com.renrania.android.driverApp.libs.AwesomeDialog;

import android.content.Context;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.libs.interfaces.Closure;

/**
 * Alert with one neutral button.
 */
public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    public AwesomeInfoDialog(Context context) {
        super(context);
        setButtonClick(R.id.dialog_neutral_button, null);
    }

    public AwesomeInfoDialog setNeutralButtonbackgroundColor(int colorRes) {
        setButtonBackgroundColor(R.id.dialog_neutral_button, colorRes);
        return this;
    }

    public AwesomeInfoDialog setNeutralButtonText(String text) {
        setButtonText(R.id.dialog_neutral_button, text);
        return this;
    }

    public AwesomeInfoDialog setNeutralButtonTextColor(int colorRes) {
        setButtonTextColor(R.id.dialog_neutral_button, colorRes);
        return this;
    }

    /**
     * Replaces the close-only listener set in the constructor; the closure runs, then the dialog
     * closes.
     */
    public AwesomeInfoDialog setNeutralButtonClick(Closure closure) {
        setButtonClick(R.id.dialog_neutral_button, closure);
        return this;
    }
}
