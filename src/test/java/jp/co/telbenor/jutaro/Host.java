package jp.co.telbenor.jutaro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts AppActivity as the host does, and waits for what the app does in the background. */
final class Host {
    private Host() {
    }

    /** Grants the normal permissions that an install grants; analytics hits go nowhere but the log. */
    static Application install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        GoogleAnalytics.getInstance(app).setDryRun(true);
        return app;
    }

    /** Launches AppActivity through create, start and resume, as a fresh process would. */
    static ActivityController<AppActivity> launch(Intent intent) throws Exception {
        install();
        // AppActivity keeps Tapjoy's connection and currency loop in static fields, which outlive a test
        Field activated = AppActivity.class.getDeclaredField("_bTapjoyActivated");
        activated.setAccessible(true);
        // The flag is reset and any leftover currency timer is cancelled before the activity is
        // built, so nothing from an earlier test runs during this one.
        activated.setBoolean(null, false);
        Field timer = AppActivity.class.getDeclaredField("_timerGetEarnedCurrency");
        timer.setAccessible(true);
        if (timer.get(null) != null) {
            ((Timer) timer.get(null)).cancel();
        }
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        // setup runs create, start, resume and visible, and idling then runs what those steps
        // posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        awaitGL(controller.get());
        // The calls are cleared only after the GL thread drains, so start-up calls into the game
        // never reach a test's assertions.
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        return controller;
    }

    static AppActivity start() throws Exception {
        return launch(null).get();
    }

    static void awaitGL(AppActivity activity) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // The await result is ignored, so after 5 s the helper returns even if the GL thread never
        // ran the runnable.
        done.await(5, TimeUnit.SECONDS);
    }

    static int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // An empty text matches every message of the tag.
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /** Idles the main looper until a log line of the tag holds every part, for up to 10 s. */
    static boolean awaitLog(String tag, String... parts) throws InterruptedException {
        // 100 rounds of an idle followed by a 100 ms sleep give the 10 s limit.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                boolean all = true;
                for (String part : parts) {
                    all &= item.msg.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
