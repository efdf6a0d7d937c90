/*
 * Runs the app. The first startApp reads /app.xml, records the screen and design sizes in the
 * AppContext, collects the root's page children and shows the first one. Later startApp calls only
 * make the canvas current again. The single Next command moves to the following page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Shows the pages of /app.xml one at a time; "Next" goes on to the next page, and after the last
 * one to the first.
 */
public class PageMIDlet extends MIDlet implements CommandListener {
    private PageCanvas canvas;
    private AppContext appContext;
    private Vector pages;
    private int page;

    protected void startApp() throws MIDletStateChangeException {
        // canvas is null only on the first start, so a resume after pauseApp keeps the page
        // already shown.
        if (canvas == null) {
            canvas = new PageCanvas();
            appContext = new AppContext();
            appContext.screenWidth = canvas.getWidth();
            appContext.screenHeight = canvas.getHeight();
            DataNode root;
            try {
                root = DataNode.read(getClass().getResourceAsStream("/app.xml"), appContext);
            } catch (Exception e) {
                // Any failure reading app.xml stops the start with its message.
                throw new MIDletStateChangeException(e.toString());
            }
            // getInt gives -1 when the attribute is absent.
            appContext.designWidth = root.getInt("designWidth");
            appContext.designHeight = root.getInt("designHeight");
            // A relative path, so it selects the root's children named page, in document order.
            pages = root.selectNodes("page", null, null);
            canvas.addCommand(new Command("Next", Command.SCREEN, 1));
            canvas.setCommandListener(this);
            canvas.show((DataNode) pages.elementAt(0), appContext);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable displayable) {
        // page starts at 0; with three pages, Next shows 1, 2, then 0.
        page = (page + 1) % pages.size();
        canvas.show((DataNode) pages.elementAt(page), appContext);
    }
}
