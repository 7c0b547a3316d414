/*
 * Mirrors a hidden EditText into a row of digit boxes. Every text change, whether typed or set
 * through setEditText or reset, runs showCode. The number of children in the box row sets the code
 * length, and each child must be a TextView. The complete flag holds the last state, so
 * onInputEnabledChanged fires only when that state flips, while onInputComplete fires on every
 * change that leaves the code full.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvenix.rainbow.R;

/**
 * The SMS code input: one box per digit over a hidden text field. Filling the last box reports the
 * code; the listener also hears when the code turns complete or incomplete.
 */
public class RBSecurityCodeView extends RelativeLayout {

    private final EditText editText;
    private final LinearLayout boxes;
    private InputCompleteListener listener;
    private boolean complete;

    public RBSecurityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_security_code, this);
        editText = (EditText) findViewById(R.id.etSecurityCode);
        boxes = (LinearLayout) findViewById(R.id.llCodeBoxes);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    /** Fills in a whole code, as if typed. */
    public void setEditText(String code) {
        editText.setText(code);
    }

    public void reset() {
        editText.setText("");
    }

    private void showCode(String code) {
        // With 6 boxes and "123", boxes 0 to 2 show one digit each and boxes 3 to 5 are cleared. A
        // text longer than the row fills every box but never counts as complete.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(i < code.length() ? code.substring(i, i + 1) : "");
        }
        boolean nowComplete = code.length() == boxes.getChildCount();
        if (listener != null && nowComplete != complete) {
            listener.onInputEnabledChanged(nowComplete);
        }
        // complete is updated before onInputComplete. A listener that calls reset() from that
        // callback then has the flip back to incomplete reported in the nested showCode call.
        complete = nowComplete;
        if (listener != null && nowComplete) {
            listener.onInputComplete(code);
        }
    }

    public interface InputCompleteListener {
        void onInputComplete(String code);

        void onInputEnabledChanged(boolean isEnabledNow);
    }
}
