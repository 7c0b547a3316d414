/*
 * EditText that receives no touch input at all, because dispatchTouchEvent returns false for every
 * event.
 */
package com.alvenix.rainbow.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RBEditTextWithoutClick extends AppCompatEditText {
    public RBEditTextWithoutClick(Context context) {
        super(context);
    }

    public RBEditTextWithoutClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RBEditTextWithoutClick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false also reports the event as unhandled, so a down event goes back to the
     * parent, which then receives the rest of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //不处理任何触摸事件，输入框无法被点击
        return false;
    }
}
