/*
 * Runs the app once under Robolectric against a local update server and reports what it ended up
 * showing. Both server settings point at the same server before launch. The service the activity
 * asked for is started by hand, and the main looper is pumped alongside real sleeps so network
 * threads can post back. print then walks the window, dialog and notifications are read from
 * shadows, and the window is drawn to a PNG.
 */
package com.zalnetro.mirror;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnetro.autoupdate.UpdaterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.UpdateServer;

/**
 * Starts the app in its host, Robolectric (README: mvn test -Dtest=Start); the test command leaves it out.
 * It serves stubs/updates/ on loopback port 8089 as both update servers, launches the launcher activity,
 * lets its pending work run, prints what the screen, a dialog and the notifications show, and saves
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Walks the tree depth-first in child order, printing each non-empty TextView (buttons
     * included, as they extend TextView). An invisible or gone view hides its whole subtree,
     * because the method returns before visiting its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        // The port is fixed, so the run fails with a bind error while anything else holds 8089.
        UpdateServer server = new UpdateServer(new File("stubs/updates"), 8089);
        // Both settings are set before launch so any read made while launching already sees this
        // server.
        System.setProperty("versioncheck.server", server.url());
        System.setProperty("autoupdate.server", server.url());
        try {
            MainActivity activity = MainActivityTest.launch();
            // The host creates the service that the activity asked for.
            Robolectric.buildService(UpdaterService.class, shadowOf(activity).getNextStartedService()).create()
                    .startCommand(0, 1);
            // There is no early exit, unlike Waits.until: 50 rounds give about 5 s of real time
            // for background threads plus 5 s of looper time. Each round's idleFor runs whatever
            // they posted and any timers due in that window.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen:");
            print(screen);
            // The latest dialog may already be dismissed, and it is null when none was created,
            // hence both checks.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                // A title or text that was never set prints as null.
                System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " - "
                        + notification.extras.getString(Notification.EXTRA_TEXT));
            }

            // A screen with zero width or height makes createBitmap throw. Native graphics mode is
            // what makes draw produce real pixels; PNG ignores the quality value.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            // Stopping in finally frees the port even when launching or waiting throws.
            server.stop();
        }
    }
}
