/*
 * Integer resource identifiers for three strings, held as compile-time constants.
 */
package app.resids;

/**
 * Application-defined resource IDs for strings.
 */
public abstract class StringIds {
    public static final int firstStringId = 2131558466;

    public static final int secondStringId = 2131558468;

    public static final int thirdStringId = 2131558488;
}
