package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws lines char by char from their measured widths, over the device font of a family.
 */
public class BitmapFont {
    private Font font;

    public BitmapFont(String family) {
        font = Font.getFont(FontAttributes.parseFamily(family), Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String s) {
        return font.stringWidth(s);
    }

    /**
     * One int per character: its code in the high 16 bits, its width in the low 16.
     */
    public int[] getCharWidths(String s) {
        int[] charWidths = new int[s.length()];
        for (int i = 0; i < charWidths.length; i++) {
            char c = s.charAt(i);
            charWidths[i] = (c << 16) | font.charWidth(c);
        }
        return charWidths;
    }

    /**
     * x and y are the top left of the line.
     */
    public void draw(Graphics g, int[] charWidths, int x, int y) {
        g.setFont(font);
        for (int i = 0; i < charWidths.length; i++) {
            g.drawChar((char) (charWidths[i] >>> 16), x, y, Graphics.LEFT | Graphics.TOP);
            x += charWidths[i] & 0xFFFF;
        }
    }
}
