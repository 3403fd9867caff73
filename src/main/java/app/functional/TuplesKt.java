package app.functional;

/**
 * Creates a [Pair2] of the two values.
 */
@SuppressWarnings("unused")
public abstract class TuplesKt {
	public static final Pair2 to(Object first, Object second) {
		// Always a new Pair2; equal arguments give equal but distinct pairs.
		return new Pair2(first, second);
	}
}
