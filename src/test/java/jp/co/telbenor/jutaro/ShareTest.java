package jp.co.telbenor.jutaro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static Intent shared() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets a share posted to the main looper start its activity, and null means
        // nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void facebookSharesTheTextOrSaysItIsMissing() throws Exception {
        AppActivity activity = Host.start();
        // as on a device, an intent for an app that is not installed finds no activity
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        AppActivity.shareFacebook("I cleared stage 3");
        assertEquals(null, shared());
        assertEquals("Facebook is not installed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        // Registering a SEND activity with a text/plain filter in the Facebook package is what
        // lets the second share resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(facebook, filter);

        AppActivity.shareFacebook("I cleared stage 3");
        Intent intent = shared();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.facebook.katana", intent.getPackage());
        assertEquals("I cleared stage 3", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void twitterSharesTheChosenImageAndLineTheText() throws Exception {
        Host.start();

        AppActivity.shareTwitter("I cleared stage 3", 3);
        Intent intent = shared();
        assertEquals("com.twitter.android", intent.getPackage());
        assertEquals(Uri.parse("android.resource://jp.co.telbenor.jutaro/" + R.drawable.share3),
                intent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Number 9 gives share1, while 3 gave share3.
        AppActivity.shareTwitter("I cleared stage 3", 9);
        assertEquals(Uri.parse("android.resource://jp.co.telbenor.jutaro/" + R.drawable.share1),
                shared().getParcelableExtra(Intent.EXTRA_STREAM));

        AppActivity.shareLine("I cleared 3/5 stages? #win");
        intent = shared();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("line", intent.getData().getScheme());
        assertEquals("msg", intent.getData().getHost());
        // getPathSegments decodes the path. One segment holding the slash, question mark and hash
        // therefore proves the text was percent-encoded rather than split into path, query and
        // fragment.
        assertEquals(Arrays.asList("text", "I cleared 3/5 stages? #win"), intent.getData().getPathSegments());
        assertEquals("jp.naver.line.android", intent.getPackage());
    }
}
