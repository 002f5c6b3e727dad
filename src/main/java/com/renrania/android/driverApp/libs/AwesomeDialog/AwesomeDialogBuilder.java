/*
 * Builds a styled dialog through chained setters that edit the views of one inflated layout, then
 * shows or dismisses it. The type parameter is the subclass itself, so every setter returns the
 * subclass type and a chain can mix shared and subclass setters. The protected button helpers take
 * a button id, which leaves it to each subclass which buttons it offers. A button closes the
 * dialog only after setButtonClick has wired it.
 */
package com.renrania.android.driverApp.libs.AwesomeDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.android.driverApp.R;
import com.renrania.android.driverApp.libs.interfaces.Closure;

/**
 * The styled alert shared by the info and success dialogs: a coloured circle with an icon, a
 * title, a message and buttons. Colours and icons are given as resource ids. A button runs its
 * closure, if any, and closes the dialog, which can be shown again.
 */
public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> {
    /**
     * Used by the setters to turn colour resource ids into colours.
     */
    protected final Context context;
    private final Dialog dialog;
    private final View view;

    protected AwesomeDialogBuilder(Context context) {
        this.context = context;
        // The dialog and its view are made once here; every later setter changes this same view.
        dialog = new Dialog(context);
        // Called before setContentView, because Android accepts window features only before the
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = LayoutInflater.from(context).inflate(R.layout.dialog_awesome, null);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            // A transparent window background, so only the layout's own shapes show around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The unchecked cast holds as long as each subclass names itself as T, as both subclasses
        // here do.
        return (T) this;
    }

    public T setTitle(String title) {
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        return self();
    }

    public T setMessage(String message) {
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
        return self();
    }

    public T setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return self();
    }

    public T setColoredCircle(int colorRes) {
        // mutate gives this view its own copy of the drawable, so the tint does not change other
        // views that share the same background resource.
        view.findViewById(R.id.dialog_colored_circle).getBackground().mutate()
                .setTint(ContextCompat.getColor(context, colorRes));
        return self();
    }

    public T setDialogIconAndColor(int drawableRes, int colorRes) {
        ImageView icon = (ImageView) view.findViewById(R.id.dialog_icon);
        icon.setImageResource(drawableRes);
        icon.setColorFilter(ContextCompat.getColor(context, colorRes));
        return self();
    }

    protected void setButtonBackgroundColor(int buttonId, int colorRes) {
        view.findViewById(buttonId).setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    protected void setButtonText(int buttonId, String text) {
        Button button = (Button) view.findViewById(buttonId);
        button.setText(text);
        // Setting the text also makes the button visible.
        button.setVisibility(View.VISIBLE);
    }

    protected void setButtonTextColor(int buttonId, int colorRes) {
        ((Button) view.findViewById(buttonId)).setTextColor(ContextCompat.getColor(context, colorRes));
    }

    protected void setButtonClick(int buttonId, final Closure closure) {
        // Replaces any listener set before; the closure runs first and the dialog closes after it,
        // and a null closure only closes.
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closure != null) {
                    closure.exec();
                }
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
