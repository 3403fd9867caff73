package app.resids;

/**
 * Application-defined resource IDs for dimensions.
 */
public abstract class DimenIds {
    /**
     * The text size for the tree view text
     */
    public static final int textSizeDimen = 2131099790;
}
