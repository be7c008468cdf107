/*
 * Robolectric tests of the ad wiring in AppActivity. The banner sits last in the content view and
 * shows only after its listener reports a load. The first back key shows an interstitial and the
 * second finishes the activity. Closing an interstitial asks for another. The tests drive the SDK
 * listeners by hand and count log lines through Host to see what the activity asked for.
 */
package jp.co.telbenor.jutaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void bannerAtTheBottomShowsOnceItsAdLoads() throws Exception {
        AppActivity activity = Host.start();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is taken as the last child of the content frame, so adding another view after
        // it would break this cast.
        AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(View.GONE, banner.getVisibility());

        // what the SDK does when an ad arrives
        banner.getAdListener().onAdLoaded();
        // Idling runs anything the listener posted to the main looper before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void backShowsTheInterstitialOnceThenFinishes() throws Exception {
        AppActivity activity = Host.start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        // The first press only shows the interstitial, seen through its log line under the
        // cocos2d-x tag.
        assertFalse(activity.isFinishing());
        assertEquals(1, Host.count("cocos2d-x", "showInterstitialAd"));

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheInterstitialLoadsTheNext() throws Exception {
        Host.start();
        Field field = AppActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        // The interstitial is held in a static field, so it is read with a null receiver.
        InterstitialAd interstitial = (InterstitialAd) field.get(null);
        // This is a baseline of every Ads log line, since every message contains the empty string.
        int requests = Host.count("Ads", "");

        // what the SDK does when the shown interstitial is closed; the SDK logs each load it is asked for
        interstitial.getAdListener().onAdClosed();
        assertEquals(requests + 1, Host.count("Ads", ""));
    }
}
