package app.versioncheck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.time.Instant;
import java.time.ZoneId;
import java.util.Timer;
import java.util.TimerTask;

import util.AppUtils;

/**
 * Each check runs off the UI thread and posts all dialog and listener work back to it. The fields
 * hold state between the parse and that posted work.
 */
public class VersionChecker {
    /***
     * version checker works as follows:
     User opens your app > the app contacts your server page to see if there's an upgrade available > if yes, it suggests the upgrade
     - the first line of the page holds the latest version code, the package name (or download link), the importance flag, the title and the message
     - compare latestVersion with current version and if latest > current, increase counter_x (x = latest version) in settings
     - if the upgrade is important or counter_x % 5 == 1, suggest upgrade
     - if user agrees to upgrade (presses YES): exit the app and go to store
     - if user refuses upgrade (presses neutral), continue opening your app
     - the following lines hold custom # settings, which are passed to the listener, and promo= entries
     *
     * If the first line of the page doesn't start with a version code, nothing is shown.
     */

    /**
     * Listener for update-related events
     */
    private UpdateListener listener = null;

    /**
     * Internal variable for keeping the latest version
     */
    private int latestVersion = 0;

    /***
     * Checks if the installed version is the latest version
     * @param activity - the activity object
     * @param multiple - sent to the server as the co parameter
     * @return always false; an upgrade dialog is shown later on the UI thread
     */
    private boolean checkForUpdate(final Activity activity, int multiple)
    {
        PackageManager pm;
        PackageInfo pi;
        pm = activity.getPackageManager();
        try {
            pi = pm.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Without the installed package info there is no current version to compare, so the
            // check ends silently.
            return false;
        }

        // get the network country code
        String countryCode="";
        // Any failure here, such as a missing telephony service, leaves the country code empty,
        // and the request is still sent.
        try {
            TelephonyManager tm = (TelephonyManager)activity.getSystemService( Context.TELEPHONY_SERVICE );
            countryCode = tm.getNetworkCountryIso();
        }
        catch (Exception cce)
        {}

        // The page name drops "com." and turns dots into underscores, e.g. "com.foo.bar" requests
        // "foo_bar_5.php". Query values are appended as they are.
        String url =System.getProperty("versioncheck.server", "https://www.app-updates.example/") + activity.getPackageName().replace("com.","").replace(".","_") + "_5.php?v="+pi.versionCode+"&a="+Build.VERSION.SDK_INT+"&c="+countryCode+"&l="+java.util.Locale.getDefault().getLanguage()+"&d="+ android.os.Build.MODEL+ "&z=" + getUtcOffset() + "&co="+multiple;
        // read all the data from the file
        Log.v("VersionChecker", "Reading data from " + url);
        // This blocking read runs on the Timer thread started by scheduleCheck, never on the UI
        // thread.
        final String rawFileData = AppUtils.readUrl(url);
        // Only the first line is parsed here. Its "|" fields are version code, package or link,
        // importance flag, title and message.
        final String firstLine = rawFileData.split("\n")[0];
        Log.v("VersionChecker", "Data from server = " + firstLine);

        String[] parsedVars = firstLine.split("\\|");
        // split always yields at least one element, so index 0 exists even when the line has no
        // "|".
        String latestVersionSource = parsedVars[0];

        // A first line that isn't an integer ends the check: no dialog is shown, and the # and
        // promo= lines are not read either.
        try {
            latestVersion = Integer.valueOf(latestVersionSource);
            Log.v("VersionChecker", "Latest version = " + latestVersion);
            Log.v("VersionChecker", "Current version = " + pi.versionCode);
        } catch (Exception e) {
            return false;
        }

        // latestVersion is a field, so the runnable reads the value parsed above. A later check on
        // the same instance overwrites it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only an exact "!" in field 2 marks an important upgrade. Missing fields
                    // throw and are caught below, which also skips the remaining lines.
                    if (latestVersion > pi.versionCode) {
                        // a new version of the app is available! suggest upgrade.
                        if (showUpgradeDialog(activity, firstLine.split("\\|")[3], firstLine.split("\\|")[4], firstLine.split("\\|")[1], firstLine.split("\\|")[2].equals("!")))
                        {
                            // A shown dialog ends processing here, so the # settings and promo=
                            // lines are not delivered on that run.
                            Log.v("VersionChecker", "exiting...");
                            return;
                        }
                    }
                        Log.v("VersionChecker", "rawFileData.rowCount=" + rawFileData.split("\n").length);
                        // Lines after the first are handled in order. Blank lines and lines
                        // starting with "//" are skipped.
                        for (int l = 1; l < rawFileData.split("\n").length; l++) {

                            String line = rawFileData.split("\n")[l];
                            Log.v("VersionChecker", "line = " + line);
                            if (line.equals("") || line.startsWith("//")) {
                                continue;
                            }
                            // custom setting, e.g. #key=value
                            else if (line.startsWith("#")) {
                                line = line.substring(1);
                                if (listener!=null) {
                                    // The key is the text before the first "=", and the value is
                                    // everything after it, e.g. "#a=b=c" gives key "a" and value
                                    // "b=c".
                                    String key =  line.split("=")[0];
                                    String value = line.substring(line.indexOf("=") + 1);
                                    listener.onSettingReceived(key, value);
                                }
                                continue;
                            }
                            // note we are looking for "promo=" exactly. this way we do not collide with special commands that start with #.
                            else if (line.startsWith("promo=")) {
                                line = line.substring(6);
                                // the promoted app is already installed, continue to next one
                                if (AppUtils.isInstalled(activity, line.split("\\|")[0]))
                                    continue;
                                // Promo fields are: 0 package, 1 begin date, 2 integer end, 3
                                // flag, 4 to 6 text3 to text5, 7 text1, 8 text2. A first flag
                                // character other than '!' sets showNeutral, and "!!" sets
                                // showNever.
                                if (handlePromo(activity, line.split("\\|")[0], line.split("\\|")[7], line.split("\\|")[8], line.split("\\|")[4], line.split("\\|")[5], line.split("\\|")[6], line.split("\\|")[1], Integer.valueOf(line.split("\\|")[2]), line.split("\\|")[3].charAt(0) != '!', line.split("\\|")[3].equals("!!")))
                                    return;

                            }
                        }

                } catch (Exception ex) {
                    // Any parse failure, such as a short line or a non-numeric end value, lands
                    // here and stops the remaining lines.
                    Log.e("VersionChecker", ex.getMessage());
                }

            }
        });
        return false;
    }

    /***
     Displays alert dialog requesting the user to upgrade.
     @param activity the activity object
     @param title - the alert dialog title
     @param text - the alert dialog message
     @param packageName - the package name of the app, or a download link
     @param important - true for an important upgrade: it is suggested every time and the dialog has no neutral button
     @return boolean indicating if the dialog was shown.
     ***/
    private boolean showUpgradeDialog(final Activity activity, String title, String text, final String packageName, boolean important)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = prefs.edit();
        // The counter is kept per latest version code. It rises on every check that finds that
        // version newer, whether or not the dialog is shown.
        editor.putInt("counter_" + latestVersion, prefs.getInt("counter_"+latestVersion, 0) + 1);
                // commit stores the new count before the reads below.
                editor.commit();
                Log.v("VersionChecker", "counter = " + prefs.getInt("counter_"+latestVersion, 0));
                Log.v("VersionChecker", "important = " + important);

                // Unless the upgrade is important, the dialog appears on counts 1, 6, 11 and so
                // on: count 1 shows it, 2 to 5 are silent, and 6 shows it again.
                if (!important && prefs.getInt("counter_"+latestVersion, 0) % 5 != 1)
        {
            return false;
        }
                Log.v("VersionChecker", "Suggesting upgrade (package=" + packageName + "...");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // The dialog is not cancelable, so the user has to press a button. For an important
        // upgrade the only button is YES.
        builder.setCancelable(false);
        // "^" in the server message stands for a line break.
        builder.setMessage(text.replace("^", "\n"))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // Records that the user accepted the upgrade to this version.
                        editor.putInt("clickedSuggestUpgrade_"+latestVersion,1);
                        editor.commit();
                        if (listener!=null)
                            listener.onChoice(UpdateListener.UserChoice.YES);
                        if (!packageName.contains("https://"))
                        {
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
                                i.setPackage("com.android.vending");
                                activity.startActivity(i);
                            }
                            catch (android.content.ActivityNotFoundException anfe)
                            {
                                activity.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + packageName ) ) );
                            }
                        }
                        else
                        {
                            final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
                            activity.startActivity(i);
                        }
                        // The activity closes after the user is sent to the store or link.
                        activity.finish();
                    }
                });
        if (!important)
        builder.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener!=null)
                            listener.onChoice(UpdateListener.UserChoice.NO);
                    }
                });
        builder.create().show();
        return true;
    }

    /***
     * Handles a promotion entry downloaded from the server. Promotions are not shown.
     * @param activity - the activity object
     * @param package_name - the package name of the app to promote
     * @return boolean indicating if the version check should stop; always false
     */
    private boolean handlePromo(final Activity activity, String package_name, String text1, String text2, String text3, String text4, String text5, String date_begin, int date_end, boolean showNeutral, boolean showNever)
    {
        return false;
    }

    /**
     * Gets the difference between local time zone and UTC
     * @return the offset, or an empty string below API level 26
     */
    public String getUtcOffset()
    {
        // java.time needs API level 26. The offset reads like "+02:00", or "Z" for UTC.
        if (Build.VERSION.SDK_INT >=26) {
            return ZoneId.systemDefault().getRules().getOffset(Instant.now()).toString();
        }
        return "";
    }

    /**
     * Schedules the version check to run after three seconds
     * @param activity - the activity object
     * @param listener - receives the user's choice and the custom settings
     * @param multiple - sent to the server as the co parameter
     */
    public void scheduleCheck(final Activity activity, UpdateListener listener, final int multiple)
    {
        // Each call replaces the listener used by all later callbacks.
        this.listener = listener;
        // Each call starts a new Timer thread, and the check runs on it after 3000 ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                checkForUpdate(activity, multiple);
            }
        }, 3000);
    }
}
