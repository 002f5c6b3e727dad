/*
 * Builds and shows a one-button info dialog in one static call: title and message are set first,
 * then the LightSwitch value picks the background colour, icon and text colour, and last the
 * closure is attached to the neutral button before the dialog is shown.
 */
package com.renrania.android.driverApp.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.libs.AwesomeDialog.AwesomeInfoDialog;
import com.renrania.android.driverApp.libs.interfaces.Closure;

/**
 * One-button dialogs of the bidding screens. Unlike SweetAlertUtils.showAlert the dialog cannot
 * be cancelled, so its button, and with it the closure, is the only way out.
 */
public class AwesomeDialogUtils {

    public static void showAwesomeDialog(@NonNull Context context,
                                         String title,
                                         String message,
                                         String buttonText,
                                         Closure onButtonClick,
                                         @NonNull LightSwitch position) {

        AwesomeInfoDialog awesomeInfoDialog = new AwesomeInfoDialog(context);
        awesomeInfoDialog.setTitle(title).setMessage(message).setCancelable(false);

        // The button text is set only inside these two branches, so a new LightSwitch value needs
        // its own branch or the button appears without the given text or colours.
        if (position == LightSwitch.WARN) {
            awesomeInfoDialog.setNeutralButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            awesomeInfoDialog.setColoredCircle(R.color.dialogWarningBackgroundColor);
            // The warning style pairs black icon and button text with the warning background,
            // while the success style uses white on the success background.
            awesomeInfoDialog.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            awesomeInfoDialog.setNeutralButtonText(buttonText);
            awesomeInfoDialog.setNeutralButtonTextColor(android.R.color.black);
        } else if (position == LightSwitch.SUCCESS) {
            awesomeInfoDialog.setNeutralButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            awesomeInfoDialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            awesomeInfoDialog.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            awesomeInfoDialog.setNeutralButtonText(buttonText);
            awesomeInfoDialog.setNeutralButtonTextColor(R.color.BrandWhite);
        }

        // The closure is attached whatever the style, and show comes last so the dialog appears
        // fully set up.
        awesomeInfoDialog.setNeutralButtonClick(onButtonClick);
        awesomeInfoDialog.show();
    }

    /**
     * Dialog style: WARN for a refusal or an error, SUCCESS for a completed request.
     */
    public enum LightSwitch {
        WARN,
        SUCCESS
    }
}
