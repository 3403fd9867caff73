/*
 * Integer resource identifiers for four views, held as compile-time constants.
 */
package app.resids;

/**
 * Application-defined resource IDs for views.
 */
public abstract class ViewIds {
    public static final int folderTree = 2131296491;

    public static final int selectButton = 2131296503;

    public static final int thirdViewId = 2131296538;

    public static final int fourthViewId = 2131296616;
}
