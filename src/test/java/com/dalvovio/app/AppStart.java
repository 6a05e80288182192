package com.dalvovio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalvovio.stubs.AppServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays the host's part. Starts the server replacement, launches the manifest's
 * launcher activity under Robolectric, runs the main looper and prints what the screen shows.
 * Each text in the property {@code taps} (comma-separated) is a tap on the view showing that
 * text; an activity the app starts is then launched as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        AppServer server = AppServer.start();
        // The addresses are set before the tests run, so the app reads the stub's URLs and not
        // real ones.
        System.setProperty("app.server", server.baseUrl());
        System.setProperty("wechat.api", server.wechatUrl());
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // The server is stopped before System.exit, because exit would skip any later cleanup.
        server.stop();
        // The exit code is 0 only if every test passed, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = launch(launch);
        // When taps is empty, split gives one "" entry, and the check below skips it.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + tap.trim());
            AppTestSupport.tap(screen(activity), tap.trim());
            settle();
            // Each tap either opened a new screen or changed the current one. Only a started
            // activity gets its own launch.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = launch(next);
            } else {
                print(activity);
            }
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // The activity class is loaded by the name in the intent's component. A class that is not
        // an Activity fails at asSubclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        print(activity);
        return activity;
    }

    /** Runs the main looper for a while, so that answers from the server reach the screen. */
    private static void settle() throws InterruptedException {
        // This takes about three seconds of real time. The sleeps let background threads deliver
        // server answers, which the idle then runs.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The showing dialog, else the activity's window. */
    private static View screen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed is ignored, so taps go back to the activity window.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        AppTestSupport.texts(screen(activity)).forEach(System.out::println);
    }
}
