package jp.co.telbenor.jutaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.tapjoy.Tapjoy;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TapjoyTest {
    private static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchedVideoRewardIsSpentAndGivenToTheGame() throws Exception {
        AppActivity activity = Host.start();
        // Crediting 5 before the video gives the later currency poll a balance to spend.
        Tapjoy.awardCurrency(5);

        AppActivity.showTapjoyVideoAd();
        // The dialog is up before the looper runs, and idling delivers the placement's show and
        // dismiss, which take it down.
        assertTrue(progressShowing());
        idle();
        assertEquals(1, Host.count("cocos2d-x", "DirectPlay ContentShow"));
        assertFalse(progressShowing());

        assertTrue(Host.awaitLog("cocos2d-x", "getEarnedCurrency: End of loop."));
        Host.awaitGL(activity);
        assertEquals(Arrays.asList("cc.director.pause();", "cc.director.resume();", "Controller.addEnemy(5);"),
                Cocos2dxJavascriptJavaBridge.EVALUATED);
        // Spending all 5 leaves a balance of 0, which the success line reports.
        assertEquals(1, Host.count("cocos2d-x", "SpendCurrency Success [0]points"));
        idle();
        // A second ContentReady for each placement shows both were requested again after the
        // video.
        assertEquals(2, Host.count("cocos2d-x", "DirectPlay ContentReady"));
        assertEquals(2, Host.count("cocos2d-x", "Offerwall ContentReady"));
    }

    @Test
    public void withoutVideoTheOfferwallThenAnAlert() throws Exception {
        Host.start();
        AppActivity.showTapjoyVideoAd();
        idle();

        AppActivity.showTapjoyVideoAd();
        idle();
        // The second call shows the offerwall instead of another video, and the third, with
        // neither available, shows the alert.
        assertEquals(1, Host.count("cocos2d-x", "DirectPlay ContentShow"));
        assertEquals(1, Host.count("cocos2d-x", "Offerwall ContentShow"));

        AppActivity.showTapjoyVideoAd();
        idle();
        assertEquals("現在視聴可能な動画広告はありません",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(progressShowing());

        // both dismissals started a currency loop: only the later one polls
        Thread.sleep(2500);
        idle();
        assertEquals(1, Host.count("cocos2d-x", "getEarnedCurrency()"));
    }

    @Test
    public void offerwallShowsOrTheProgressGoes() throws Exception {
        Host.start();

        AppActivity.showTapjoyOfferWallAd();
        idle();
        assertEquals(1, Host.count("cocos2d-x", "Offerwall ContentShow"));
        assertFalse(progressShowing());

        AppActivity.showTapjoyOfferWallAd();
        idle();
        // The count stays at 1 and the not-available line appears instead, and neither call leaves
        // the progress dialog up.
        assertEquals(1, Host.count("cocos2d-x", "Offerwall ContentShow"));
        assertEquals(1, Host.count("cocos2d-x", "OfferWall is not available"));
        assertFalse(progressShowing());
    }
}
