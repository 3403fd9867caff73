/*
 * Holds the launch helper that the other tests share. It also checks that launching shows the
 * settings screen and starts UpdaterService.
 */
package com.zalnetro.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalnetro.autoupdate.UpdaterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Starts the launcher activity as Android does, from the launch intent that the manifest declares.
     */
    @SuppressWarnings("unchecked")
    public static MainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Going through the package manager's launch intent starts whichever activity the manifest
        // declares.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs onCreate, so the service start and the version check are already scheduled
        // when this returns.
        return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherShowsSettingsAndStartsUpdaterService() throws Exception {
        MainActivity activity = launch();

        assertNotNull(activity.findPreference("camera_in_use"));
        assertEquals("Mirror", activity.getTitle().toString());
        // Robolectric records started services instead of running them. This reads the first one
        // recorded.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdaterService.class.getName(), service.getComponent().getClassName());
    }
}
