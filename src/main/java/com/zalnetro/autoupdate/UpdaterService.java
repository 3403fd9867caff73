/*
 * Polls a server every 30 seconds for a text manifest and acts on its lines for the running app. A
 * timer started in onStartCommand calls startCheck, which builds the manifest address from a
 * server property and the package name, reads the first line's leading field as the latest
 * version, then walks the remaining lines. Lines beginning with # are stored as string
 * preferences, and lines beginning with notif= may post a notification that opens a store page. A
 * per-id counter in the default shared preferences limits how often each notification repeats, and
 * onDestroy cancels the shared timer.
 */
package com.zalnetro.autoupdate;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import util.AppUtils;

public class UpdaterService extends Service {
    public static final String TAG = "UpdaterService";
    /**
     * Overwritten on each successful check from the manifest's first line; it is only read for
     * logging.
     */
    private int mLatestVersion = 0;
    /**
     * Shared by onStartCommand, which replaces it, and onDestroy, which cancels it.
     */
    private Timer t;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "Service started.");
        // A repeated or sticky start replaces the running timer instead of adding one.
        if (t != null) {
            t.cancel();
        }
        t = new Timer();
        // The delay is 0 and the period is 30000 ms, so the first check runs at once on the
        // timer's own thread and then every 30 seconds.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                startCheck();
            }
        }, 0, 30000);

        // START_STICKY lets the system recreate the service after it is killed, and the new start
        // reschedules the timer.
        return START_STICKY;
    }

    /**
     * Returns false on every path, so callers learn nothing from the result; its effects are the
     * stored preferences and the posted notifications.
     */
    private boolean startCheck() {

        //check version
        final PackageManager pm = getApplicationContext().getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }

        // For a package named com.foo.bar, every "com." is removed and dots become underscores, so
        // the address is the base plus "foo_bar_4.php".
        String url = System.getProperty("autoupdate.server", "https://www.updates.example/") + getApplicationContext().getPackageName().replace("com.", "").replace(".", "_") + "_4.php";
        Log.v(TAG, "Reading data from " + url);
        String rawFileData = AppUtils.readUrl(url);
        String data = rawFileData.split("\n")[0];
        Log.v(TAG, "Data from server = " + data);
        // Only the field before the first pipe is used; if it is not an integer, the catch below
        // ends the whole check.
        String serverVersion = data.split("\\|")[0];

        try {
            mLatestVersion = Integer.valueOf(serverVersion);
            Log.v(TAG, "Latest version = " + mLatestVersion);
            Log.v(TAG, "Current version = " + pi.versionCode);
        } catch (Exception ex) {
            return false;
        }

        Log.v(TAG, "rawFileData.rowCount=" + rawFileData.split("\n").length);
        // Row 0 is the version line, so the command lines start at row 1.
        for (int r = 1; r < rawFileData.split("\n").length; r++) {
            try {
                data = rawFileData.split("\n")[r];
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());

                if (data.startsWith("#")) {
                    data = data.substring(1);
                    SharedPreferences.Editor editor = prefs.edit();
                    // For "#key=a=b" the key is "key" and the value is "a=b", because the value
                    // split is limited to two parts; a line with no = throws and is skipped.
                    editor.putString(data.split("=")[0], data.split("=", 2)[1]);
                    editor.commit();
                } else {

                    if (data.startsWith("notif=")) {
                        data = data.substring(6);
                        Log.v(TAG, "notification=" + data);

                        // After "notif=" the layout is id|importance|version|package|title|message
                        // with an optional icon URL; fewer than six fields throws and the line is
                        // skipped.
                        int id = Integer.parseInt(data.split("\\|")[0]);
                        Log.v(TAG, "id=" + id);
                        int importance = Integer.parseInt(data.split("\\|")[1]);
                        Log.v(TAG, "importance=" + importance);
                        int version = Integer.parseInt(data.split("\\|")[2]);
                        Log.v(TAG, "version=" + version);
                        String packageName = data.split("\\|")[3];
                        Log.v(TAG, "packageName=" + packageName);
                        String title = data.split("\\|")[4];
                        Log.v(TAG, "title=" + title);
                        String message = data.split("\\|")[5];
                        Log.v(TAG, "message=" + message);
                        String iconUrl = "";
                        if (data.split("\\|").length > 6) {
                            iconUrl = data.split("\\|")[6];
                        }
                        Log.v(TAG, "iconUrl=" + iconUrl + "#");

                        // Posts only if the installed versionCode is below the line's version. An
                        // importance of 0 or less means no limit; otherwise it caps the showings,
                        // so importance 2 passes while the counter is 0 or 1.
                        if (pi.versionCode < version && (importance <= 0 || prefs.getInt("notif_" + id, 0) < importance)) {
                            // The target must be this app itself or a package that is not
                            // installed.
                            if (getApplicationContext().getPackageName().equals(packageName) || !AppUtils.isInstalled(getApplicationContext(), packageName)) {
                                //Update preferences
                                SharedPreferences.Editor editor = prefs.edit();
                                // The counter is raised before the icon fetch and notify, so a
                                // showing counts even if a later step throws.
                                editor.putInt("notif_" + id, prefs.getInt("notif_" + id, 0) + 1);
                                editor.commit();

                                //Build notification
                                Bitmap icon = null;
                                if (!iconUrl.equals("")) {
                                    Log.v(TAG, "fetching icon");
                                    icon = getBitmapFromUrl(iconUrl);
                                    Log.v(TAG, "icon=" + icon);
                                }

                                Log.v(TAG, "data is ready for notification");
                                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                                        .setSmallIcon(android.R.drawable.btn_star_big_on)
                                        .setContentTitle(title)
                                        .setContentText(message);

                                if (icon != null) {
                                    builder.setLargeIcon(icon);
                                }

                                // The non-positive importance that removes the display limit also
                                // makes the notification ongoing.
                                builder.setOngoing(importance <= 0);
                                builder.setAutoCancel(true);

                                Log.v(TAG, "preparing pending intent");
                                // The market URI opens the store page for packageName, and reusing
                                // id in notify below replaces an earlier notification with the
                                // same id.
                                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), Intent.FLAG_ACTIVITY_NEW_TASK);
                                builder.setContentIntent(pendingIntent);

                                notificationManager.notify(id, builder.build());
                                Log.v(TAG, "Notification should be visible now...");
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // A malformed line is skipped; the lines after it are still read.
                Log.w(TAG, "Skipping line " + r + ": " + data, ex);
            }
        }
        return false;
    }

    /**
     * Any failure to open or decode the stream is printed and yields null, so the notification is
     * then built without a large icon.
     */
    private Bitmap getBitmapFromUrl(String imageUrl) {
        Bitmap bm = null;

        try {
            URL aURL = new URL(imageUrl);
            URLConnection conn = aURL.openConnection();
            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    @Override
    public void onDestroy() {
        // t is null if the service is destroyed before any start.
        if (t != null) {
            t.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
