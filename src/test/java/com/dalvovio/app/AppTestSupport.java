package com.dalvovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalvovio.common.BaseApplication;
import com.dalvovio.common.Utlis.SpUtils;
import com.dalvovio.common.net.netService.BaseAPIService;
import com.dalvovio.stubs.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: one server replacement, consent as on a later launch, and ways to read the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * This is static so one server serves every test in the JVM. It is started lazily by the first
     * test.
     */
    protected static AppServer server;

    @Before
    public void pointAtServer() {
        if (server == null) {
            server = AppServer.start();
        }
        // The properties are set again before each test, so the app always reads this server's
        // addresses.
        System.setProperty("app.server", server.baseUrl());
        System.setProperty("wechat.api", server.wechatUrl());
    }

    @After
    public void stopHoldingRequests() {
        // This clears the scheduler and error handlers that holdRequests and crashes install, so
        // they do not leak into the next test.
        RxJavaPlugins.reset();
    }

    /** Consent was given on an earlier launch: what BaseApplication.onCreate then does. */
    protected void consented() {
        // The flag is set before Init, matching the order a later launch sees.
        SpUtils.setBoolean("splashAgreeDialog", true);
        BaseApplication.Init();
    }

    /** A member who logged in earlier (the seed's token of 13800000001, or another). */
    protected void loggedIn(String token) {
        consented();
        SpUtils.setString("token", token);
    }

    protected static <T extends Activity> T start(Class<T> type, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Bundle extras(String... keyValues) {
        Bundle bundle = new Bundle();
        // Arguments come as key, value pairs. An odd count fails on the last key with an index
        // error.
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is ten seconds of real time. Each pass runs the main looper, then sleeps 20
        // ms so background work can post its answer.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The activity that the given one started last, waiting for it (some are started from threads). */
    protected static Intent nextStarted(Activity activity) {
        // The lambda cannot assign a local variable, so a one-slot array carries the intent out.
        // getNextStartedActivity consumes the intent, so it is kept here.
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so its children are not read.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are collected in depth-first order, parents before children. Empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps the visible view that shows the text, or its nearest clickable parent (a row, a tab). */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // If no ancestor is clickable, the climb stops at the root and the click goes there.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs anything the click posted to the main looper before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters, so styled or spanned text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The first match in depth-first order wins. Later views with the same text are never
            // tapped.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Registers a new member through the app's own calls (the code read off the SMS log) and logs in as it. */
    protected String newMember(String phone, String password) {
        consented();
        BaseAPIService api = BaseAPIService.getInstance();
        // The call blocks until the server answers. Any code other than "200" fails the test here.
        assertEquals("200", api.getRegisterCode(phone).blockingFirst().getCode());
        // The registration code is read from the server's SMS log, so no real message is needed.
        assertEquals("200", api.setMemberRegister(server.lastSmsCode(phone), "", "", password, phone, "").blockingFirst().getCode());
        String token = api.loginByLocalPhone("", "", password, phone, "").blockingFirst().getData().getToken();
        loggedIn(token);
        return token;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view with the id (for views that show no text: icons, tick boxes). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity the intent names, with that intent, as the system would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A new member with a complete profile, logged in: tests that write favourites, comments or study time
     * use one, so the seed's members stay as other tests expect them.
     */
    protected String newMember() {
        // 100_000_000 plus up to 899_999_998 always gives nine digits. With the "15" prefix this
        // makes an 11-digit number from 15100000000 to 15999999998, random so repeated runs rarely
        // clash.
        String phone = "15" + (100_000_000L + (long) (Math.random() * 899_999_999L));
        String token = newMember(phone, "Test1234");
        // Fills in the profile so screens that require a complete profile let this member through.
        BaseAPIService.getInstance().setMemberUpdate(null, null, null, "CYRY", "李四", "", "", phone, 1, "实验小学食堂").blockingFirst();
        return token;
    }

    /** Holds the requests the app starts from now on, so that their answers come as late, and in the order, the test likes. */
    protected static List<Runnable> holdRequests() {
        List<Runnable> held = new ArrayList<>();
        // Work scheduled on Schedulers.io() from now on is only added to the list and does not run
        // until release.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(held::add));
        return held;
    }

    /** Sends the held requests in their list's order; their answers wait on the main looper. */
    protected static void release(List<Runnable> held) {
        // The handler is cleared first, so requests started while the held ones run go to the real
        // io scheduler.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // The held work runs on this thread in list order. Answers are posted to the main looper
        // and show only after it runs.
        held.forEach(Runnable::run);
    }

    /** What the app's answers throw on the main looper from now on (a crash on a device; RxJava only prints it). */
    protected static List<Throwable> crashes() {
        List<Throwable> thrown = new ArrayList<>();
        // Errors RxJava would otherwise only print are collected here, so a test can assert the
        // list is empty.
        RxJavaPlugins.setErrorHandler(thrown::add);
        return thrown;
    }

    /** The user pulls the list down: the spinner shows and the screen is told. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        // setRefreshing(true) alone does not call the listener. The listener is read from the
        // private field and called directly, as a user's pull would.
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }
}
