/*
 * Checks ExpressionParser's results and operator precedence, bracket filters in node paths, and
 * how a CellContainer behaves with a node set that selects nothing or whose filter cannot be
 * evaluated.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

public class ExpressionTest {
    @Test
    public void aNodeSetFilterKeepsTheNodesWhoseExpressionHolds() throws Exception {
        String xml = "<app><i n=\"a\" on=\"2\"/><i n=\"b\" on=\"0\"/><i n=\"c\" on=\"1\" hidden=\"1\"/>"
                + "<i n=\"d\" pinned=\"1\"/></app>";
        DataNode root = DataNode.read(new ByteArrayInputStream(xml.getBytes("UTF-8")), new AppContext());
        // For c, the filter expands to "(1) and not(1) or ()": the and gives 0 and the empty
        // pinned gives 0, so c is dropped. b fails on on=0. d passes only through pinned 1. For a,
        // the filter is "(2) and not() or ()", which gives 1.
        Vector nodes = root.selectNodes("/app/i[({@on}) and not({@hidden}) or ({@pinned})]", null, null);
        assertEquals(2, nodes.size());
        assertEquals("a", ((DataNode) nodes.elementAt(0)).getRaw("n"));
        assertEquals("d", ((DataNode) nodes.elementAt(1)).getRaw("n"));
    }

    @Test
    public void operatorsTestEachOperandAboveZeroWithOrBelowXorBelowAnd() {
        // "-1 or 0" giving 0 shows that only operands above zero count, and "1 xor 1 and 0" giving
        // 1 shows that and binds tighter than xor.
        String[] expressions = {"1 and 2", "1 and 0", "-1 or 0", "0 or 3", "1 xor 2", "1 xor 0", "not(0)",
            "not(5)", "1 or 1 and 0", "1 xor 1 and 0", "1 or 1 xor 1", "(1 or 1) and 0", "not(1 and 0)", "7", ""};
        int[] values = {1, 0, 0, 1, 0, 1, 1, 0, 1, 1, 1, 0, 1, 7, 0};
        for (int i = 0; i < expressions.length; i++) {
            assertEquals(expressions[i], values[i], ExpressionParser.evaluate(expressions[i]));
        }
    }

    @Test
    public void aNodeSetThatFailsLeavesTheMenuWithoutCells() throws Exception {
        // Neither contains a spaced operator word, so each falls through to Integer.parseInt.
        for (String expression : new String[] {"1 and", "word"}) {
            try {
                ExpressionParser.evaluate(expression);
                fail(expression);
            } catch (NumberFormatException expected) {
            }
        }
        CellContainer empty = LayoutTest.container("nodeSet=\"/app/none\"", 2, "");
        assertEquals(0, empty.cells.size());
        assertTrue("Loading Error! is drawn", TextPageTest.ink(empty.host)[2] >= 0);

        PrintStream out = System.out;
        // Captures System.out to check the message about the failing path, and restores it in
        // finally even when an assertion fails.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            CellContainer unread = LayoutTest.container("nodeSet=\"/app/i[1 and]\"", 2, "");
            // The filter throws while the path is selected, which leaves cells null, not empty.
            assertNull(unread.cells);
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().startsWith("v_NodeSetXpath /app/i[1 and]"));
    }
}
