/*
 * Unchecked exception with only the default constructor and no members of its own.
 */
package app.functional;

@SuppressWarnings({"EmptyMethod"})
public class InternalException extends RuntimeException {
}
