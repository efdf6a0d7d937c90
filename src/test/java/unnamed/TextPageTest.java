/*
 * Checks how a wrapped text label breaks its text and places its lines and image. It does this
 * both on the page that Next shows in the running app and on canvases built from inline XML. The
 * alignment checks paint the canvas and measure the text by its dark pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextPageTest {
    @Test
    public void nextShowsTheTextWrappedToTheScreenBesideTheImage() throws Exception {
        // The canvas is taken before Next, and the same object then shows the text page.
        PageCanvas canvas = Phone.canvas();
        Phone.next();
        WrappedTextLabel label = (WrappedTextLabel) canvas.controls.elementAt(0);
        String text = label.data.getValue("TextValue").trim();
        BitmapFont font = FontRegistry.getInstance().load(label.data.getValue("FontFamily"));
        int width = canvas.getWidth();
        // The first line shares its row with the image and one space, so it may use only the
        // narrow width; later lines may use the full width.
        int narrow = width - Image.createImage(label.data.getValue("ListImage")).getWidth() - font.stringWidth(" ");
        Vector lines = label.lines;
        StringBuffer joined = new StringBuffer();
        Vector starts = new Vector();
        boolean wide = false;
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            // The lines are joined with a space and each start offset is kept, so the joined
            // string matches the text character for character once newlines become spaces.
            joined.append(i > 0 ? " " : "");
            starts.addElement(new Integer(joined.length()));
            joined.append(line);
            assertTrue(line, font.stringWidth(line) <= (i == 0 ? narrow : width));
            wide |= font.stringWidth(line) > narrow;
        }
        assertTrue("lines below the image take the whole width", wide);
        assertEquals(text.replace('\n', ' '), joined.toString());
        // For a newline at offset i, some line must start at i + 1.
        for (int i = text.indexOf('\n'); i != -1; i = text.indexOf('\n', i + 1)) {
            assertTrue("a paragraph starts a line", starts.contains(new Integer(i + 1)));
        }
        assertTrue(LayoutTest.scrollBarShown(canvas));
        // Next again brings the shared app back to a container page.
        Phone.next();
        assertTrue(canvas.controls.elementAt(0) instanceof CellContainer);
    }

    @Test
    public void aTextOfManyLinesKeepsThemAll() throws Exception {
        StringBuffer text = new StringBuffer("0");
        for (int i = 1; i < 130; i++) {
            // &#10; is an XML character reference, so it keeps a newline inside the attribute,
            // which gives 130 lines in all.
            text.append("&#10;").append(i);
        }
        PageCanvas canvas = Phone.show("<app><page><WrappedTextLabel TextValue=\"" + text + "\"/></page></app>");
        Vector lines = ((WrappedTextLabel) canvas.controls.elementAt(0)).lines;
        assertEquals(130, lines.size());
        assertEquals("129", lines.lastElement());
        Phone.paint(canvas);
    }

    /** The text's ink on the painted screen: left, top, right and bottom. */
    static int[] ink(PageCanvas canvas) {
        int[] rgb = Phone.paint(canvas);
        int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
        for (int i = 0; i < rgb.length; i++) {
            // A pixel counts as ink when its red byte is below 0x80, so the icon's 0xD8 grey is
            // left out. With no ink, the box stays {MAX_VALUE, MAX_VALUE, -1, -1}.
            if (rgb[i] >> 16 < 0x80) {
                int x = i % canvas.getWidth();
                int y = i / canvas.getWidth();
                box[0] = Math.min(box[0], x);
                box[1] = Math.min(box[1], y);
                box[2] = Math.max(box[2], x);
                box[3] = Math.max(box[3], y);
            }
        }
        return box;
    }

    static PageCanvas label(String alignment) throws Exception {
        return Phone.show("<app><page><WrappedTextLabel TextValue=\"Hm\" ListImage=\"/icon.png\" Alignment=\""
                + alignment + "\"/></page></app>");
    }

    @Test
    public void alignmentPlacesTheLinesAndTheImage() throws Exception {
        BitmapFont font = FontRegistry.getInstance().load("");
        PageCanvas right = label("right");
        int width = right.getWidth();
        // The test takes the icon as 16 pixels wide, and a right-aligned line may end up to 4
        // pixels short of the image and its space.
        int besideImage = width - 16 - font.stringWidth(" ");
        // Row 8, eight pixels in from the right edge, falls inside a 16-pixel icon placed at the
        // right.
        assertEquals("the image at the right edge", 0xD8D8D8, Phone.paint(right)[8 * width + width - 8]);
        int[] box = ink(right);
        assertTrue("the line ends beside the image", box[2] < besideImage && box[2] >= besideImage - 4);
        assertTrue("at the top", box[1] < font.getHeight());

        PageCanvas center = label("center");
        assertEquals("the image in the middle", 0xD8D8D8, Phone.paint(center)[8 * width + width / 2]);
        box = ink(center);
        // Left plus right of the ink must be within 4 of width + (16 + space), which centres the
        // line on the span from the image's width and a space in to the right edge.
        assertTrue("the line centred beside the image", Math.abs(box[0] + box[2] - (width + width - besideImage)) <= 4);
        assertTrue("centred vertically", box[1] >= (center.getHeight() - font.getHeight()) / 2);

        // Top-center alignment keeps the line within one line height of the top.
        assertTrue("top-center stays at the top", ink(label("top-center"))[1] < font.getHeight());
    }
}
