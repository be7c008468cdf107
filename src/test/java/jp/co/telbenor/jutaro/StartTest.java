/*
 * Covers AppActivity start-up. A normal launch places the game view and the banner, sends the boot
 * analytics, registers for push and readies both Tapjoy placements. A launch carrying
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes in create, starts none of these, and leaves the running
 * game's currency loop alone. Static calls into the game are queued as JavaScript on the GL
 * thread.
 */
package jp.co.telbenor.jutaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String REGISTERED = "jp.co.telbenor.jutaro.com.pushwoosh.REGISTER_BROAD_CAST_ACTION";

    private static boolean broadcast(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** What Android sends when it brings the task of a running game to the front. */
    private static Intent relaunch() {
        return new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    }

    @Test
    public void startShowsTheGameAndStartsEveryPart() throws Exception {
        AppActivity activity = Host.start();

        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup game = (ViewGroup) content.getChildAt(0);
        // The GL view sits inside the first child of content, and the banner is the second child.
        assertTrue(game.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(content.getChildAt(1) instanceof AdView);
        assertTrue(Host.awaitLog("GAv4", "t=screenview", "cd=Main"));
        assertTrue(Host.awaitLog("GAv4", "t=event", "ec=boot", "ea=boot"));
        assertTrue(broadcast(REGISTERED));
        assertTrue(Host.awaitLog("cocos2d-x", "DirectPlay ContentReady"));
        assertTrue(Host.awaitLog("cocos2d-x", "Offerwall ContentReady"));
    }

    @Test
    public void broughtToFrontFinishesAtOnceAndStartsNothing() {
        // The activity is built without Host, and only create runs, so the test sees what create
        // alone did.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, relaunch()).create().get();

        assertTrue(activity.isFinishing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // One child, against at least two in a normal start, shows that neither the game nor the
        // banner was added.
        assertEquals(1, content.getChildCount());
        assertFalse(broadcast(REGISTERED));
        assertEquals(0, Host.count("cocos2d-x", "initTapjoy"));
        assertTrue(ShadowLog.getLogsForTag("GAv4").isEmpty());
    }

    @Test
    public void aBroughtToFrontDuplicateLeavesTheRunningGameAlone() throws Exception {
        Host.start();
        AppActivity.showTapjoyOfferWallAd();
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(AppActivity.class, relaunch()).create().destroy();
        // Sleeping 2.5 s lets the currency timer from the offerwall dismissal fire. Exactly one
        // getEarnedCurrency() line shows the duplicate neither stopped that loop nor added one.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Host.count("cocos2d-x", "getEarnedCurrency()"));
    }

    @Test
    public void callsIntoTheGameRunOnTheGLThread() throws Exception {
        AppActivity activity = Host.start();

        AppActivity.doEarnCurrency(5);
        // doEarnCurrency(0) adds nothing to EVALUATED, so only the 5 reaches the game.
        AppActivity.doEarnCurrency(0);
        AppActivity.pauseGame();
        AppActivity.resumeGame();
        // Waiting on the GL thread drains the queued calls, and EVALUATED keeps them in call
        // order.
        Host.awaitGL(activity);

        assertEquals(Arrays.asList("Controller.addEnemy(5);", "cc.director.pause();", "cc.director.resume();"),
                Cocos2dxJavascriptJavaBridge.EVALUATED);
    }
}
