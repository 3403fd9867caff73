/*
 * Stand-in for the system's media provider (authority "media"), which Robolectric lacks: answers the
 * "scan_file" call that MediaScannerConnection makes with a content Uri for the scanned path, and keeps
 * the paths that it scanned.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaProviderStub extends ContentProvider {
    public final List<String> scanned = Collections.synchronizedList(new ArrayList<>());

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        scanned.add(arg);
        Bundle out = new Bundle();
        // The id is just the count of scans so far: one path scanned twice gets two Uris, where
        // the media provider returns the file's single row.
        out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", scanned.size()));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
