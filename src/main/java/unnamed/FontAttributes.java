/*
 * Maps the family, style and size words of app.xml to MIDP Font constants, matching with equals,
 * so case counts and "Bold" falls back like any unknown word.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Font constants from the names used in app.xml; an unknown name gives system, plain, medium.
 */
public final class FontAttributes {
    private FontAttributes() {
    }

    /**
     * BitmapFont sends its family through here, so every name but these two gives the system face.
     */
    public static int parseFamily(String family) {
        if (family.equals("monospace")) {
            return Font.FACE_MONOSPACE;
        } else if (family.equals("proportional")) {
            return Font.FACE_PROPORTIONAL;
        }
        return Font.FACE_SYSTEM;
    }

    /**
     * Returns a single style, so no one word gives bold and italic together.
     */
    public static int parseStyle(String style) {
        if (style.equals("bold")) {
            return Font.STYLE_BOLD;
        } else if (style.equals("italic")) {
            return Font.STYLE_ITALIC;
        } else if (style.equals("underlined")) {
            return Font.STYLE_UNDERLINED;
        }
        return Font.STYLE_PLAIN;
    }

    public static int parseSize(String size) {
        if (size.equals("small")) {
            return Font.SIZE_SMALL;
        } else if (size.equals("large")) {
            return Font.SIZE_LARGE;
        }
        return Font.SIZE_MEDIUM;
    }
}
