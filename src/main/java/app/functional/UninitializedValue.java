/*
 * Singleton sentinel marking a lazy value that has not been computed yet.
 */
package app.functional;

public final class UninitializedValue {
    public final static UninitializedValue UNINITIALIZED_VALUE = new UninitializedValue();

    private UninitializedValue() {}
}
