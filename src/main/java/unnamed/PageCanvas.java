/*
 * A Canvas holding the controls of the current page in page order. PageMIDlet calls show for each
 * page. paint clears the screen to white and lets each control draw within the full-screen bounds.
 * Key presses go to the KeyDispatcher, which routes them to the controls bound to them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen of every control: shows the controls of one page element and hands them the keys.
 */
public class PageCanvas extends Canvas {
    private KeyDispatcher keyDispatcher = new KeyDispatcher(this);
    Vector controls = new Vector();

    /**
     * Releases the controls shown so far and makes one for each child element of the page.
     */
    public void show(DataNode page, AppContext appContext) {
        for (int i = 0; i < controls.size(); i++) {
            Component control = (Component) controls.elementAt(i);
            // Bindings are dropped before release, so no key reaches a released control.
            control.unregisterKeys();
            control.release();
        }
        controls.removeAllElements();
        for (int i = 0; i < page.children.size(); i++) {
            DataNode element = (DataNode) page.children.elementAt(i);
            PageContext context = new PageContext(appContext, element, this);
            // Only an element named CellContainer gets one; every other element name becomes a
            // WrappedTextLabel.
            Component control = element.name.equals("CellContainer") ? (Component) new CellContainer(context)
                    : new WrappedTextLabel(context);
            // Text is cleared and reset runs before keys are bound; the child's index i is passed
            // to registerKeys.
            control.setText(null);
            control.reset();
            control.registerKeys(i, 0);
            controls.addElement(control);
        }
        repaint();
    }

    public int[] getBounds() {
        return new int[] {0, 0, getWidth(), getHeight()};
    }

    public KeyDispatcher getKeyDispatcher() {
        return keyDispatcher;
    }

    public void invalidateArea(int x, int y, int width, int height) {
        repaint(x, y, width, height);
    }

    public boolean isActive() {
        return isShown();
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Set once, so each control starts from the colour the previous control left.
        g.setColor(0);
        for (int i = 0; i < controls.size(); i++) {
            ((Component) controls.elementAt(i)).paint(g, getBounds());
        }
    }

    protected void keyPressed(int keyCode) {
        keyDispatcher.keyPressed(keyCode);
    }
}
