/*
 * Tests the settings screen that MainActivity shows. It covers list summaries after a pick, the
 * white-frame option tied to flash support, the folder picker round trip, the about dialog and the
 * link preferences. The helpers find a preference by its shown title, click it with the main
 * looper idled, pick from the latest dialog and read stored strings.
 */
package com.zalnetro.mirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zalnetro.folderselectionlibrary.FolderSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Searches nested groups depth first. The first preference whose title matches wins, and null
     * comes back when none does.
     */
    private static Preference byTitle(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // contentEquals lets the String match a title given as any CharSequence.
            if (title.contentEquals(preference.getTitle())) {
                return preference;
            }
            if (preference instanceof PreferenceGroup) {
                Preference found = byTitle((PreferenceGroup) preference, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks the title up from its string resource. The looper idle after the click lets the dialog
     * or intent the click posts appear before the test goes on.
     */
    private static Preference click(MainActivity activity, int title) {
        Preference preference = byTitle(activity.getPreferenceScreen(), activity.getString(title));
        preference.performClick(activity.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    /**
     * Picks from whichever dialog opened last.
     */
    private static void pickItem(int index) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stored(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    @Test
    public void listsShowTheirPicks() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Two cameras, back at index 0 and front at index 1, give the camera list two entries.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        MainActivity activity = MainActivityTest.launch();

        Preference camera = activity.findPreference("camera_in_use");
        // Summaries count from 1 while stored values count from 0: picking item 0 shows "Camera 1"
        // and stores "0".
        assertEquals("Camera 2", camera.getSummary());
        click(activity, R.string.prefs_camera_camera_description);
        pickItem(0);
        assertEquals("Camera 1", camera.getSummary());
        assertEquals("0", stored("camera_in_use"));

        Preference rotation = activity.findPreference("rotation");
        // Picking item 2 shows "180 degrees" and stores "2".
        assertEquals("90 degrees", rotation.getSummary());
        click(activity, R.string.prefs_camera_rotation);
        pickItem(2);
        assertEquals("180 degrees", rotation.getSummary());
        assertEquals("2", stored("rotation"));
    }

    @Test
    public void whiteFrameIsEnabledOnlyWithFlash() throws Exception {
        // Flash support is read from the stored is_flash_supported flag at launch, so only the
        // second launch sees the option enabled.
        assertFalse(MainActivityTest.launch().findPreference("force_white_frame").isEnabled());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_flash_supported", true).commit();
        assertTrue(MainActivityTest.launch().findPreference("force_white_frame").isEnabled());
    }

    @Test
    public void pickedFolderIsStoredAndShown() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        // The default folder is Mirror under external storage, and the picker is opened at it.
        String folder = Environment.getExternalStorageDirectory() + "/Mirror";

        Preference preference = click(activity, R.string.prefs_camera_folder);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FolderSelectionActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(folder, pick.getStringExtra("folder"));

        // A canceled result keeps the default summary and stores nothing.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(folder, preference.getSummary());
        assertNull(stored("photos_folder"));

        // An OK result stores the returned folder as photos_folder and shows it as the summary.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("folder", "/sdcard/DCIM"));
        assertEquals("/sdcard/DCIM", preference.getSummary());
        assertEquals("/sdcard/DCIM", stored("photos_folder"));
    }

    @Test
    public void aboutDialogNamesTheVersion() throws Exception {
        MainActivity activity = MainActivityTest.launch();

        click(activity, R.string.prefs_about_aboutthisapp);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's message names the app and its version.
        assertEquals("Mirror version 1.0 - by ExampleStudio.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void linksStartTheirIntents() throws Exception {
        MainActivity activity = MainActivityTest.launch();

        click(activity, R.string.prefs_publisher_other_apps);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        // Other apps opens a store search as a view intent.
        assertEquals("market://search?q=pub:ExampleStudio", other.getDataString());

        click(activity, R.string.prefs_about_sendmail);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "feedback@examplestudio.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail subject is made of the app name, its version, the device model and the Android
        // release.
        assertEquals("Mirror 1.0 (" + Build.MODEL + "/Android " + Build.VERSION.RELEASE + ")",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(activity, R.string.prefs_about_privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // Privacy opens its page through a view intent.
        assertEquals("http://www.examplestudio.example/privacypolicy/privacy.html?Mirror", privacy.getDataString());
    }
}
