/*
 * Drives a cold start, both for tests and for a printed walkthrough. run() starts the backend and
 * any pending services, then launches the splash with a launcher intent. It then loops: it settles
 * each screen, prints its texts if asked, and starts whatever the screen opened, until a main tab
 * screen comes up. The screens list records the path and is cleared at each run, so it reflects
 * the latest start only. On the guide screen, the loop taps the 跳过 text.
 */
package com.velrono.android;

import android.app.Activity;
import android.content.Intent;

import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.UserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a phone would: Robolectric creates the Application from the manifest, the
 * launcher intent opens the splash, and each screen the app opens in turn is started, with the
 * backend replacement answering its requests. Prints what each screen shows.
 *
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The screens the start went through, in order. */
    static List<Activity> screens = new ArrayList<>();

    @Test
    public void start() {
        run(true);
    }

    /** Runs the start; returns the main tab it reaches. */
    public static AbstractMainTabActivity run(boolean print) {
        screens.clear();
        AppHost.backend();
        // Services the Application asked for while it was being created are run before the first
        // screen.
        AppHost.runStartedServices();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(AppHost.app(), SplashActivity.class.getName());
        Activity screen = AppHost.launch(SplashActivity.class, launcher);
        while (true) {
            screens.add(screen);
            settle(screen);
            if (print) {
                System.out.println("== " + screen.getClass().getSimpleName());
                for (String text : AppHost.texts(screen)) {
                    System.out.println("   " + text);
                }
            }
            if (screen instanceof AbstractMainTabActivity) {
                return (AbstractMainTabActivity) screen;
            }
            // The guide shows once; on a later start in the same JVM it hands on by itself.
            if (screen instanceof UserGuideActivity && !screen.isFinishing()) {
                AppHost.click(screen, "跳过");
            }
            Activity left = screen;
            // The old screen is left only after the next one is resumed; if it was finishing, it
            // is destroyed then.
            screen = AppHost.followStartedActivity();
            AppHost.leave(left);
        }
    }

    /** Lets the screen do its work: its timers fall due and its requests are answered. */
    private static void settle(Activity screen) {
        // The splash is waited on until it finishes, for at most 150 steps of 100 ms app time. Any
        // other screen gets 31 steps before the loop moves on. Each step also runs services
        // started in the meantime.
        boolean waitsToFinish = screen instanceof SplashActivity;
        for (int i = 0; i < 150; i++) {
            AppHost.runStartedServices();
            AppHost.advance(100);
            AppHost.sleep(20);
            if (waitsToFinish ? screen.isFinishing() : i >= 30) {
                return;
            }
        }
        // A splash still running after 150 steps fails the start.
        throw new AssertionError(screen.getClass().getSimpleName() + " did not hand on");
    }
}
