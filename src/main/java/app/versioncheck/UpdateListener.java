package app.versioncheck;

/**
 * Listener for update-related events from the version checker
 */
public interface UpdateListener {
    /**
     * The possible user choice for showing an update dialog
     */
    public enum UserChoice {YES, NO, SKIP,NEVER};

    /**
     * Notifies listener about the user's choice
     * @param choice the user's choice (see UserChoice)
     */
    public void onChoice(UserChoice choice);

    /**
     * Notifies listener about receiving a custom setting downloaded from the server
     * Prefix your custom setting with # in the server file to use it, e.g.
     * #key=value
     * @param key setting's key
     * @param value setting's value
     */
    public void onSettingReceived(String key, String value);
}
