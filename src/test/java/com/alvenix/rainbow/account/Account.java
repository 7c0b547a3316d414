package com.alvenix.rainbow.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvenix.rainbow.AppRun;
import com.alvenix.rainbow.R;
import com.alvenix.rainbow.activity.RBLoginActivity;
import com.alvenix.rainbow.activity.RBMainActivity;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.util.OkHttpManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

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

    /** Taps a button of the dialog shown last. */
    static void answer(int button) throws Exception {
        AlertDialog dialog = AppRun.waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        dialog.getButton(button).performClick();
        AppRun.waitFor(() -> !dialog.isShowing());
    }

    static void confirm() throws Exception {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The text of the toast shown last (the app's toasts have their own view). */
    static String toast() throws Exception {
        return AppRun.waitFor(() -> ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString());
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

    /** What the stand-in answers a request the app's way (its JSON). */
    static String ask(String url, String token, String body) throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        OkHttpManager.postWithToken(url, token, body, new OkHttpManager.ResultCallback<String>() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(String response) {
                got.set(response);
            }
        });
        return AppRun.waitFor(got::get);
    }
}
