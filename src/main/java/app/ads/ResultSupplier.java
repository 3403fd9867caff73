/*
 * Each call to b() pulls an NO from the held HF0 provider and wraps it in a new AdResult.
 */
package app.ads;

import com.google.android.gms.internal.ads.HF0;
import com.google.android.gms.internal.ads.NO;
import com.google.android.gms.internal.ads.xF0;

public final class ResultSupplier implements xF0 {
    private final HF0 provider;

    private ResultSupplier(HF0 provider) {
        this.provider = provider;
    }

    public static ResultSupplier create(HF0 provider) {
        return new ResultSupplier(provider);
    }

    @Override
    public final Object b() {
        // The cast throws ClassCastException if the provider returns anything other than an NO.
        NO config = (NO) this.provider.b();
        return new AdResult(config);
    }
}
