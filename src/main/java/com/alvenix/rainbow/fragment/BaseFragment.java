/*
 * Base for the app's fragments. In onCreate it stores the host activity, its input method service
 * and the application object in fields that subclasses read. After a view is created it runs an
 * optional status-bar step, which happens only when a subclass makes shouldFitStatusBar return
 * true and the device runs above API 19. hideKeyboard reads a field set in onCreate, so it must
 * not be called before onCreate.
 */
package com.alvenix.rainbow.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.alvenix.rainbow.activity.BaseActivity;
import com.alvenix.rainbow.application.RBBaseApplication;

public abstract class BaseFragment extends Fragment {

    public Context context;
    public BaseActivity activity;

    protected InputMethodManager inputMethodManager;
    protected RBBaseApplication application;

    // Hook for subclasses; does nothing by default.
    protected void fitStatusBar(View baseView) {
    }

    /**
     * 修改SDK版本大于19的手机沉浸式
     *
     * @return Fragment的Content是否需要偏移
     */
    protected boolean shouldFitStatusBar() {
        return false;
    }

    protected void hideKeyboard() {
        // Does nothing when the window's soft input mode equals the hidden state; otherwise it
        // hides the keyboard only if some view has focus, because that view's window token is
        // needed for the call.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        // These casts require the host activity to be a BaseActivity and its application to be an
        // RBBaseApplication; any other host throws ClassCastException here.
        activity = (BaseActivity) getActivity();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        application = (RBBaseApplication) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && shouldFitStatusBar())
            fitStatusBar(view);
        super.onViewCreated(view, savedInstanceState);
    }
}
