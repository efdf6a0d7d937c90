/*
 * Reads its text, full-width flag and optional image from its node once, through the container,
 * and holds the x and y that layout assigns. paint fills and outlines a rounded rectangle as wide
 * as width(), then places the image and text by the container's alignment and textPosition
 * anchors. setState marks just this cell's area for repainting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One cell of a CellContainer, drawn from its node in the container's style. State 0 is the
 * focused cell, 1 the others.
 */
public class GridCell {
    int x;
    int y;
    int rowIndex;
    boolean fullWidth;
    /**
     * Starts unfocused; change it through setState so the cell's area is repainted.
     */
    int state = 1;
    DataNode node;
    private CellContainer container;
    private Image image;
    private String text;

    public GridCell(DataNode node, CellContainer container) {
        this.node = node;
        this.container = container;
        text = container.getCellText(node);
        fullWidth = container.getCellAttribute(node, "cellFullWidth").equals("true");
        String imageName = container.getCellAttribute(node, "cellImage");
        // An absent cellImage reads as "", so no image is loaded; paint skips a null image.
        if (!imageName.equals("")) {
            image = container.loadImage(imageName);
        }
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setState(int state) {
        this.state = state;
        // width() is computed after the state changes, so the area covers the new state's border.
        container.invalidateArea(x, y, width(), container.cellHeight);
    }

    private int border() {
        return state == 0 ? container.focusedCellBorder : container.cellBorder;
    }

    /**
     * The larger of cellWidth and the text's width with the border and 2 pixels on each side.
     */
    public int width() {
        // With a 50-pixel text and border 1: 50 + 2 * (1 + 2) = 56, which cellWidth 60 overrides;
        // a 70-pixel text gives 76, which is wider than the cell.
        int width = container.font.stringWidth(text) + 2 * (border() + 2);
        return width > container.cellWidth ? width : container.cellWidth;
    }

    /**
     * Where a part of the given size lands in the cell for an anchor 0-8 of a row-major 3x3 grid,
     * inside a margin on every side.
     */
    private int[] place(int anchor, int width, int height, int margin) {
        // For a 60-pixel cell, margin 3 and a 20-pixel part: anchor 0 gives x + 3, anchor 1 gives
        // x + 3 + 34 / 2 = x + 20, and anchor 2 gives x + 37. Rows follow anchor / 3 in the same
        // way.
        return new int[] {x + margin + (width() - 2 * margin - width) * (anchor % 3) / 2,
                y + margin + (container.cellHeight - 2 * margin - height) * (anchor / 3) / 2};
    }

    public void paint(Graphics g) {
        boolean focused = state == 0;
        int width = width();
        int height = container.cellHeight;
        int fill = focused ? container.focusedCellFillPaint : container.cellFillPaint;
        // getPaint returns -1 for an absent paint, so that layer is skipped.
        if (fill != -1) {
            g.setColor(fill);
            g.fillRoundRect(x, y, width, height, container.cellArcWidth, container.cellArcHeight);
        }
        int line = focused ? container.focusedCellLinePaint : container.cellLinePaint;
        if (line != -1) {
            g.setColor(line);
            // Draws border() outlines, each one pixel further in than the last, so a border of 2
            // gives two nested rings.
            for (int i = 0; i < border(); i++) {
                g.drawRoundRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i, container.cellArcWidth,
                        container.cellArcHeight);
            }
        }
        int margin = border() + 2;
        if (image != null) {
            int[] at = place(container.alignment, image.getWidth(), image.getHeight(), margin);
            g.drawImage(image, at[0], at[1], Graphics.LEFT | Graphics.TOP);
        }
        int paint = focused ? container.focusedLinePaint : container.linePaint;
        if (paint != -1) {
            g.setColor(paint);
        }
        g.setFont(container.font);
        // Placed by the font height, then moved down by baselineOffset.
        int[] at = place(container.textPosition, container.font.stringWidth(text), container.font.getHeight(), margin);
        g.drawString(text, at[0], at[1] + container.baselineOffset, Graphics.LEFT | Graphics.TOP);
    }

    public void release() {
        node = null;
        container = null;
        image = null;
        text = null;
    }
}
