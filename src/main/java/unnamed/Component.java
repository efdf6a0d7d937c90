/*
 * Holds what every control of a page shares: its context, its element of app.xml, the canvas it
 * repaints, and its text, line height, scroll footer and saved bounds. PageCanvas.show calls
 * setText, reset and registerKeys when it builds a control. PageCanvas.paint calls paint on each
 * frame. unregisterKeys and then release run when the page is replaced.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base of the controls that a page is built from, each made from its element of app.xml.
 */
public abstract class Component {
    protected PageContext context;
    protected DataNode data;
    protected PageCanvas host;
    /**
     * Starts true, and nothing in this class clears it, so isInvalid reports true until a subclass
     * changes it.
     */
    protected boolean invalid = true;
    protected String text;
    protected int lineHeight;
    protected int contentTop = 0;
    protected Footer footer = new Footer();
    protected int[] savedBounds = new int[4];

    public Component(PageContext context) {
        this.context = context;
        // data and host are copied from the context here, so a control keeps its element and
        // canvas until release nulls them.
        this.data = context.element;
        this.host = context.getScreen();
    }

    /**
     * After release, reload does nothing because host is null, so a released control should no
     * longer be painted.
     */
    public void release() {
        context = null;
        data = null;
        host = null;
        text = null;
        footer = null;
    }

    /**
     * Does nothing here; PageCanvas passes the control's position in its page as index and 0 as
     * flags.
     */
    public void registerKeys(int index, long flags) {
    }

    public void unregisterKeys() {
    }

    protected void setText(String text) {
        this.text = text;
    }

    protected void reload() {
        if (host != null) {
            host.repaint();
        }
    }

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * Returns null when the resource can't be read.
     */
    protected Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Anchored at the top left; a null text draws nothing.
     */
    protected void paint(Graphics g, int x, int y, String text) {
        if (text != null) {
            g.drawString(text, x, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    protected abstract void paint(Graphics g, int[] bounds);

    public abstract void reset();
}
