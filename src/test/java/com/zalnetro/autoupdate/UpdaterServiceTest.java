/*
 * Drives UpdaterService through two starts against a page served by the UpdatePages rule. It
 * checks which notifications are posted, what they show and which settings are stored. The first
 * page holds a setting line and three notification lines. The second repeats notification 7 with
 * new text, to show that a notification already posted is not posted again. The ids 7, 8 and 9 are
 * the notification ids the test reads back.
 */
package com.zalnetro.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.zalnetro.mirror.UpdatePages;
import com.zalnetro.mirror.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdaterServiceTest {
    @Rule
    public UpdatePages pages = new UpdatePages("autoupdate.server");

    private void page(String text) throws Exception {
        pages.write("zalnetro_mirror_4.php", text.getBytes("UTF-8"));
    }

    @Test
    public void postsNotificationsOnceForAppsNotInstalled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The icon is served beside the page, and notification 7's last field points at it, giving
        // the large icon checked below.
        pages.write("icon.png", Files.readAllBytes(Paths.get("stubs/updates/icon.png")));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registering this package as installed should keep back notification 8, which names it.
        shadowOf(context.getPackageManager()).installPackage(installed);
        page("2\n#k=v\nnotif=8|1|2|com.example.installed|Installed|Skip\nnotif=9|1|2|com.example.other|Other|Get it\n"
                + "notif=7|1|2|com.zalnetro.mirror|Title|Message|" + pages.url() + "icon.png");

        ServiceController<UpdaterService> service =
                Robolectric.buildService(UpdaterService.class, new Intent(context, UpdaterService.class));
        // Called with flags 0 and start id 1. The service works in the background, so the test
        // polls for notification 7.
        service.create().startCommand(0, 1);
        Waits.until(() -> notifications.getNotification(7) != null);

        Notification notification = notifications.getNotification(7);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Message", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        assertNull(notifications.getNotification(8));
        assertEquals("Other", notifications.getNotification(9).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("v", prefs.getString("k", null));
        // The service records that notification 7 was posted by storing notif_7 as 1.
        assertEquals(1, prefs.getInt("notif_7", 0));

        page("2\nnotif=7|1|2|com.zalnetro.mirror|Again|Again\n#k=second");
        service.startCommand(0, 2);
        // The new value of k shows the second start has run. notif_7 and the shown title then stay
        // as before, so notification 7 was not posted a second time.
        Waits.until(() -> "second".equals(prefs.getString("k", null)));
        assertEquals(1, prefs.getInt("notif_7", 0));
        assertEquals("Title", notifications.getNotification(7).extras.getString(Notification.EXTRA_TITLE));
    }
}
