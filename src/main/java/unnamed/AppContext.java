package unnamed;

import java.util.Hashtable;

/**
 * What every page of the app shares: the screen and design sizes, and a cache that outlives the
 * pages.
 */
public class AppContext {
    public Hashtable cache = new Hashtable();
    public int screenWidth;
    public int screenHeight;
    public int designWidth;
    public int designHeight;
}
