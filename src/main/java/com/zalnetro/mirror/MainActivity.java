/*
 * Extends the settings screen. On create it starts UpdaterService and schedules a version check
 * that reports back here. The user's upgrade choice is logged, and each received setting is stored
 * as a string preference.
 */
package com.zalnetro.mirror;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.versioncheck.UpdateListener;
import app.versioncheck.VersionChecker;

import com.zalnetro.autoupdate.UpdaterService;

/**
 * The launcher: the settings screen, which starts the update service and the version check.
 */
public class MainActivity extends Settings implements UpdateListener
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        startService(new Intent(this, UpdaterService.class));
        new VersionChecker().scheduleCheck(this, this, 1);
    }

    public void onChoice(UserChoice choice)
    {
        // VersionChecker opens the store and closes the screen on YES; on NO the screen goes on.
        Log.v("MainActivity", "Upgrade choice: " + choice);
    }

    /**
     * commit writes synchronously, so the value can be read back as soon as this method returns.
     */
    public void onSettingReceived(String key, String value)
    {
        // Stored as UpdaterService stores its #key=value lines.
        prefs.edit().putString(key, value).commit();
    }
}
