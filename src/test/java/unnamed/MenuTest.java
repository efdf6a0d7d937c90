/*
 * Checks that the first page of the real app.xml, as Phone.canvas shows it, is a CellContainer
 * with one cell for each node its nodeSet selects. Each cell must be labelled with its node's name
 * attribute, only the selected cell may be focused, and the cell size must be scaled from the
 * design size to the screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class MenuTest {
    @Test
    public void theFirstPageIsTheMenuOfAppXmlsItems() throws Exception {
        CellContainer menu = (CellContainer) Phone.canvas().controls.elementAt(0);
        Vector items = DataNode.read(getClass().getResourceAsStream("/app.xml"), new AppContext())
                .selectNodes(menu.data.getValue("nodeSet"), null, null);
        assertTrue(items.size() > 0);
        assertEquals(items.size(), menu.cells.size());
        for (int i = 0; i < items.size(); i++) {
            GridCell cell = (GridCell) menu.cells.elementAt(i);
            assertEquals(((DataNode) items.elementAt(i)).getRaw("name"), menu.getCellText(cell.node));
            assertEquals(i == menu.selectedIndex ? 0 : 1, cell.state);
        }
        AppContext app = menu.data.context;
        // Integer scaling: a cellWidth of 100 designed for 240 and shown on 176 gives 17600 / 240
        // = 73.
        assertEquals(menu.data.getInt("cellWidth") * app.screenWidth / app.designWidth, menu.cellWidth);
        assertEquals(menu.data.getInt("cellHeight") * app.screenHeight / app.designHeight, menu.cellHeight);
    }
}
