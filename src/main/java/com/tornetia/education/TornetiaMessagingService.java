package com.tornetia.education;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.NotificationCustom;
import com.tornetia.education.util.NotificationUtils;

import java.util.Map;

/**
 * Receives pushes: a data message with a "link" shows NotificationCustom's notice; any other
 * message shows its title and text (notification part, else data "title"/"message") and opens
 * Splash. New tokens are saved for CommonUtils.getFcmToken.
 */
public class TornetiaMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("link")) {
            new NotificationCustom(this).show(data.get("link"));
            return;
        }
        String title = data.get("title");
        String message = data.get("message");
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }
        new NotificationUtils(this).showNotificationMessage(title, message, new Intent(this, Splash.class));
    }

    @Override
    public void onNewToken(String token) {
        CommonUtils.saveFcmToken(this, token);
    }
}
