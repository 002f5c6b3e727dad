// Stand-in for ChatKit (com.stfalcon.chatkit, not served from Maven Central): the message input
// bar (a text field and a send button), only the members the app uses.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field (hint from android:hint) and a "Send" button that is enabled only while the field
 * holds non-blank text. Send hands the text to the InputListener, and the field is cleared when
 * the listener accepts it.
 */
public class MessageInput extends LinearLayout {

    private final EditText messageInput;
    private final Button messageSendButton;
    private InputListener inputListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        messageInput = new EditText(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        messageInput.setHint(a.getText(0));
        a.recycle();
        messageInput.setMaxLines(4);
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        messageSendButton = new Button(context);
        messageSendButton.setText("Send");
        messageSendButton.setEnabled(false);
        addView(messageSendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                messageSendButton.setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        messageSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputListener != null && inputListener.onSubmit(messageInput.getText())) {
                    messageInput.setText("");
                }
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public EditText getInputEditText() {
        return messageInput;
    }

    public Button getButton() {
        return messageSendButton;
    }

    /**
     * Receives the text to send. Returns true when the input is accepted (then the field is
     * cleared).
     */
    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }
}
