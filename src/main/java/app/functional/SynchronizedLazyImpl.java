/*
 * Computes a value once on first access and then caches it, using double-checked locking on a
 * volatile field. UNINITIALIZED_VALUE marks the empty state, so a null result still counts as
 * initialized.
 */
package app.functional;

import app.functions.Function0;
import app.internal.DefaultConstructorMarker;
import app.internal.Intrinsics;

import java.io.Serializable;

final class SynchronizedLazyImpl implements Lazy, Serializable {
    private Function0 initializer;
    private volatile Object value;
    private final Object lock;

    public SynchronizedLazyImpl(Function0 initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");

        this.initializer = initializer;
        this.value = UninitializedValue.UNINITIALIZED_VALUE;
        // A null lock makes the instance lock on itself.
        this.lock = lock == null ? this : lock;
    }

    public boolean isInitialized() {
        return value != UninitializedValue.UNINITIALIZED_VALUE;
    }

    @Override
    public Object getValue() {
        Object _v1 = value;

        if (_v1 != UninitializedValue.UNINITIALIZED_VALUE) {
            return _v1;
        }

        synchronized(lock) {
            // Read again under the lock, since another thread may have stored the value after the
            // unlocked check.
            Object _v2 = value;
            if (_v2 == UninitializedValue.UNINITIALIZED_VALUE) {
                Function0 function = initializer;
                Intrinsics.checkNotNull(function);
                // If invoke throws, value stays uninitialized and the initializer is kept, so the
                // next access tries again.
                _v2 = function.invoke();
                value = _v2;
                // Dropping the initializer after success releases whatever it references.
                initializer = null;
            }

            return _v2;
        }
    }

    @Override
    public String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    // Bit 2 of the mask means the lock argument was left out
    public SynchronizedLazyImpl(Function0 initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }
}
