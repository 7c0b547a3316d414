package com.alvenix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvenix.rainbow.activity.RBShowHtmlActivity;
import com.alvenix.rainbow.activity.RBStartActivity;
import com.alvenix.rainbow.api.ApiConfig;
import com.alvenix.rainbow.application.RBBaseApplication;
import com.alvenix.rainbow.bean.RBResultBean;
import com.alvenix.rainbow.bean.RBUser;
import com.alvenix.rainbow.util.OkHttpManager;
import com.alvenix.rainbow.util.SharedPrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import backend.RentServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The app as a user starts it: the backend stand-in on this machine, the rainbow.server setting
 * pointing the app at it, RBStartActivity launched and each started activity built in turn.
 */
public class AppRun extends ExternalResource {

    public RentServer server;

    @Override
    protected void before() throws Exception {
        newProcess();
        server = new RentServer(0);
        System.setProperty("rainbow.server", server.address());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("rainbow.server");
        System.clearProperty("baidu.location");
        try {
            newProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * As a new process: no user, and no screen of another test still hears the event bus (both are
     * statics, which Robolectric's tests share).
     */
    private static void newProcess() throws ReflectiveOperationException {
        ((RBBaseApplication) RuntimeEnvironment.getApplication()).setCurrentUser(null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper, letting real time pass for the network, until the condition holds. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Builds the activity that `from` started last, as the system would. */
    public static <A extends Activity> A next(Activity from, Class<A> type) throws Exception {
        Intent intent = waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && type.getName().equals(started.getComponent().getClassName()) ? started : null;
        });
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher and returns the main screen it opens. */
    public <A extends Activity> A start(Class<A> mainType) throws Exception {
        RBStartActivity splash = Robolectric.buildActivity(RBStartActivity.class).setup().get();
        return next(splash, mainType);
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static void assertShown(View root, String text) throws Exception {
        assertNotNull(text, waitFor(() -> String.join("\n", texts(root)).contains(text) ? text : null));
    }

    /**
     * A login kept from an earlier run, as RBLoginActivity keeps it: a code from the server, the
     * server's user for it, saved under sp_user_info with its login_time. Call before start().
     */
    public RBUser savedLogin(String phone) throws Exception {
        final ApiConfig api = ApiConfig.getInstance();
        api.setEnvironment(true);
        final AtomicReference<RBUser> user = new AtomicReference<>();
        OkHttpManager.postJson(api.getCodeUrl(), "{\"phone\":\"" + phone + "\"}", new OkHttpManager.ResultCallback<RBResultBean<String>>() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(RBResultBean<String> code) {
                String login = "{\"phone\":\"" + phone + "\",\"code\":\"" + server.codeFor(phone) + "\"}";
                OkHttpManager.postJson(api.getAppLoginUrl(), login, new OkHttpManager.ResultCallback<RBResultBean<RBUser>>() {
                    @Override
                    public void onError(Exception e) {
                    }

                    @Override
                    public void onSuccess(RBResultBean<RBUser> response) {
                        user.set(response.getResult());
                    }
                });
            }
        });
        waitFor(user::get);
        SharedPrefsHelper.saveObject(RuntimeEnvironment.getApplication(), "sp_user_info", user.get());
        SharedPrefsHelper.putValue(RuntimeEnvironment.getApplication(), "login_time", System.currentTimeMillis());
        return user.get();
    }

    /** The window of the dialog shown last, once there is one. */
    public static View dialog() throws Exception {
        return waitFor(ShadowDialog::getLatestDialog).getWindow().getDecorView();
    }

    /** The page shown from `from`: its title, and what the stand-in serves at the URL its WebView got. */
    public String page(Activity from, String title) throws Exception {
        RBShowHtmlActivity html = next(from, RBShowHtmlActivity.class);
        assertEquals(title, ((Toolbar) html.findViewById(R.id.toolbar)).getTitle());
        String url = shadowOf((WebView) html.findViewById(R.id.showHtmlWebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.address()));
        return OkHttpManager.fetchString(url);
    }

    /** Taps a button of the dialog shown last and waits for it to close. */
    public static void answer(int button) throws Exception {
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        dialog.getButton(button).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    public static void confirm() throws Exception {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** The text of the toast shown last (the app's toasts have their own view). */
    public static String toast() throws Exception {
        return String.join("", texts(waitFor(ShadowToast::getLatestToast).getView()));
    }

    /** What the backend stand-in answers a request made the app's way (its JSON). */
    public static String ask(String url, String token, String body) throws Exception {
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
        return waitFor(got::get);
    }

    /** Waits until the app has no request in flight and the answers have reached its callbacks. */
    public static void networkIdle() throws Exception {
        Field field = OkHttpManager.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher network = ((OkHttpClient) field.get(OkHttpManager.getInstance())).dispatcher();
        waitFor(() -> network.runningCallsCount() + network.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
