/*
 * Checks that a chat push reaching the app is handled by the service the manifest declares for the
 * receive action. That service must post a notification titled with the sender's name, showing the
 * message, and opening MainActivity when tapped.
 */
package com.weltatra.likeus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.weltatra.likeus.gcm.GcmMessageHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageHandlerTest {

    @Test
    public void chatPushShowsANotificationThatOpensHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName())
                .putExtra("from", "sender").putExtra("name", "Eve").putExtra("message", "see you")
                .putExtra("gender", "female").putExtra("userid", "2");
        // Resolving through the package manager makes the test follow the manifest; with no
        // matching service this is null and the next line fails.
        ResolveInfo receiver = context.getPackageManager().resolveService(push, 0);
        assertEquals(GcmMessageHandler.class.getName(), receiver.serviceInfo.name);

        // Starting the class by its resolved name runs whatever the manifest declares, with the
        // push as the start intent.
        Robolectric.buildService(Class.forName(receiver.serviceInfo.name).asSubclass(Service.class), push)
                .create().startCommand(0, 1);
        // Reads the notification posted under the handler's own id, so the test follows that
        // constant.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmMessageHandler.MESSAGE_NOTIFICATION_ID);
        assertEquals("Eve", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("see you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
