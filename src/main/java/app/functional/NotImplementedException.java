/*
 * Final unchecked exception that can be built only from a message string.
 */
package app.functional;

public final class NotImplementedException extends RuntimeException {
	public NotImplementedException(String message) {
		super(message);
	}
}
