/*
 * Builds small pages from XML text through Phone.show. It checks where a CellContainer puts its
 * cells for each layoutType, how offsetX or offsetY centres them, and when a vertical scroll bar
 * appears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LayoutTest {
    /**
     * A page of one container over cells named a, b, c, ...; the third cell gets cellAttributes.
     */
    static CellContainer container(String attributes, int count, String cellAttributes) throws Exception {
        // cellFullWidth reads each i element's own full attribute, so only a cell given
        // full="true" through cellAttributes takes a whole row.
        StringBuffer xml = new StringBuffer("<app><page><CellContainer ID=\"t\" nodeSet=\"/app/i\" "
                + "cellTextValue=\"{@n}\" cellFullWidth=\"{@full}\" " + attributes + "/></page>");
        for (int i = 0; i < count; i++) {
            xml.append("<i n=\"").append((char) ('a' + i)).append("\" ").append(i == 2 ? cellAttributes : "")
                    .append("/>");
        }
        return (CellContainer) Phone.show(xml.append("</app>").toString()).controls.elementAt(0);
    }

    static void assertAt(CellContainer container, int index, int x, int y) {
        GridCell cell = (GridCell) container.cells.elementAt(index);
        assertEquals("x of " + index, x, cell.x);
        assertEquals("y of " + index, y, cell.y);
    }

    /** Whether the right edge, where a vertical scroll bar runs, is drawn on. */
    static boolean scrollBarShown(PageCanvas canvas) {
        // Compares the value at index width - 1 of what Phone.paint returns with the white
        // background.
        return Phone.paint(canvas)[canvas.getWidth() - 1] != 0xFFFFFF;
    }

    @Test
    public void eachLayoutTypePlacesTheCellsByItsRule() throws Exception {
        String size = "cellWidth=\"60\" cellHeight=\"20\" cellSpacing=\"2\" ";
        CellContainer vertical = container(size + "layoutType=\"Vertical\"", 3, "");
        // Cells stack down the screen: cell 2 is at y = 2 * (20 + 2) = 44.
        assertAt(vertical, 2, 0, 44);
        assertEquals((vertical.host.getWidth() - 60) / 2, vertical.offsetX);

        CellContainer horizontal = container(size + "layoutType=\"Horizontal\"", 3, "");
        // Cells run across the screen: cell 2 is at x = 2 * (60 + 2) = 124.
        assertAt(horizontal, 2, 124, 0);
        assertEquals((horizontal.host.getHeight() - 20) / 2, horizontal.offsetY);

        CellContainer table = container(size + "layoutType=\"Table\" visibleCols=\"2\"", 3, "");
        // With two columns, cell 1 is at x 62 and cell 2 wraps to y 22. The block is 60 + 2 + 60 =
        // 122 wide.
        assertAt(table, 1, 62, 0);
        assertAt(table, 2, 0, 22);
        assertEquals((table.host.getWidth() - 122) / 2, table.offsetX);

        CellContainer sideways = container(size + "layoutType=\"Table\" visibleCols=\"0\" visibleRows=\"2\"", 3, "");
        // With no columns and two rows, cells fill each column first: cell 1 goes under cell 0 and
        // cell 2 starts the next column.
        assertAt(sideways, 1, 0, 22);
        assertAt(sideways, 2, 62, 0);

        CellContainer unset = container(size + "layoutType=\"Table\"", 4, "");
        // With no visibleCols, cell 3 lands at the start of the second row.
        assertAt(unset, 3, 0, 22);

        // Two 60-pixel cells fill a row of a 176-pixel screen; a full-width cell ends its row and
        // leaves the next one empty.
        CellContainer flow = container(size + "layoutType=\"Flow\"", 5, "full=\"true\"");
        // Rows start at 2, and cell 1 follows at 2 + 60 + 2. The full-width cell 2 is at y 2 + 20
        // + 2 = 24. The row at 46 is left empty, so cells 3 and 4 are at 46 + 22 = 68.
        assertAt(flow, 1, 64, 2);
        assertAt(flow, 2, 2, 24);
        assertAt(flow, 3, 2, 68);
        assertAt(flow, 4, 64, 68);
    }

    @Test
    public void aListThatFitsTheScreenHasNoScrollBar() throws Exception {
        // Each cell plus its 2-pixel spacing equals step, an eighth of the height rounded down, so
        // 8 cells fit and a ninth runs past the bottom.
        int step = Phone.canvas().getHeight() / 8;
        String list = "layoutType=\"Vertical\" cellHeight=\"" + (step - 2) + "\" cellSpacing=\"2\"";
        assertTrue(!scrollBarShown(container(list, 8, "").host));
        assertTrue(scrollBarShown(container(list, 9, "").host));
    }

    @Test
    public void aFlowOfOneRowIsCentredOnTheScreen() throws Exception {
        CellContainer flow = container("layoutType=\"Flow\" cellWidth=\"60\" cellHeight=\"20\" cellSpacing=\"2\"", 2, "");
        GridCell last = (GridCell) flow.cells.elementAt(1);
        // Two 60-pixel cells with 2-pixel spacing span 124. On a 176-pixel screen, offsetX is 26
        // and the last cell ends at 26 + 64 + 60 = 150.
        assertEquals((flow.host.getWidth() - 124) / 2, flow.offsetX);
        assertTrue(flow.offsetX + last.x + last.width() <= flow.host.getWidth());
    }
}
