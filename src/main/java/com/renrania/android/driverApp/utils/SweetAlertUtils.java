/*
 * Builds and shows the app's dialogs: a spinning progress overlay, a one-button info alert,
 * two-button confirm alerts and a one-button agree dialog. The LightSwitch passed to each alert
 * method picks its circle color, icon, button background and button text color. WARN and SUCCESS
 * have their own styling everywhere, EXPENSE only in getActionableAlerts, and every other value
 * falls through to the error styling. The dialog methods are static and use no instance state; the
 * position field changes only through the Switch methods. Button presses reach callers through
 * Closure objects or the alertDialogCallbacks interface.
 */
package com.renrania.android.driverApp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.libs.AwesomeDialog.AwesomeInfoDialog;
import com.renrania.android.driverApp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.renrania.android.driverApp.libs.interfaces.Closure;

public class SweetAlertUtils {


    /**
     * Last style chosen through a Switch method, null until one is called; the static dialog
     * methods take their style as a parameter instead of reading this field.
     */
    public LightSwitch position;

    public void SwitchWARN(){
        Switch(LightSwitch.WARN);
    }
    public void SwitchSUCCESS(){

        Switch(LightSwitch.SUCCESS);
    }

    public void SwitchFAIL(){

        Switch(LightSwitch.FAIL);
    }

    public void SwitchRating(){

        Switch(LightSwitch.RATING);
    }

    public void SwitchExpense(){

        Switch(LightSwitch.EXPENSE);
    }

    /**
     * Shared setter behind the five public Switch methods, each passing its own LightSwitch
     * constant.
     */
    private void Switch(LightSwitch position){

        this.position = position;
    }


    /**
     * Builds a dimmed spinner of size 115 by 115 that setCancellable(false) keeps from being
     * cancelled, and returns it unshown, so the caller calls show() and later dismiss(). showLabel
     * is unboxed, so it must not be null.
     */
    public static KProgressHUD showProgressWheel(Context context, Boolean showLabel){
        KProgressHUD progressWheel = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f)
                .setCancellable(false)
                .setBackgroundColor(ContextCompat.getColor(context,R.color.progress_wheel_background))
                .setSize(115,115);

        if (showLabel)
            progressWheel.setLabel("Please wait...");

        return progressWheel;
    }


    /**
     * Shows the alert at once; unlike the two-button alerts it is set cancelable.
     */
    public static void showAlert(@NonNull Context context,
                                     String title,
                                     String message,
                                     String neutralButton,
                                     @NonNull LightSwitch position,
                                     Closure neutralButtonClick){

        AwesomeInfoDialog awesomeInfoAlert = new AwesomeInfoDialog(context);
        awesomeInfoAlert.setTitle(title).setMessage(message).setCancelable(true);

        // WARN uses black icon and button text on the warning color; RATING, FAIL and EXPENSE all
        // take the error branch below.
        if (position == LightSwitch.WARN){
            awesomeInfoAlert.setNeutralButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            awesomeInfoAlert.setColoredCircle(R.color.dialogWarningBackgroundColor);
            awesomeInfoAlert.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            awesomeInfoAlert.setNeutralButtonText(neutralButton);
            awesomeInfoAlert.setNeutralButtonTextColor(android.R.color.black);

        } else if (position == LightSwitch.SUCCESS){
            awesomeInfoAlert.setNeutralButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            awesomeInfoAlert.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            awesomeInfoAlert.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            awesomeInfoAlert.setNeutralButtonText(neutralButton);
            awesomeInfoAlert.setNeutralButtonTextColor(R.color.BrandWhite);
        } else {
            awesomeInfoAlert.setNeutralButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            awesomeInfoAlert.setColoredCircle(R.color.dialogErrorBackgroundColor);
            awesomeInfoAlert.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
            awesomeInfoAlert.setNeutralButtonText(neutralButton);
            awesomeInfoAlert.setNeutralButtonTextColor(R.color.BrandWhite);
        }


        // The click handler is attached after styling and before show().
        awesomeInfoAlert.setNeutralButtonClick(neutralButtonClick);
        awesomeInfoAlert.show();
    }


    /**
     * Shows a non-cancelable two-button alert immediately; in each style both buttons share one
     * background color.
     */
    public static void showActionableAlerts(@NonNull Context context,
                                            String title, String message,
                                            String negativeButtonText,
                                            String positiveButtonText,
                                         @NonNull LightSwitch position,
                                         @NonNull Closure onNegativeButtonEvent,
                                         @NonNull Closure onPositiveButtonEvent){

        AwesomeSuccessDialog awesomeSuccessAlert = new AwesomeSuccessDialog(context);
        awesomeSuccessAlert.setTitle(title).setMessage(message).setCancelable(false);

        // This method has no EXPENSE branch, so EXPENSE, FAIL and RATING all get the error colors
        // and icon here.
        if (position == LightSwitch.WARN){
            awesomeSuccessAlert.setPositiveButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            awesomeSuccessAlert.setNegativeButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            awesomeSuccessAlert.setColoredCircle(R.color.dialogWarningBackgroundColor);
            awesomeSuccessAlert.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            awesomeSuccessAlert.setPositiveButtonText(positiveButtonText);
            awesomeSuccessAlert.setPositiveButtonTextColor(android.R.color.black);
            awesomeSuccessAlert.setNegativeButtonText(negativeButtonText);
            awesomeSuccessAlert.setNegativeButtonTextColor(android.R.color.black);

        } else if (position == LightSwitch.SUCCESS){
            awesomeSuccessAlert.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            awesomeSuccessAlert.setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            awesomeSuccessAlert.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            awesomeSuccessAlert.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            awesomeSuccessAlert.setPositiveButtonText(positiveButtonText);
            awesomeSuccessAlert.setNegativeButtonText(negativeButtonText);
            awesomeSuccessAlert.setPositiveButtonTextColor(R.color.BrandWhite);
            awesomeSuccessAlert.setNegativeButtonTextColor(R.color.BrandWhite);
        } else {
            awesomeSuccessAlert.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            awesomeSuccessAlert.setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            awesomeSuccessAlert.setColoredCircle(R.color.dialogErrorBackgroundColor);
            awesomeSuccessAlert.setPositiveButtonText(positiveButtonText);
            awesomeSuccessAlert.setNegativeButtonText(negativeButtonText);
            awesomeSuccessAlert.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
            awesomeSuccessAlert.setPositiveButtonTextColor(R.color.BrandWhite);
            awesomeSuccessAlert.setNegativeButtonTextColor(R.color.BrandWhite);
        }


        awesomeSuccessAlert.setPositiveButtonClick(onPositiveButtonEvent);
        awesomeSuccessAlert.setNegativeButtonClick(onNegativeButtonEvent);
        awesomeSuccessAlert.show();
    }

    /**
     * Builds the same non-cancelable two-button alert as showActionableAlerts but returns it
     * without calling show(), so the caller decides when to display it and keeps the reference.
     */
    public static AwesomeSuccessDialog getActionableAlerts(@NonNull Context context,
                                            String title, String message,
                                            String negativeButtonText,
                                            String positiveButtonText,
                                            @NonNull LightSwitch position,
                                            @NonNull Closure onNegativeButtonEvent,
                                            @NonNull Closure onPositiveButtonEvent){

        AwesomeSuccessDialog awesomeSuccessAlert = new AwesomeSuccessDialog(context);
        awesomeSuccessAlert.setTitle(title).setMessage(message).setCancelable(false);

        if (position == LightSwitch.WARN){
            awesomeSuccessAlert.setPositiveButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            awesomeSuccessAlert.setNegativeButtonbackgroundColor(R.color.dialogWarningBackgroundColor);
            awesomeSuccessAlert.setColoredCircle(R.color.dialogWarningBackgroundColor);
            awesomeSuccessAlert.setDialogIconAndColor(R.drawable.ic_dialog_warning, android.R.color.black);
            awesomeSuccessAlert.setPositiveButtonText(positiveButtonText);
            awesomeSuccessAlert.setPositiveButtonTextColor(android.R.color.black);
            awesomeSuccessAlert.setNegativeButtonText(negativeButtonText);
            awesomeSuccessAlert.setNegativeButtonTextColor(android.R.color.black);

        } else if (position == LightSwitch.SUCCESS){
            awesomeSuccessAlert.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            awesomeSuccessAlert.setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
            awesomeSuccessAlert.setColoredCircle(R.color.dialogSuccessBackgroundColor);
            awesomeSuccessAlert.setDialogIconAndColor(R.drawable.ic_success, R.color.BrandWhite);
            awesomeSuccessAlert.setPositiveButtonText(positiveButtonText);
            awesomeSuccessAlert.setNegativeButtonText(negativeButtonText);
            awesomeSuccessAlert.setPositiveButtonTextColor(R.color.BrandWhite);
            awesomeSuccessAlert.setNegativeButtonTextColor(R.color.BrandWhite);
        } else if (position == LightSwitch.EXPENSE){
            awesomeSuccessAlert.setPositiveButtonbackgroundColor(R.color.pinkLight);
            awesomeSuccessAlert.setNegativeButtonbackgroundColor(R.color.pinkLight);
            awesomeSuccessAlert.setColoredCircle(R.color.pinkLight);
            awesomeSuccessAlert.setDialogIconAndColor(R.drawable.pencil_icon, R.color.BrandWhite);
            awesomeSuccessAlert.setPositiveButtonText(positiveButtonText);
            awesomeSuccessAlert.setNegativeButtonText(negativeButtonText);
            awesomeSuccessAlert.setPositiveButtonTextColor(R.color.BrandWhite);
            awesomeSuccessAlert.setNegativeButtonTextColor(R.color.BrandWhite);
        } else {
            awesomeSuccessAlert.setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            awesomeSuccessAlert.setNegativeButtonbackgroundColor(R.color.dialogErrorBackgroundColor);
            awesomeSuccessAlert.setColoredCircle(R.color.dialogErrorBackgroundColor);
            awesomeSuccessAlert.setPositiveButtonText(positiveButtonText);
            awesomeSuccessAlert.setNegativeButtonText(negativeButtonText);
            awesomeSuccessAlert.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.BrandWhite);
            awesomeSuccessAlert.setPositiveButtonTextColor(R.color.BrandWhite);
            awesomeSuccessAlert.setNegativeButtonTextColor(R.color.BrandWhite);
        }


        awesomeSuccessAlert.setPositiveButtonClick(onPositiveButtonEvent);
        awesomeSuccessAlert.setNegativeButtonClick(onNegativeButtonEvent);
        return awesomeSuccessAlert;
    }


    /**
     * Shows a non-cancelable dialog whose single button reads agreeText; pressing it closes the
     * dialog and then calls callBacks.onAgreed(). Exceptions while building or showing it are
     * printed as a stack trace, not passed to ApplicationClass.handleException.
     */
    public static void showDisclosureAlertDialog(final Context context, String title, final String message, String agreeText, final alertDialogCallbacks callBacks) {
        try {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            alertDialogBuilder.setMessage(message);

            alertDialogBuilder.setTitle(title);

            alertDialogBuilder.setCancelable(false)
                    .setPositiveButton(agreeText, new DialogInterface.OnClickListener() {
                        // Runs later on the button press, outside the surrounding try, so
                        // callBacks must be non-null when the user presses the button.
                        public void onClick(DialogInterface dialog, int id) {
                            // close the dialog, then report the agreement
                            dialog.cancel();


                            callBacks.onAgreed();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            // title must be non-null: a null title throws here, the catch prints it and the dialog
            // is never shown. An empty title keeps what the builder set.
            if (!title.equals("")) {
                alertDialog.setTitle(title);
            }
            alertDialog.show();
            // The positive button is fetched only after show(), since the dialog's buttons exist
            // once it is shown; its text is then colored greenNotesColor.
            Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            String buttonText = b.getText().toString();
            buttonText = buttonText.toLowerCase();
            b.setTextColor(context.getResources().getColor(R.color.greenNotesColor));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Style selector for the alert methods; FAIL and RATING never match a branch of their own and
     * always get the error styling.
     */
    public enum LightSwitch {
        WARN,
        SUCCESS,
        FAIL,
        RATING,
        EXPENSE
    }

    /**
     * Called by showDisclosureAlertDialog when its agree button is pressed.
     */
    public interface alertDialogCallbacks {
        void onAgreed();
    }

    /**
     * Gives onAgreed an empty body, so an anonymous subclass needs no overrides and pressing agree
     * then only closes the dialog.
     */
    public static abstract class DialogActionCallBacks implements alertDialogCallbacks{

        @Override
        public void onAgreed() {
        
        }
    }

}
