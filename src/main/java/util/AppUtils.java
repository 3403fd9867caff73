/*
 * Two helpers. One reads a URL's body as UTF-8 text; the other tells whether a package is
 * installed by asking PackageManager for its info.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class AppUtils {

    /**
     * Reads the whole page at url; "" when it can't be read, so that callers end their check quietly.
     */
    public static String readUrl(String url) {
        // try-with-resources closes the stream both when the read succeeds and when it fails.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure gives the empty string, including a malformed URL, a network error or a
            // decoding error.
            return "";
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is how PackageManager reports a package that is not installed.
            return false;
        }
    }
}
