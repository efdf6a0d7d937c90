/*
 * Caches a BitmapFont per family string in one shared instance made on first use, so each family's
 * device font is looked up once and later loads return the same object.
 */
package unnamed;

import java.util.Hashtable;

/**
 * One BitmapFont for each family name.
 */
public final class FontRegistry {
    private static FontRegistry instance;
    private Hashtable fonts = new Hashtable();

    public static FontRegistry getInstance() {
        if (instance == null) {
            instance = new FontRegistry();
        }
        return instance;
    }

    public BitmapFont load(String family) {
        BitmapFont font = (BitmapFont) fonts.get(family);
        if (font == null) {
            font = new BitmapFont(family);
            fonts.put(family, font);
        }
        return font;
    }
}
