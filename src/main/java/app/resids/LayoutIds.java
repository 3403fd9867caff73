package app.resids;

/**
 * Application-defined resource IDs for layouts.
 */
public abstract class LayoutIds {
    /**
     * The only available layout
     */
    public static final int layoutId = 2131492892;
}
