package unnamed;

import java.util.Hashtable;

/**
 * Hands each key of the canvas to the Navigable bound to its code.
 */
public class KeyDispatcher {
    private Hashtable bindings = new Hashtable();
    private PageCanvas canvas;

    public KeyDispatcher(PageCanvas canvas) {
        this.canvas = canvas;
    }

    public void bind(String keyCode, Navigable navigable) {
        bindings.put(keyCode, navigable);
    }

    /**
     * Removes the binding only if it is still that Navigable's.
     */
    public void unbind(String keyCode, Navigable navigable) {
        if (bindings.get(keyCode) == navigable) {
            bindings.remove(keyCode);
        }
    }

    public int getKeyCode(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    public int getGameAction(int keyCode) {
        return canvas.getGameAction(keyCode);
    }

    public void keyPressed(int keyCode) {
        Navigable navigable = (Navigable) bindings.get(String.valueOf(keyCode));
        if (navigable != null && !navigable.handleAction(keyCode)) {
            canvas.repaint();
        }
    }
}
