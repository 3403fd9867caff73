package app.ads;

import android.util.Pair;

import com.google.android.gms.internal.ads.CO;
import com.google.android.gms.internal.ads.NO;

final class AsyncPairWriter implements Runnable {
    private final NO adConfig;
    private final String key;
    /**
     * The caller's array is kept, not copied, so changes made to it before run() executes are
     * seen.
     */
    private final Pair[] pairs;

    // The CO argument is accepted but not kept; null is passed on in its place.
    AsyncPairWriter(NO adConfig, CO extra, String key, Pair[] pairs) {
        this.adConfig = adConfig;
        this.key = key;
        this.pairs = pairs;
    }

    @Override
    public final void run() {
        ConfigHelper.access$000(this.adConfig, null, this.key, this.pairs);
    }
}
