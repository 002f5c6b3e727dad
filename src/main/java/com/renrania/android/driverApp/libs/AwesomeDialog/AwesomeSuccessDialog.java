/*
 * Configures the shared builder for two-button alerts, each setter forwarding to a helper with the
 * positive or negative button id and returning this. Unlike the info dialog, the constructor wires
 * neither button, so a button closes the dialog only after its click setter has been called.
 */
package com.renrania.android.driverApp.libs.AwesomeDialog;

import android.content.Context;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.libs.interfaces.Closure;

/**
 * Alert with a positive and a negative button; labels and actions follow the parameters.
 */
public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    public AwesomeSuccessDialog(Context context) {
        // Only the shared layout setup runs; no button gets a listener here.
        super(context);
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        setButtonBackgroundColor(R.id.dialog_positive_button, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonbackgroundColor(int colorRes) {
        setButtonBackgroundColor(R.id.dialog_negative_button, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        setButtonText(R.id.dialog_positive_button, text);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        setButtonText(R.id.dialog_negative_button, text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonTextColor(int colorRes) {
        setButtonTextColor(R.id.dialog_positive_button, colorRes);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonTextColor(int colorRes) {
        setButtonTextColor(R.id.dialog_negative_button, colorRes);
        return this;
    }

    /**
     * A null closure makes the positive button only close the dialog.
     */
    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        setButtonClick(R.id.dialog_positive_button, closure);
        return this;
    }

    /**
     * A null closure makes the negative button only close the dialog.
     */
    public AwesomeSuccessDialog setNegativeButtonClick(Closure closure) {
        setButtonClick(R.id.dialog_negative_button, closure);
        return this;
    }
}
