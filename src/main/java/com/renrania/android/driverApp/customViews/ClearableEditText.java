package com.renrania.android.driverApp.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrania.android.driverApp.R;

/**
 * A one-line text field (hint from android:hint) with a clear button at its end. The button
 * shows only while there is text, and pressing it empties the field before any click listener
 * set on it runs, so a listener set through getClearBtn() adds to the clearing instead of
 * replacing it.
 */
public class ClearableEditText extends FrameLayout {

    private final EditText editText;
    private final ClearButton clearBtn;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        editText = new EditText(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), buttonSize, editText.getPaddingBottom());
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        clearBtn = new ClearButton(context);
        clearBtn.setImageResource(R.drawable.ic_clear_search);
        clearBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        clearBtn.setContentDescription("Clear");
        clearBtn.setClickable(true);
        clearBtn.setVisibility(View.GONE);
        addView(clearBtn, new LayoutParams(buttonSize, buttonSize, Gravity.END | Gravity.CENTER_VERTICAL));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public View getClearBtn() {
        return clearBtn;
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    /**
     * Empties the field on every click, whatever OnClickListener is set.
     */
    private class ClearButton extends ImageView {
        ClearButton(Context context) {
            super(context);
        }

        @Override
        public boolean performClick() {
            editText.setText("");
            return super.performClick();
        }
    }
}
