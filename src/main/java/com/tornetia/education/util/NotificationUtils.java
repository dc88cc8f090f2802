/*
 * Shows a message notification that opens the given intent when tapped, plays the default
 * notification sound and removes itself once tapped.
 */
package com.tornetia.education.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.tornetia.education.R;

public class NotificationUtils {

    private Context mContext;

    /**
     * This constructor leaves mContext null, so showNotificationMessage needs an instance built
     * with a Context.
     */
    public NotificationUtils() {
    }

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Creating Notification
     */
    public void showNotificationMessage(String title, String message, Intent intent) {

        // A null or empty message shows nothing; the title is not checked.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The message is put into the extras before the PendingIntent is built, so the opened
        // activity can read it under "message".
        intent.putExtra("message", message);
        // FLAG_CANCEL_CURRENT cancels an earlier matching PendingIntent with request code 0, so
        // the new extras take effect.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this.mContext,
                        0,
                        intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                );
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        Notification notification = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_logo_toolbar)
                .setTicker(title)
                .setContentText(message)
                .setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(inboxStyle)
                .setContentIntent(resultPendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the one shown before it.
        notificationManager.notify(0, notification);
        intent.putExtra("message", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
