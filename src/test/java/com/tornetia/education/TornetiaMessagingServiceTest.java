/*
 * Checks TornetiaMessagingService in Robolectric. It must be the service resolved for the
 * messaging event, and a data-only message with just a title must post nothing. A message with a
 * notification payload must post one notice, whose tap opens Splash with the body in "message". A
 * data message with a link must post a second notice, whose intent stack ends at DrawerActivity. A
 * new token must reach CommonUtils. The manager's notifications add up across the steps, so the
 * counts depend on this order.
 */
package com.tornetia.education;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TornetiaMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushesShowNotificationsThatOpenTheApp() {
        // Declared for the messaging event, as the manifest must.
        assertEquals(TornetiaMessagingService.class.getName(), app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0)
                .get(0).serviceInfo.name);
        TornetiaMessagingService service = Robolectric.setupService(TornetiaMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Map<String, String> data = new HashMap<>();
        data.put("title", "New lesson");
        // The payload holds only a title, with no notification part.
        service.onMessageReceived(new RemoteMessage(data, null));
        assertEquals(0, shadowOf(manager).size()); // no message, no notice

        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Exam", "Tomorrow at 9")));
        Notification notice = shadowOf(manager).getNotification(0);
        assertEquals("Exam", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tomorrow at 9", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent reads the intent wrapped by the notice's PendingIntent without sending
        // it.
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), opens.getComponent().getClassName());
        assertEquals("Tomorrow at 9", opens.getStringExtra("message"));

        data.put("link", "https://live.example/competition");
        service.onMessageReceived(new RemoteMessage(data, null));
        // Two notices: the exam one and the link one; the title-only message added none.
        assertEquals(2, shadowOf(manager).size());
        java.util.List<Notification> all = shadowOf(manager).getAllNotifications();
        // The list's order is not relied on: the notice that is not the exam one is taken. The
        // last intent of its stack is the screen shown on top.
        Intent[] stack = shadowOf((all.get(0) == notice ? all.get(1) : all.get(0)).contentIntent).getSavedIntents();
        assertEquals(DrawerActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());

        service.onNewToken("token-1");
        // The token passed to onNewToken must be readable back through CommonUtils.
        assertEquals("token-1", CommonUtils.getFcmToken());
    }
}
