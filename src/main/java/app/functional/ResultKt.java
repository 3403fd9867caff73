package app.functional;

import app.internal.Intrinsics;

/**
 * Creates and checks instances of the [Failure] marker class.
 */
public abstract class ResultKt {
	public static Object createFailure(Throwable exception) {
		Intrinsics.checkNotNullParameter(exception, "exception");

		return new Result.Failure(exception);
	}

	@SuppressWarnings("unused")
	public static void throwOnFailure(Object value) {
		if (value instanceof Result.Failure) {
			// Rethrows the stored exception unchanged, checked ones included, with no wrapping.
			throw ResultKt.<RuntimeException>sneakyThrow(((Result.Failure) value).exception);
		}
	}

	// Throws any Throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The erased cast never fails; the return type only lets callers write throw.
		throw (T) thrown;
	}
}
