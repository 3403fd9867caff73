/*
 * Abstract subclass of ErrorBase that adds no members of its own.
 */
package app.functional;

public abstract class BaseError extends ErrorBase {
}
