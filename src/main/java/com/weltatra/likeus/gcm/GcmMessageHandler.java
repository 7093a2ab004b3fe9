/*
 * Turns each incoming push message into a chat notification. onMessageReceived pulls the name,
 * message, gender and userid fields out of the payload and hands them to createChatNotification,
 * which builds and posts the notification. Before the notification is built, a "fromNotification"
 * flag is set to true in the "Prefs" preferences, so the flag is set whether or not the user ever
 * taps it. Tapping the notification opens MainActivity.
 */
package com.weltatra.likeus.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.weltatra.likeus.MainActivity;
import com.weltatra.likeus.R;

public class GcmMessageHandler extends GcmListenerService {
    /**
     * Every chat notification is posted under this one fixed id, so a new message replaces the one
     * already shown instead of stacking a second notification.
     */
    public static final int MESSAGE_NOTIFICATION_ID = 435346;
    private LocalBroadcastManager broadcaster;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        createChatNotification(data.getString("name"), data.getString("message"),
                data.getString("gender"), data.getString("userid"));
        Log.v("MessagePush", data.toString());

    }

    private void createChatNotification(String senderName,
                                        String chatmessage, String gender, String senderId) {
        Context context = getBaseContext();
        SharedPreferences preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        preferences.edit().putBoolean("fromNotification", true).apply();
        Intent mIntent = new Intent(context, MainActivity.class);

        // The request code 1 is the same for every message, and FLAG_ONE_SHOT lets this pending
        // intent fire only once.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(
                context, 1, mIntent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setContentTitle(senderName);
        builder.setContentIntent(viewPendingIntent);
        builder.setContentText(chatmessage);
        builder.setAutoCancel(true);
        builder.setColor(0xFF0E9F68);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // The inbox style holds only the current message, because the earlier notification with
        // the same id is replaced rather than extended.
        inboxStyle.addLine(chatmessage);
        inboxStyle.setBigContentTitle(senderName);
        builder.setStyle(inboxStyle);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(MESSAGE_NOTIFICATION_ID,
                builder.build());

    }
}
