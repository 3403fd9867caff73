/*
 * Robolectric tests for two classes. ObservableScrollView must report each scroll change with its
 * new and old offsets. MediaScanner must hand its file to the media provider stub registered under
 * the "media" authority.
 */
package app.scroll;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.zalnetro.mirror.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.MediaProviderStub;

@RunWith(RobolectricTestRunner.class)
public class ScrollTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void scrollChangesReachTheListener() {
        ObservableScrollView view = new ObservableScrollView(context);
        View tall = new View(context);
        tall.setMinimumHeight(1000);
        view.addView(tall);
        // The view is measured and laid out at 100 by 100 over a child 1000 pixels tall, which
        // gives it room to scroll down.
        int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(exactly100, exactly100);
        view.layout(0, 0, 100, 100);
        int[] seen = new int[4];
        view.setScrollViewListener((scrollView, l, t, oldl, oldt) -> {
            seen[0] = l;
            seen[1] = t;
            seen[2] = oldl;
            seen[3] = oldt;
        });

        // Scrolling by 40 from the top should report new offsets (0, 40) and old offsets (0, 0).
        view.scrollBy(0, 40);

        assertArrayEquals(new int[] { 0, 40, 0, 0 }, seen);
    }

    @Test
    public void mediaScannerScansItsFile() throws Exception {
        // The stub is registered as the "media" provider, so the scan request lands in its scanned
        // set.
        MediaProviderStub media = Robolectric.setupContentProvider(MediaProviderStub.class, "media");
        File photo = new File(context.getCacheDir(), "photo.jpg");
        assertTrue(photo.createNewFile());

        new MediaScanner(context, photo.getPath());

        // The test polls rather than checking once, and the stub records absolute paths.
        Waits.until(() -> media.scanned.contains(photo.getAbsolutePath()));
    }
}
