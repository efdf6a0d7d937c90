package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The scroll bar of a control whose content runs past its bounds.
 */
public class Footer {
    /**
     * bottom is where the content ends. The track runs along the right edge when vertical, else
     * along the bottom, and the thumb, as long as the visible part, stands at its start.
     */
    public void paint(int bottom, int[] bounds, Graphics g, boolean vertical) {
        int length = vertical ? bounds[3] : bounds[2];
        int thumb = length * length / (bottom - (vertical ? bounds[1] : bounds[0]));
        int x = vertical ? bounds[0] + bounds[2] - 1 : bounds[0];
        int y = vertical ? bounds[1] : bounds[1] + bounds[3] - 1;
        g.setColor(0x00CCCCCC);
        g.drawRect(x, y, vertical ? 1 : length, vertical ? length : 1);
        g.setColor(0xFF663300);
        g.drawRect(x, y, vertical ? 1 : thumb, vertical ? thumb : 1);
    }
}
