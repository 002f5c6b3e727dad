package com.renrania.android.driverApp.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * Keeps an amount field as a pound sign followed by the whole number typed, formatted with the
 * given DecimalFormat pattern (e.g. "##": "0025" shows as "£25"). Anything that is not a digit is
 * dropped, and the cursor stays at the end.
 */
public class NumberTextWatcher implements TextWatcher {
    private static final String CURRENCY = "£";
    private final DecimalFormat format;
    private final EditText editText;

    public NumberTextWatcher(EditText editText, String pattern) {
        this.editText = editText;
        this.format = new DecimalFormat(pattern);
        this.format.setGroupingUsed(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        String formatted = digits.isEmpty() ? "" : CURRENCY + format.format(new BigInteger(digits));
        if (formatted.equals(s.toString())) {
            return;
        }
        // Taken off while the text is replaced, so the change does not call this watcher again.
        editText.removeTextChangedListener(this);
        editText.setText(formatted);
        editText.setSelection(formatted.length());
        editText.addTextChangedListener(this);
    }
}
