/*
 * Immutable, serializable pair of two values with value-based equality. equals compares both slots
 * through Intrinsics.areEqual, and component1 and component2 return the same values as the
 * getters.
 */
package app.functional;

import app.internal.Intrinsics;

import java.io.Serializable;

/**
 * Represents a generic pair of two values.
 *
 */
@SuppressWarnings({"WeakerAccess", "unused", "FieldCanBeLocal", "DataFlowIssue"})
public final class Pair2 implements Serializable {
	public Pair2(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	private final Object first;
	private final Object second;

	/**
	 * Returns the first value.
	 */
	public final Object getFirst() {
		return first;
	}

	/**
	 * Returns the second value.
	 */
	public final Object getSecond() {
		return second;
	}

	/**
	 * Returns string representation of the [Pair] including its [first] and [second] values.
	 */
	@Override
	public String toString() {
		// Null slots print as the word null, e.g. (1, null).
		return "("+first+", "+second+")";
	}

	public Object component1() {
		return first;
	}

	public Object component2() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		// instanceof also rejects null, so equals(null) returns false.
		if (!(o instanceof Pair2)) {
			return false;
		}

		Pair2 other = (Pair2)o;
		if (!Intrinsics.areEqual(first, other.first)) {
			return false;
		}
		if (!Intrinsics.areEqual(second, other.second)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		Object value = first;
		int result;
		int hashCode;

		if (value == null) {
			hashCode = 0;
		} else {
			hashCode = value.hashCode();
		}

		// The hash is 31 times the first hash plus the second, with null counting as zero, e.g.
		// hashes 2 and 5 give 67.
		result = hashCode * 31;

		value = second;
		if (value == null) {
			hashCode = 0;
		} else {
			hashCode = value.hashCode();
		}

		return result + hashCode;
	}
}
