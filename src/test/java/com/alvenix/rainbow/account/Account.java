package com.alvenix.rainbow.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBLoginActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.application.RBBaseApplication;

import java.lang.reflect.Field;

import backend.RentServer;

/**
 * The app run for the account jobs, and the taps of these jobs: the Mine tab, logging in through
 * the login screen, dialogs.
 */
class Account extends AppRun {

    /** Taps the Mine tab and returns it. */
    static View mine(RBMainActivity main) throws Exception {
        main.findViewById(R.id.tvMe).performClick();
        return AppRun.waitFor(() -> {
            Fragment me = main.getSupportFragmentManager().findFragmentByTag("me");
            return me == null ? null : me.getView();
        });
    }

    /** From the Mine tab logged out: the login screen with the phone typed. */
    static RBLoginActivity typePhone(RBMainActivity main, String phone) throws Exception {
        mine(main).findViewById(R.id.loginTextView).performClick();
        RBLoginActivity login = AppRun.next(main, RBLoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);
        return login;
    }

    /** Types the code the server sent (or `wrong` in its place) into the code boxes. */
    void typeCode(RBLoginActivity login, String phone, String wrong) throws Exception {
        String code = AppRun.waitFor(() -> server.codeFor(phone));
        ((EditText) login.findViewById(R.id.etSecurityCode)).setText(wrong != null ? wrong : code);
    }

    /** A full login through the Mine tab; returns when the login screen has closed. */
    void login(RBMainActivity main, String phone) throws Exception {
        RBLoginActivity login = typePhone(main, phone);
        login.findViewById(R.id.tvLogin).performClick();
        typeCode(login, phone, null);
        AppRun.waitFor(login::isFinishing);
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** What the stand-in keeps under a name (its fields are its own). */
    @SuppressWarnings("unchecked")
    <T> T stored(String name) throws Exception {
        Field field = RentServer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(server);
    }

    static RBBaseApplication app(Activity activity) {
        return (RBBaseApplication) activity.getApplication();
    }
}
