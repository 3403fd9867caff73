/*
 * Singleton placeholder value; the private constructor keeps INSTANCE the only one.
 */
package app.functional;

public final class Unit {
    public final static Unit INSTANCE = new Unit();

    private Unit() {}

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
