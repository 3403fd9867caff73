package app.functional;

import app.functions.Function0;
import app.internal.Intrinsics;

/**
 * Creates a new instance of the [Lazy] class that uses the specified initialization
 * function [initializer] and synchronizes its initialization.
 *
 * If the initialization of a value throws an exception, it will attempt to reinitialize the
 * value at next access.
 *
 * Note that the returned instance uses itself to synchronize on. Do not synchronize from external code on
 * the returned instance as it may cause accidental deadlock.
 */
@SuppressWarnings("unused")
abstract class LazyKt {
    public static Lazy lazy(Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // Mask 2 marks the lock as left out, so the instance synchronizes on itself.
        return new SynchronizedLazyImpl(initializer, null, 2, null);
    }
}
