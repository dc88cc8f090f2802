/*
 * Posts a notification with a fixed title and text that opens DrawerActivity on top of a back
 * stack of its declared parent activities.
 */
package com.tornetia.education.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.tornetia.education.R;
import com.tornetia.education.drawer.ui.DrawerActivity;

import java.util.Date;

public class NotificationCustom {

    Context context;

    public NotificationCustom(Context context) {
        this.context = context;
    }

    public void show(String link) {
        // Current time in milliseconds, cast to int so only the low 32 bits are kept; calls made
        // in different milliseconds get different ids, so each call adds a notification instead of
        // replacing the last one.
        int mNotificationId = (int) new Date().getTime();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this.context);
        mBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification);
        mBuilder.setContentTitle("مواضيع جديدة فى نفهم");
        mBuilder.setContentText("تابع مسابقة أمن المعلومات");
        Intent resultIntent = new Intent(this.context, DrawerActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this.context);
        // Adds DrawerActivity's parents from the manifest, so Back from the opened activity moves
        // up through them.
        stackBuilder.addParentStack(DrawerActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates its extras.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }
}
