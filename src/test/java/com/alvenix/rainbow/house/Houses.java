package com.alvenix.rainbow.house;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBHouseDetailActivity;
import com.alvenix.rainbow.activity.RBInputActivity;
import com.alvenix.rainbow.activity.RBLoginActivity;
import com.alvenix.rainbow.activity.RBMainActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A user's ways to a house and to a login, and a look at what the backend stand-in keeps. */
class Houses {

    /** Starts the app and opens the first row of a home list (rvShareRent or rvOneselfRent). */
    static RBHouseDetailActivity openFromHome(AppRun app, int listId) throws Exception {
        RBMainActivity main = app.start(RBMainActivity.class);
        return open(main, row(main, listId, 0).findViewById(R.id.llContent));
    }

    /** The shown row at an index of a list, once it is there. */
    static View row(Activity activity, int listId, int index) throws Exception {
        return AppRun.waitFor(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.getChildCount() > index ? list.getChildAt(index) : null;
        });
    }

    /** Taps a house row's view and waits for the detail page it opens to show its house. */
    static RBHouseDetailActivity open(Activity from, View tap) throws Exception {
        tap.performClick();
        RBHouseDetailActivity detail = AppRun.next(from, RBHouseDetailActivity.class);
        AppRun.waitFor(() -> detail.findViewById(R.id.tvPrice) != null);
        return detail;
    }

    /** Logs in on the login screen the app opened: phone, the code the server sent, done. */
    static void logIn(AppRun app, Activity from, String phone) throws Exception {
        RBLoginActivity login = AppRun.next(from, RBLoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        login.findViewById(R.id.tvLogin).performClick();
        String code = AppRun.waitFor(() -> app.server.codeFor(phone));
        ((EditText) login.findViewById(R.id.etSecurityCode)).setText(code);
        AppRun.waitFor(login::isFinishing);
        shadowOf(from).receiveResult(login.getIntent(), 9, new Intent());
    }

    /** Confirms the call dialog, grants the call permission if asked, and returns the call placed. */
    static Intent call(Activity page) throws Exception {
        AppRun.confirm();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(page.getApplication()).grantPermissions(asked.requestedPermissions);
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        return AppRun.waitFor(() -> {
            Intent started = shadowOf(page.getApplication()).getNextStartedActivity();
            return started != null && Intent.ACTION_CALL.equals(started.getAction()) ? started : null;
        });
    }

    /** A finger down at one x and up at another, at a height on the view. */
    static void touch(View view, float from, float to, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5 && from != to; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** Fills a form's row through the input screen it opens, confirms, and hands the answer back. */
    static void input(Activity form, int rowId, String text) throws Exception {
        form.findViewById(rowId).performClick();
        RBInputActivity input = AppRun.next(form, RBInputActivity.class);
        ((EditText) input.findViewById(R.id.etContent)).setText(text);
        Menu menu = AppRun.waitFor(() -> input.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.tvBtn) != null ? input.<Toolbar>findViewById(R.id.toolbar).getMenu() : null);
        menu.performIdentifierAction(R.id.tvBtn, 0);
        if (input.isFinishing()) {
            shadowOf(form).receiveResult(input.getIntent(), shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        }
    }

    /** Waits for a toast with this text. */
    static void toast(String text) throws Exception {
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null && AppRun.texts(ShadowToast.getLatestToast().getView()).contains(text));
    }
}
