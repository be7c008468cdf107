/*
 * Checks AppActivity.setLocalNotification end to end. Each call schedules one alarm the given
 * number of seconds ahead, and a second call with the same tag replaces its alarm instead of
 * adding one. Firing the alarm for tag 1 makes LocalNotificationReceiver post notification 1, with
 * the message as its text and AppActivity as its tap target.
 */
package jp.co.telbenor.jutaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    @Test
    public void oneAlarmPerTagThatPostsTheNotification() throws Exception {
        AppActivity activity = Host.start();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        long now = System.currentTimeMillis();
        AppActivity.setLocalNotification("Your stamina is full", 3600, 1);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        long ahead = scheduled.get(0).getTriggerAtMs() - now;
        // 3600 s is 3,600,000 ms, and the 10 s upper margin allows for time passing between now
        // and the call.
        assertTrue(ahead >= 3600_000 && ahead < 3610_000);

        AppActivity.setLocalNotification("Your stamina is full", 3600, 1);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        AppActivity.setLocalNotification("A new stage is open", 60, 2);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The tag is read from the notification_id extra saved in each alarm's PendingIntent,
            // so only alarm 1 fires.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", 0) == 1) {
                shadowOf(alarms).fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Your stamina is full", shadowOf(notification).getContentText().toString());
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Only one notification exists because tag 2's alarm was never fired.
        assertEquals(1, shadowOf(notifications).size());
    }
}
