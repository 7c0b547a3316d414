/*
 * A countdown that keeps a verification-code button disabled while it runs. The constructors
 * disable the TextView at once. Each tick writes the remaining whole seconds into a format string
 * and applies the countdown colour, and onFinish restores the idle text, re-enables the view and
 * resets the colour. Callers still have to call start(), from CountDownTimer, to begin ticking.
 */
package com.alvenix.rainbow.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvenix.rainbow.R;

public class VerifyCodeTimer extends CountDownTimer {
    private EditText editText;
    private TextView textView;
    private View view;
    Context context;
    private String textFormat=null;
    private String idleText=null;
    /**
     * -1 means no custom colour; onTick then uses C7_Color.
     */
    private int countdownColor=-1;
    public VerifyCodeTimer(Context context, long millisInFuture, long countDownInterval,
                           TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context=context;
        // The button is disabled as soon as the timer is built, even before start() is called.
        textView.setEnabled(false);
    }


    /**
     *
     * @param idleText 空闲等待状态
     * @param countdownColor 倒计时中的文字颜色资源
     */
    public VerifyCodeTimer(Context context, long millisInFuture, long countDownInterval,
                           TextView textView, String textFormat, String idleText, int countdownColor) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context=context;
        this.textFormat=textFormat;
        this.idleText=idleText;
        this.countdownColor=countdownColor;
        textView.setEnabled(false);
    }



    @SuppressLint("NewApi")
    public void resetState() {
        // An empty or null idleText falls back to the built-in retry text.
        if(TextUtils.isEmpty(idleText)) {
            textView.setText("再次获取");
        }
        else{
            textView.setText(idleText);
        }
        textView.setEnabled(true);
        if (view != null) {
            view.setEnabled(true);
        } 
        // The colour is reset to colorBlackLight whatever countdown colour was used.
        textView.setTextColor(context.getResources().getColor(R.color.colorBlackLight));
        if (editText != null) {
            editText.setTextColor(context.getResources().getColor(R.color.colorBlackLight));
        }
    }
    @SuppressLint("NewApi")
    @Override
    public void onFinish() {
        resetState();
    }

    @Override
    @SuppressLint("NewApi")
    public void onTick(long millisUntilFinished) {
        // Always true for non-negative times. Integer division truncates, so 59400 ms shows 59.
        if (millisUntilFinished / 1000 > -1) {
            int i = (int) (millisUntilFinished / 1000);
            // With no custom format, the get_code_ing string resource is used; the custom format
            // must take one integer argument, e.g. "%ds".
            if(TextUtils.isEmpty(textFormat)) {
                textView.setText(String.format(context.getString(R.string.get_code_ing), i));
            }else{
                textView.setText(String.format(textFormat, i));
            }
            // Only a negative countdownColor selects the default colour; any other value is used
            // as a colour resource id.
            if(countdownColor<0){
                textView.setTextColor(context.getResources().getColor(R.color.C7_Color));
            }
            else {
                textView.setTextColor(context.getResources().getColor(countdownColor));
            }
            if (editText != null) {
                editText.setTextColor(context.getResources().getColor(R.color.C7_Color));
            }
        }
    }
}
