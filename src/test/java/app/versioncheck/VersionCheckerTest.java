/*
 * Runs VersionChecker against pages served by the UpdatePages rule. It checks which dialog
 * appears, what a click starts and which settings end up stored. Each test writes the page and
 * then launches the app, so MainActivity schedules a check. The test then waits for a new dialog
 * or for a stored setting. Pipe-separated fields on the page steer the result: the third marks an
 * important upgrade and the second names what YES opens.
 */
package app.versioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalnetro.mirror.MainActivity;
import com.zalnetro.mirror.MainActivityTest;
import com.zalnetro.mirror.UpdatePages;
import com.zalnetro.mirror.Waits;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {
    @Rule
    public UpdatePages pages = new UpdatePages("versioncheck.server");

    /**
     * Every check in these tests reads this one page, so rewriting it changes what the next check
     * sees.
     */
    private void page(String text) throws Exception {
        pages.write("zalnetro_mirror_5.php", text.getBytes("UTF-8"));
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls until the latest dialog differs from previous, so a dialog left over from an earlier
     * check is never taken for a new one.
     */
    private static AlertDialog nextDialog(AlertDialog previous) {
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void importantUpgradeLeadsToTheStore() throws Exception {
        page("2|com.zalnetro.mirror|!|New version|Get it^now");
        MainActivity activity = MainActivityTest.launch();

        AlertDialog dialog = nextDialog(null);
        // With "!" in the third field, the dialog can't be dismissed and hides its NO button. A
        // "^" in the message shows as a line break.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("New version", shadowOf(dialog).getTitle());
        assertEquals("Get it\nnow", shadowOf(dialog).getMessage());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the test looks at what was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.zalnetro.mirror", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ordinaryUpgradeAsksOnFirstAndSixthCheckOnly() throws Exception {
        page("2|com.zalnetro.mirror||Update|Try it\n#a=b=c");
        MainActivity activity = MainActivityTest.launch();

        AlertDialog first = nextDialog(null);
        // The #a=b=c setting line has not been stored by the time the first dialog shows.
        assertNull(prefs().getString("a", null));
        // The neutral button answers NO. MainActivity logs the choice and the screen stays open.
        first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Upgrade choice: NO", ShadowLog.getLogsForTag("MainActivity").get(0).msg);
        assertFalse(activity.isFinishing());

        // A second check on the same page stores "a" as "b=c", split at the first '='. It shows no
        // new dialog.
        new VersionChecker().scheduleCheck(activity, activity, 1);
        Waits.until(() -> "b=c".equals(prefs().getString("a", null)));
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());

        // When the second field is a direct link instead of a package name, YES opens that link
        // itself rather than the store.
        page("2|https://downloads.example/mirror.apk||Update|Try it");
        // With the counter preset to 5, the next check is expected to ask again.
        prefs().edit().putInt("counter_2", 5).commit();
        new VersionChecker().scheduleCheck(activity, activity, 1);
        AlertDialog sixth = nextDialog(first);
        sixth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://downloads.example/mirror.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void firstLineThatIsNotANumberEndsTheCheck() throws Exception {
        page("x|com.zalnetro.mirror|!|New version|Get it\n#a=b");
        MainActivityTest.launch();

        // One request shows the check ran. The sleep and the looper idle then give any dialog or
        // setting time to appear, before the test asserts that none did.
        Waits.until(() -> pages.requests().size() == 1);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(prefs().getString("a", null));
    }
}
