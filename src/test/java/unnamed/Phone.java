package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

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
        display().keyPressed(keyCode);
        settle();
    }

    /**
     * The soft key "Next".
     */
    static void next() throws Exception {
        display().commandAction(new Command("Next", Command.SCREEN, 1), display().getCurrent());
        settle();
    }

    private static void settle() throws Exception {
        final Object done = new Object();
        synchronized (done) {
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
     * The canvas painted into an image, as RGB values row by row.
     */
    static int[] paint(PageCanvas canvas) {
        int width = canvas.getWidth();
        Image image = Image.createImage(width, canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] rgb = new int[width * canvas.getHeight()];
        image.getRGB(rgb, 0, width, 0, 0, width, canvas.getHeight());
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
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
