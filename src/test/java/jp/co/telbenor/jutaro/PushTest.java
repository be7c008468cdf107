/*
 * Drives AppActivity's push handling through broadcasts and launch intents. A push message
 * broadcast shows an alert titled with the app name while the activity is resumed, and nothing
 * once it is paused. Push and register extras on the launching or new intent are removed from the
 * activity's intent.
 */
package jp.co.telbenor.jutaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static void push(String title) {
        Intent message = new Intent("jp.co.telbenor.jutaro.action.PUSH_MESSAGE_RECEIVE").putExtra("title", title);
        // Manifest here is the app's own class in this package, not android.Manifest, because
        // android.Manifest is not imported.
        RuntimeEnvironment.getApplication().sendBroadcast(message, Manifest.permission.C2D_MESSAGE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageShowsOneAlertWhileResumedAndNoneWhilePaused() throws Exception {
        ActivityController<AppActivity> controller = Host.launch(null);

        push("New stage");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(controller.get().getString(R.string.app_name), shadowOf(alert).getTitle().toString());
        assertEquals("New stage", shadowOf(alert).getMessage().toString());

        controller.pause();
        push("While paused");
        // The count is still one because the shown-dialog list is cumulative, which proves no
        // second alert appeared while paused.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pushEventExtrasAreClearedFromTheActivityIntent() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("PUSH_RECEIVE_EVENT", "{\"title\":\"New stage\"}");
        ActivityController<AppActivity> controller = Host.launch(launch);
        assertFalse(controller.get().getIntent().hasExtra("PUSH_RECEIVE_EVENT"));

        // newIntent delivers to the running activity, so this covers the new-intent path as well
        // as the launch intent.
        controller.newIntent(new Intent().putExtra("REGISTER_EVENT", "device"));
        assertFalse(controller.get().getIntent().hasExtra("REGISTER_EVENT"));
    }
}
