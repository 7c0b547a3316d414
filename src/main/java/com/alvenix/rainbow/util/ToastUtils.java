/*
 * Shows centered short toasts from any thread by posting all the work to the main looper. The
 * plain toast is one lazily built Toast and TextView shared by both showToast overloads, so a new
 * message replaces the text of that same toast. The success toast is inflated fresh from a
 * different layout on every call.
 */
package com.alvenix.rainbow.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvenix.rainbow.R;
import com.alvenix.rainbow.application.RBBaseApplication;

public class ToastUtils {

    /**
     * Set together with toast on first use and reused by every later plain toast.
     */
    static TextView toastText;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Object lock = new Object();
    private static Toast toast = null;

    /**
     * 显示文字toast
     */
    public static void showToast(int message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lock guards the one-time creation; every runnable runs on the main looper
                // anyway.
                synchronized (lock) {
                    if (toast == null) {
                        View view = LayoutInflater.from(RBBaseApplication.getContext()).inflate(R.layout.toast, null);
                        toastText = (TextView) view.findViewById(R.id.tvToast);
                        toast = new Toast(RBBaseApplication.getContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(view);
                    }
                }
                // The int overload passes a string resource id, so the text comes from resources.
                toastText.setText(message);
                toast.show();
            }
        });
    }

    /**
     * 显示文字toast
     */
    public static void showToast(String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (toast == null) {
                        View view = LayoutInflater.from(RBBaseApplication.getContext()).inflate(R.layout.toast, null);
                        toastText = (TextView) view.findViewById(R.id.tvToast);
                        toast = new Toast(RBBaseApplication.getContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(view);
                    }
                }
                toastText.setText(message);
                toast.show();
            }
        });
    }


    /**
     * 显示功能成功toast
     */
    public static void showSuccessToast(int message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // No instance is cached here, so repeated success toasts are separate Toast
                    // objects.
                    View view = LayoutInflater.from(RBBaseApplication.getContext()).inflate(R.layout.toast_rent_success, null);
                    TextView textView = (TextView) view.findViewById(R.id.tvToast);
                    Toast newToast = new Toast(RBBaseApplication.getContext());
                    newToast.setGravity(Gravity.CENTER, 0, 0);
                    newToast.setDuration(Toast.LENGTH_SHORT);
                    newToast.setView(view);
                    textView.setText(message);
                    newToast.show();
                }
            }
        });
    }
}
