package app.resids;

/**
 * Application-defined resource IDs for drawables.
 */
public abstract class DrawableIds {
    /**
     * The Drawable for the collapsed tree icon
     */
    public static final int collapsedIcon = 2131165266;

    /**
     * The Drawable for the expanded tree icon
     */
    public static final int expandedIcon = 2131165267;

    /**
     * The Drawable for the file icon
     */
    public static final int fileIcon = 2131165301;

    /**
     * The background drawable for the name view
     */
    public static final int nameBackground = 2131165341;
}
