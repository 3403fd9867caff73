package app.functional;

import app.internal.DefaultConstructorMarker;
import app.internal.Intrinsics;

import java.io.Serializable;

@SuppressWarnings("unused")
public abstract class Result implements Serializable {
	public static final ResultCompanion companion = new ResultCompanion(null);

	public static final class ResultCompanion {
		/**
		 * The marker is ignored; this overload only delegates to the private constructor.
		 */
		public ResultCompanion(DefaultConstructorMarker marker) {
			this();
		}

		private ResultCompanion() {}
	}

	/**
	 * A success is stored as the value itself and a failure as this wrapper, so no Result instance
	 * is needed.
	 */
	public static final class Failure implements Serializable {
		public final Throwable exception;

		public Failure(Throwable exception) {
			Intrinsics.checkNotNullParameter(exception, "exception");

			this.exception = exception;
		}

		/**
		 * Checks the equality of this failure and the [other] object.
		 * Failures are treated as value objects and compared using the underlying [exception].
		 *
		 */
		@Override
		public boolean equals(Object o) {
			// Equality on the exception matches hashCode, which also uses only the exception.
			return o instanceof Failure && Intrinsics.areEqual(exception, ((Failure) o).exception);
		}

		/**
		 * Computes and returns the hash code of this failure object.
		 */
		@Override
		public int hashCode() {
			return exception.hashCode();
		}

		/**
		 * Returns a short string representation of this failure object.
		 */
		@Override
		public String toString() {
			return "Failure(" + exception + ")";
		}
	}

	/**
	 * Successes are stored unboxed, so this returns the same reference.
	 */
	public static Object unwrap(Object value) {
		// identity
		return value;
	}

	/**
	 * Returns `true` if this instance represents a failed outcome.
	 */
	public static final boolean isFailure(Object value) {
		// Any other value, including null, counts as success.
		return value instanceof Result.Failure;
	}

	/**
	 * Returns the encapsulated exception if this instance represents [failure][Result.isFailure] or `null`
	 * otherwise.
	 */
	public static final Throwable exceptionOrNull(Object value) {
		if (value instanceof Result.Failure)
			return ((Result.Failure) value).exception;
		else
			return null;
	}
}
