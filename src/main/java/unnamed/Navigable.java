package unnamed;

/**
 * A control that takes the keys bound to it in the KeyDispatcher.
 */
public interface Navigable {
    /**
     * Returns true when the key was not used.
     */
    boolean handleAction(int keyCode);
}
