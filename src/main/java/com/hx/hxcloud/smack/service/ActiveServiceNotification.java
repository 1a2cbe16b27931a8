/*
 * Builds a low-priority notification that opens a given activity when tapped, for a service to
 * display. The tap intent is created on the first call that passes an activity class, and that
 * instance then keeps it, so later calls reuse it even if they name a different activity. On
 * Android O and later the method registers a low-importance channel each time, using the title as
 * the channel name and the content as its description, and tints the icon. Older versions set
 * minimum priority instead.
 */
package com.hx.hxcloud.smack.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.hx.hxcloud.R;

public class ActiveServiceNotification {
    /**
     * Cached tap target: set once by the first call with a non-null activity and never cleared or
     * replaced afterwards.
     */
    private PendingIntent notificationPendingIntent;

    /**
     * Every call creates or updates the channel under this one fixed id, so all notifications from
     * this class share one channel.
     */
    private static final String CHANNEL_ID = "com.hx.hxcloud";

    public Notification setNotification(Context context, String title, String content, int icon, Class<?> activity) {
        // Only built when nothing is cached yet; a call with a null activity leaves the
        // notification without a tap action. CLEAR_TOP with SINGLE_TOP brings an existing instance
        // of the activity forward instead of stacking a new copy.
        if (null == notificationPendingIntent && null != activity) {
            Intent activityintent = new Intent(context, activity);
            activityintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationPendingIntent = PendingIntent.getActivity(context, 0, activityintent, 0);
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(content);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            // getSystemService may return null, so the channel step is skipped rather than
            // crashing; the notification is still built.
            if (null != notificationManager) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder.setSmallIcon(icon)
                    .setColor(ContextCompat.getColor(context, R.color.colorNoticeIcon))
                    .setContentTitle(title)
                    .setContentText(content);
            if (null != notificationPendingIntent) {
                builder.setContentIntent(notificationPendingIntent);
            }
            notification = builder.build();
        } else {
            // Below O, NotificationCompat ignores the "channel" id, so priority is what keeps the
            // notification unobtrusive here. The two branches differ only in whether a content
            // intent is attached.
            if (null != notificationPendingIntent) {
                notification = new NotificationCompat.Builder(context, "channel")
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setPriority(Notification.PRIORITY_MIN)
                        .setContentIntent(notificationPendingIntent)
                        .build();
            } else {
                notification = new NotificationCompat.Builder(context, "channel")
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setPriority(Notification.PRIORITY_MIN)
                        .build();
            }
        }

        return notification;
    }
}
