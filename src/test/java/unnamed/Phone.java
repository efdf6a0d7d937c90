package unnamed;

import java.io.ByteArrayInputStream;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts PageMIDlet once in the test JVM, as MicroEmulator runs it, and reaches its display.
 */
final class Phone {
    private static boolean started;

    static synchronized DisplayAccess display() throws Exception {
        if (!started) {
            started = true;
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.PageMIDlet"});
        }
        for (int i = 0; i < 100; i++) {
            DisplayAccess display = MIDletBridge.getMIDletAccess() == null ? null
                    : MIDletBridge.getMIDletAccess().getDisplayAccess();
            if (display != null && display.getCurrent() instanceof PageCanvas) {
                return display;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("PageMIDlet did not show its canvas");
    }

    static PageCanvas canvas() throws Exception {
        return (PageCanvas) display().getCurrent();
    }

    /**
     * Presses the key on the phone and waits until the app has taken it.
     */
    static void key(int keyCode) throws Exception {
        final Object done = new Object();
        synchronized (done) {
            display().keyPressed(keyCode);
            display().getDisplay().callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    /**
     * A canvas of its own that shows the first page of the given app.
     */
    static PageCanvas show(String xml) throws Exception {
        display();
        PageCanvas canvas = new PageCanvas();
        AppContext context = new AppContext();
        DataNode root = DataNode.read(new ByteArrayInputStream(xml.getBytes("UTF-8")), context);
        context.screenWidth = context.designWidth = canvas.getWidth();
        context.screenHeight = context.designHeight = canvas.getHeight();
        canvas.show((DataNode) root.selectNodes("page", null, null).elementAt(0), context);
        return canvas;
    }
}
