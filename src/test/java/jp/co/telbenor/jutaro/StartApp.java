/*
 * Runs the app rather than asserting anything. It echoes all Android log output to stdout and
 * resolves the launcher activity from the manifest's launch intent. It then brings that activity
 * up, lets it run about three seconds of both looper time and wall time, and finally pauses, stops
 * and destroys it.
 */
package jp.co.telbenor.jutaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Starts the launcher activity under Robolectric, its host here: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = Host.install();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        for (int second = 0; second < 3; second++) {
            // Each round advances the looper clock for delayed posts and also sleeps, so
            // background threads get real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1000);
        }
        controller.pause().stop().destroy();
    }
}
