package app.functional;

import app.internal.Intrinsics;
import app.platform.PlatformImplementationsKt;

abstract class ExceptionsKt {
    /**
     * Appends the specified [exception] to the list of exceptions that were
     * suppressed in order to deliver this exception.
     */
    public static void addSuppressed(Throwable receiver, Throwable exception) {
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Skips self-suppression, which Throwable.addSuppressed rejects with
        // IllegalArgumentException.
        if (receiver != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(receiver, exception);
        }
    }
}
