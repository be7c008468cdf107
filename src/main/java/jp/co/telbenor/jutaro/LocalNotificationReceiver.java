/*
 * Turns a fired alarm into a status-bar notification that opens AppActivity when tapped. The id
 * from the alarm intent is both the PendingIntent request code and the NotificationManager id, so
 * each id keeps its own tap target, and a second alarm with the same id replaces the earlier
 * notification instead of adding one.
 */
package jp.co.telbenor.jutaro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * AppActivity.setLocalNotification のアラームを受けて通知を出す
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra falls to id 0, so all such alarms share one notification.
        int id = intent.getIntExtra("notification_id", 0);

        // 通知をタップするとゲームを開く
        PendingIntent contentIntent = PendingIntent.getActivity(context, id,
                new Intent(context, AppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // The title is the app name, and the text is null when the message extra is absent.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra("message"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }
}
