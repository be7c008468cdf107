/*
 * Checks that AppActivity sends analytics through named trackers. An event logged from a non-main
 * thread ends up as a dry-run hit in the GAv4 log, carrying the app property id and the Main
 * screen. getTracker returns one cached tracker per TrackerName, each with its own property id.
 */
package jp.co.telbenor.jutaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void eventFromAnotherThreadIsSentThroughTheAppTracker() throws Exception {
        Host.start();

        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                AppActivity.sendEventLog("stage", "clear", "3");
            }
        });
        game.start();
        // join waits only for the call to return, and awaitLog then idles and polls for up to 10 s
        // for the hit.
        game.join();

        assertTrue(Host.awaitLog("GAv4", "t=event", "ec=stage", "ea=clear", "el=3", "cd=Main", "tid=YOUR_GA_PROPERTY_ID"));
    }

    @Test
    public void oneTrackerPerNameEachFromItsConfiguration() throws Exception {
        AppActivity activity = Host.start();

        assertSame(activity.getTracker(AppActivity.TrackerName.GLOBAL_TRACKER),
                activity.getTracker(AppActivity.TrackerName.GLOBAL_TRACKER));
        assertNotSame(activity.getTracker(AppActivity.TrackerName.APP_TRACKER),
                activity.getTracker(AppActivity.TrackerName.GLOBAL_TRACKER));
        assertEquals("YOUR_GA_GLOBAL_PROPERTY_ID", activity.getTracker(AppActivity.TrackerName.GLOBAL_TRACKER).get("&tid"));
        assertEquals("YOUR_GA_ECOMMERCE_PROPERTY_ID", activity.getTracker(AppActivity.TrackerName.ECOMMERCE_TRACKER).get("&tid"));
    }
}
