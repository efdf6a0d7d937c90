/*
 * Sends key presses to container grids and checks where the focus goes and how cells scroll. The
 * first two tests drive the menu of the one app Phone starts for the whole JVM, so they start and
 * end with that menu back at its first cell. The other tests build their own containers and press
 * keys straight into them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NavigationTest {
    /**
     * Calls keyPressed on the host directly on the test thread, with no wait for the display as
     * Phone.key does.
     */
    static void press(CellContainer container, int gameAction) {
        container.host.keyPressed(container.host.getKeyCode(gameAction));
    }

    /** The running app's menu, its first cell focused. */
    static CellContainer menuAtFirstCell() throws Exception {
        // The app lives across tests, so LEFT is pressed until focus is back on cell 0, whatever
        // state the last test left.
        CellContainer menu = (CellContainer) Phone.canvas().controls.elementAt(0);
        while (menu.selectedIndex != 0) {
            Phone.key(menu.host.getKeyCode(Canvas.LEFT));
        }
        return menu;
    }

    @Test
    public void arrowKeysMoveTheMenusFocusAndTheViewFollowsIt() throws Exception {
        CellContainer menu = menuAtFirstCell();
        Phone.key(menu.host.getKeyCode(Canvas.RIGHT));
        // The focused cell holds state 0 and the cell just left holds 1.
        assertEquals(1, menu.selectedIndex);
        assertEquals(1, ((GridCell) menu.cells.elementAt(0)).state);
        assertEquals(0, ((GridCell) menu.cells.elementAt(1)).state);
        GridCell first = (GridCell) menu.cells.elementAt(0);
        assertEquals(0, first.y);
        // Each DOWN moves three cells, so four presses from cell 1 reach 1 + 4 × 3 = 13, which is
        // low enough that the view must scroll.
        for (int i = 0; i < 4; i++) {
            Phone.key(menu.host.getKeyCode(Canvas.DOWN));
        }
        assertEquals(13, menu.selectedIndex);
        GridCell focused = (GridCell) menu.cells.elementAt(13);
        assertTrue("scrolled", first.y < 0);
        assertTrue("in sight", focused.y >= 0 && focused.y + menu.cellHeight <= menu.host.getHeight());
        // Moving back to cell 0 scrolls the view back to the first cell at 0.
        menuAtFirstCell();
        assertEquals(0, first.y);
    }

    @Test
    public void theMenuKeepsItsFocusWhenItsPageIsBuiltAgain() throws Exception {
        CellContainer menu = menuAtFirstCell();
        for (int i = 0; i < 4; i++) {
            Phone.key(menu.host.getKeyCode(Canvas.DOWN));
        }
        // Two Next presses leave the menu and come back to it, which builds a new container that
        // must keep cell 12 focused and scrolled into view.
        Phone.next();
        Phone.next();
        CellContainer rebuilt = (CellContainer) Phone.canvas().controls.elementAt(0);
        assertTrue(rebuilt != menu);
        assertEquals(12, rebuilt.selectedIndex);
        assertEquals(0, ((GridCell) rebuilt.cells.elementAt(12)).state);
        assertTrue("scrolled to it", ((GridCell) rebuilt.cells.elementAt(0)).y < 0);
        menuAtFirstCell();
    }

    @Test
    public void aTableWrapsAtItsEdgesAndIgnoresOtherKeys() throws Exception {
        // Rows 0 1 2 and 3 4.
        CellContainer table = LayoutTest.container("layoutType=\"Table\" visibleCols=\"3\"", 5, "");
        // RIGHT reaches 1, and UP from the top row wraps to the cell below it in column 1, which
        // is cell 4.
        press(table, Canvas.RIGHT);
        press(table, Canvas.UP);
        assertEquals("up from the top row", 4, table.selectedIndex);
        // RIGHT from the last cell wraps to 0, and DOWN from 0 goes to 3.
        press(table, Canvas.RIGHT);
        press(table, Canvas.DOWN);
        assertEquals(3, table.selectedIndex);
        // Two RIGHT presses from 0 reach cell 2, and the row below has no cell under it, so DOWN
        // takes the last cell.
        press(table, Canvas.UP);
        press(table, Canvas.RIGHT);
        press(table, Canvas.RIGHT);
        press(table, Canvas.DOWN);
        assertEquals("down where the row below has no cell", 4, table.selectedIndex);
        press(table, Canvas.DOWN);
        assertEquals("down from the last cell", 0, table.selectedIndex);
        // Neither FIRE nor the raw 5 key moves the focus or changes cell 0's state.
        press(table, Canvas.FIRE);
        table.host.keyPressed(Canvas.KEY_NUM5);
        assertEquals(0, table.selectedIndex);
        assertEquals(0, ((GridCell) table.cells.elementAt(0)).state);

        // Columns 0 1, 2 3 and 4.
        CellContainer sideways = LayoutTest.container("layoutType=\"Table\" visibleCols=\"0\" visibleRows=\"2\"", 5, "");
        // With no columns and two rows, the cells fill column by column, so RIGHT from 1 keeps the
        // row and lands on 3.
        press(sideways, Canvas.DOWN);
        assertEquals(1, sideways.selectedIndex);
        press(sideways, Canvas.RIGHT);
        assertEquals(3, sideways.selectedIndex);

        CellContainer vertical = LayoutTest.container("layoutType=\"Vertical\"", 3, "");
        press(vertical, Canvas.RIGHT);
        assertEquals(0, vertical.selectedIndex);
        // An empty container still reports DOWN as handled.
        assertTrue(LayoutTest.container("layoutType=\"Vertical\" nodeSet=\"none\"", 0, "").handleAction(
                vertical.host.getKeyCode(Canvas.DOWN)));
    }

    @Test
    public void aFlowScrolledBackStandsWhereItWasLaidOut() throws Exception {
        // Nine DOWN presses move the focus far enough that cell 0 goes above the top.
        CellContainer flow = LayoutTest.container("layoutType=\"Flow\" cellWidth=\"60\" cellSpacing=\"4\"", 20, "");
        for (int i = 0; i < 9; i++) {
            press(flow, Canvas.DOWN);
        }
        assertTrue("scrolled", ((GridCell) flow.cells.elementAt(0)).y < 0);
        for (int i = 0; i < 9; i++) {
            press(flow, Canvas.UP);
        }
        // Scrolling back restores the laid-out places: two cells in the first row at the spacing
        // of 4, and the next row at 28.
        assertEquals(0, flow.selectedIndex);
        assertEquals(4, ((GridCell) flow.cells.elementAt(0)).y);
        assertEquals(4, ((GridCell) flow.cells.elementAt(1)).y);
        assertEquals(28, ((GridCell) flow.cells.elementAt(2)).y);

        // A cell wider than the screen gets a row of its own, so DOWN reaches 1 and cell 0 stays
        // at 0.
        CellContainer wide = LayoutTest.container("layoutType=\"Flow\" cellWidth=\"400\"", 3, "");
        press(wide, Canvas.DOWN);
        assertEquals(1, wide.selectedIndex);
        assertEquals(0, ((GridCell) wide.cells.elementAt(0)).y);
    }
}
