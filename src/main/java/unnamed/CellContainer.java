/*
 * Shows a set of cells built from the data nodes picked by the "nodeSet" expression, and lets the
 * arrow keys move a single selection among them. setText(null) reads the layout and style
 * attributes, creates one GridCell per node, positions the cells with layoutCells and then selects
 * the remembered index. selectCell moves the selection and, when the scroll offset changes,
 * repositions every cell. Layout, navigation, scrolling and paint share bounds, cellsPerLine,
 * cellStep, scrollVertical, contentSize and scrollOffset, so layoutCells must run before
 * selectCell or paint rely on them. On release the selected index is stored in the context cache
 * under the "ID" attribute, and the constructor reads it back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CellContainer extends Component implements Navigable {
    protected int alignment;
    protected int textPosition;
    protected int cellBorder;
    protected int focusedCellBorder;
    protected int cellLinePaint;
    protected int focusedCellLinePaint;
    protected int cellFillPaint;
    protected int focusedCellFillPaint;
    protected int linePaint;
    protected int focusedLinePaint;
    protected Font font;
    protected int cellArcWidth;
    protected int cellArcHeight;
    private int layoutType;
    /**
     * Screen bounds read as x, y, width, height; cells are placed from bounds[0] and bounds[1],
     * and bounds[2] and bounds[3] limit the rows and the viewport.
     */
    private int[] bounds;
    protected Vector cells;
    /**
     * Index into cells of the focused cell; restored from the context cache, and reset to 0 when
     * it is past the last cell.
     */
    int selectedIndex;
    /**
     * Cells in one line: 1 for the vertical and horizontal lists, the configured or default count
     * for a table, and the cells on the first row for flow.
     */
    private int cellsPerLine;
    /**
     * 1 when lines run along x and the view scrolls sideways (horizontal list, or a table given
     * only visibleRows); 0 when it scrolls downward.
     */
    private int scrollVertical;
    /**
     * Full length of the content along the scrolling axis; paint draws a scroll bar only when it
     * exceeds scrollBarLength.
     */
    private int contentSize;
    private int scrollBarLength;
    /**
     * Distance from one line to the next along the scrolling axis: cell size plus spacing.
     */
    private int cellStep;
    /**
     * How far the content is shifted back along the scrolling axis; subtracted when cell positions
     * are rebuilt in selectCell.
     */
    private int scrollOffset = 0;
    /**
     * Centring offsets, applied by translating the Graphics in paint and added in invalidateArea,
     * so cell coordinates never include them.
     */
    protected int offsetX;
    protected int offsetY;
    int cellWidth;
    int cellHeight;
    protected boolean adaptHorizontal;
    protected boolean adaptVertical;
    private int cellSpacing;
    private int visibleRows;
    private int visibleCols;
    /**
     * Extra downward text shift computed in loadStyle for fonts whose baseline sits high; 0
     * otherwise.
     */
    protected int baselineOffset;

    /**
     * Restores the selection that release saved for a component with the same "ID" attribute; with
     * no cached entry it starts at the first cell.
     */
    public CellContainer(PageContext context) {
        super(context);
        Object object;
        if ((object = context.context.cache.get(context.getAttribute("ID"))) != null) {
            this.selectedIndex = ((Integer) object).intValue();
            return;
        }
        this.selectedIndex = 0;
    }

    public void release() {
        // The selection is saved before anything is released, so a rebuilt container with the same
        // ID reopens on the same cell.
        this.data.context.cache.put(this.context.getAttribute("ID"), new Integer(this.selectedIndex));
        super.release();
        if (this.cells != null) {
            int i = this.cells.size();
            for (int i1 = 0; i1 < i; i1++)
                ((GridCell) this.cells.elementAt(i1)).release();
            this.cells.removeAllElements();
        }
        this.cells = null;
        this.font = null;
    }

    /**
     * Layout 1 binds only Left and Right; every other layout also binds Up and Down.
     */
    public final void registerKeys(int index, long flags) {
        super.registerKeys(index, flags);
        KeyDispatcher keyDispatcher = this.host.getKeyDispatcher();
        switch (this.layoutType) {
            case 1:
            {
                keyDispatcher.bind(String.valueOf(keyDispatcher.getKeyCode(Canvas.LEFT)), this);
                keyDispatcher.bind(String.valueOf(keyDispatcher.getKeyCode(Canvas.RIGHT)), this);
                return;
            }
            case 2:
            case 3:
            {
                keyDispatcher.bind(String.valueOf(keyDispatcher.getKeyCode(Canvas.LEFT)), this);
                keyDispatcher.bind(String.valueOf(keyDispatcher.getKeyCode(Canvas.RIGHT)), this);
                break;
            }
        }
        keyDispatcher.bind(String.valueOf(keyDispatcher.getKeyCode(Canvas.UP)), this);
        keyDispatcher.bind(String.valueOf(keyDispatcher.getKeyCode(Canvas.DOWN)), this);
    }

    /**
     * Mirrors registerKeys using the current layoutType, so layoutType must match its value at
     * registration for the same keys to be released.
     */
    public final void unregisterKeys() {
        super.unregisterKeys();
        KeyDispatcher keyDispatcher = this.host.getKeyDispatcher();
        switch (this.layoutType) {
            case 1:
            {
                keyDispatcher.unbind(String.valueOf(keyDispatcher.getKeyCode(Canvas.LEFT)), this);
                keyDispatcher.unbind(String.valueOf(keyDispatcher.getKeyCode(Canvas.RIGHT)), this);
                return;
            }
            case 2:
            case 3:
            {
                keyDispatcher.unbind(String.valueOf(keyDispatcher.getKeyCode(Canvas.LEFT)), this);
                keyDispatcher.unbind(String.valueOf(keyDispatcher.getKeyCode(Canvas.RIGHT)), this);
                break;
            }
        }
        keyDispatcher.unbind(String.valueOf(keyDispatcher.getKeyCode(Canvas.UP)), this);
        keyDispatcher.unbind(String.valueOf(keyDispatcher.getKeyCode(Canvas.DOWN)), this);
    }

    /**
     * Cell factory; setText calls it once per selected node, and a subclass can return its own
     * GridCell type.
     */
    protected GridCell createCell(DataNode data) {
        return new GridCell(data, this);
    }

    /**
     * Takes coordinates relative to the cell layout and adds offsetX and offsetY, the same shift
     * paint applies with translate, before passing them on; does nothing without a host.
     */
    protected final void invalidateArea(int x, int y, int width, int height) {
        if (host != null)
            host.invalidateArea(this.offsetX + x, this.offsetY + y, width, height);
    }

    /**
     * Reads a cell size, treating -1 or Integer.MAX_VALUE as unset and using 20. Scaling is
     * integer and truncates: width 20, screen width 240 and design width 176 give 4800 / 176 = 27.
     */
    private int getCellDimension(String name, int mode) {
        int value;
        if ((value = data.getInt(name)) == -1 || value == Integer.MAX_VALUE) {
            value = 20;
        }

        // mode 2 scales a width, mode 3 a height, to the screen size
        switch (mode) {
            case 2:
                if (adaptHorizontal) {
                    value = value * data.context.screenWidth / data.context.designWidth;
                }
                break;
            case 3:
                if (adaptVertical) {
                    value = value * data.context.screenHeight / data.context.designHeight;
                }
                break;
        }
        return value;
    }

    /**
     * Same unset rule as getCellDimension, but falls back to 0 and never scales; used for counts,
     * borders and arc sizes.
     */
    protected final int getCellInt(String name) {
        int value;
        if ((value = data.getInt(name)) == Integer.MAX_VALUE || value == -1) {
            value = 0;
        }
        return value;
    }

    /**
     * Numbers a 3 by 3 grid row by row, so anchor % 3 gives the column (0 left, 2 right) and
     * anchor / 3 the row (0 top, 2 bottom). An unrecognised name gives 0, the same as Left-Top.
     */
    private static int parseAnchor(String value) {
        int anchor = 0;
        if (value.equals("Left-Top")) {
            anchor = 0;
        } else if (value.equals("Center-Top")) {
            anchor = 1;
        } else if (value.equals("Right-Top")) {
            anchor = 2;
        } else if (value.equals("Left-Center")) {
            anchor = 3;
        } else if (value.equals("Center")) {
            anchor = 4;
        } else if (value.equals("Right-Center")) {
            anchor = 5;
        } else if (value.equals("Left-Bottom")) {
            anchor = 6;
        } else if (value.equals("Center-Bottom")) {
            anchor = 7;
        } else if (value.equals("Right-Bottom")) {
            anchor = 8;
        }
        return anchor;
    }

    /**
     * Selects the cell nodes with the "nodeSet" expression, using this container as context. Any
     * exception is printed together with the expression and yields null, and setText then leaves
     * the cells untouched.
     */
    private Vector loadCells() {
        String string = null;
        Vector cells;

        try {
            string = data.getValue("nodeSet");
            cells = data.selectNodes(string, this, null);
        } catch (Exception ex) {
            cells = null;
            System.out.println(new StringBuffer().append("v_NodeSetXpath ").append(string).toString());
            ex.printStackTrace();
        }
        return cells;
    }

    /**
     * Passing null to setText is what triggers the full reload of layout, style and cells.
     */
    public final void reset() {
        setText(null);
        reload();
        invalid = false;
    }

    /**
     * Only a null text rebuilds the container; any other text is just stored by the superclass.
     */
    protected final void setText(String text) {
        super.setText(text);
        if (text == null) {
            int type = 0;
            // An unrecognised layoutType value keeps type 0, the vertical list.
            String temp = data.getValue("layoutType");
            if (temp.equals("Vertical")) {
                type = 0;
            } else if (temp.equals("Horizontal")) {
                type = 1;
            } else if (temp.equals("Table")) {
                type = 2;
            } else if (temp.equals("Flow")) {
                type = 3;
            }

            layoutType = type;
            bounds = context.getScreen().getBounds();
            adaptHorizontal = false;
            adaptVertical = false;
            String adaptable;
            // An unrecognised cellAdaptable value leaves both flags false, as "none" does.
            if ((adaptable = data.getValue("cellAdaptable")) == null || adaptable.equals("") || adaptable.equals("none")) {
                adaptHorizontal = false;
                adaptVertical = false;
            } else if (adaptable.equals("horizontal")) {
                adaptHorizontal = true;
                adaptVertical = false;
            } else if (adaptable.equals("vertical")) {
                adaptHorizontal = false;
                adaptVertical = true;
            } else if (adaptable.equals("both")) {
                adaptHorizontal = true;
                adaptVertical = true;
            }
            cellWidth = getCellDimension("cellWidth", 2);
            cellHeight = getCellDimension("cellHeight", 3);
            // Spacing follows the same unset rule but is never scaled.
            cellSpacing = data.getInt("cellSpacing");
            if (cellSpacing == -1 || cellSpacing == Integer.MAX_VALUE) {
                cellSpacing = 0;
            }
            visibleRows = getCellInt("visibleRows");
            visibleCols = getCellInt("visibleCols");
            loadStyle();
            Vector nodes;
            // A failed selection returns null and skips the rebuild. An empty result leaves the
            // cells empty, which paint reports as a loading error.
            if ((nodes = loadCells()) != null) {
                if (cells != null) {
                    cells.removeAllElements();
                } else {
                    cells = new Vector(3);
                }

                if (nodes != null) {
                    int i;
                    if ((i = nodes.size()) > 0) {
                        for (int i1 = 0; i1 < i; i1++) {
                            GridCell cell = createCell((DataNode) nodes.elementAt(i1));
                            cells.addElement(cell);
                        }
                        // layoutCells must run before selectCell, because selectCell needs each
                        // cell's rowIndex and the cellStep that layoutCells computes.
                        layoutCells();
                        // A restored index beyond the new cell count, for example 5 with only 3
                        // cells, restarts at the first cell.
                        if (selectedIndex >= i) {
                            selectedIndex = 0;
                        }

                        // selectedIndex already equals the index here, so this focuses that cell
                        // and scrolls it into view.
                        selectCell(selectedIndex);
                    }
                    nodes.removeAllElements();
                }
                // The scroll bar track spans the screen side along the scrolling axis: the width
                // when scrollVertical is 1, otherwise the height.
                scrollBarLength = scrollVertical == 1 ? bounds[2] : bounds[3];
                nodes.removeAllElements();
            }
        }
    }

    /**
     * Reads cell and focused-cell styling; the keys starting with F hold the focused variants. It
     * is protected and not final, so subclasses can override it.
     */
    protected void loadStyle() {
        cellArcHeight = getCellInt("cellArcHeight");
        cellArcWidth = getCellInt("cellArcWidth");
        cellBorder = getCellInt("cellBorder");
        cellFillPaint = data.getPaint("cellFillPaint");
        cellLinePaint = data.getPaint("cellLinePaint");
        focusedCellBorder = getCellInt("FcellBorder");
        focusedCellFillPaint = data.getPaint("FcellFillPaint");
        focusedCellLinePaint = data.getPaint("FcellLinePaint");
        String bitmapFont = data.getValue("useBitmapFont");
        boolean useBitmapFont = bitmapFont.equals("true");
        textPosition = parseAnchor(data.getValue("textPosition"));
        alignment = parseAnchor(data.getValue("Alignment"));
        String family = data.getValue("FontFamily");
        String style = data.getValue("FontStyle");
        String size = data.getValue("FontSize");
        int face = FontAttributes.parseFamily(family);
        int fontStyle = FontAttributes.parseStyle(style);
        int size1 = FontAttributes.parseSize(size);
        font = Font.getFont(face, fontStyle, size1);
        baselineOffset = 0;
        int i;
        // Measures the baseline in tenths of the font height. Below 7 tenths the text is pushed
        // down so the baseline lands at 8 tenths: height 20 and baseline 12 give ratio 6, so
        // baselineOffset = 160 / 10 - 12 = 4; baseline 16 gives ratio 8 and no shift.
        if ((i = font.getBaselinePosition() * 10 / font.getHeight()) < 7) {
            i = font.getHeight() << 3;
            baselineOffset = i / 10 - font.getBaselinePosition();
        }
        focusedLinePaint = data.getPaint("FocusedLinePaint");
        linePaint = data.getPaint("LinePaint");
    }

    /**
     * Sets cellsPerLine, cellStep, contentSize, scrollOffset and scrollVertical, gives each cell
     * its rowIndex and position, then picks offsetX and offsetY to centre the block. Flow packs
     * cells by each cell's own width; the other layouts use the fixed cellWidth and cellHeight.
     */
    private void layoutCells() {
        // layout types: 0 vertical, 1 horizontal, 2 table, 3 flow
        if (layoutType == 3) {
            this.scrollVertical = 0;
            // x and y mark the next free spot; y stays equal to (row - 1) * cellStep, and the flow
            // repositioning in selectCell relies on that.
            int x = 0;
            int y = 0;
            int row = 1;
            int maxX = 0;
            this.scrollOffset = 0;
            this.cellStep = this.cellHeight + this.cellSpacing;
            this.cellsPerLine = 0;
            int cellCounts = this.cells.size();
            for (int i = 0; i < cellCounts; i++) {
                GridCell cell = (GridCell) this.cells.elementAt(i);
                int w = cell.width();
                // A cell that doesn't fit the width, less a 2 pixel margin, starts a new row only
                // if the row already holds something, so an oversize cell still gets a row of its
                // own. Width 100, cells 40 wide, spacing 4: the first two land at x 0 and 44, and
                // the third would end at 128 > 98, so it wraps.
                if (x > 0 && x + w > this.bounds[2] - 2) {
                    if (maxX < x) {
                        maxX = x;
                    }
                    x = 0;
                    y += this.cellStep;
                    row++;
                } else if (row == 1) {
                    this.cellsPerLine++;
                }
                cell.rowIndex = row;
                // x is kept in cell.x so that scrolling can move the cell vertically without
                // recomputing where it sits in its row.
                cell.x = this.bounds[0] + x + this.cellSpacing;
                cell.setPosition(cell.x, this.bounds[1] + y + this.cellSpacing);
                x += w + this.cellSpacing;
                // A fullWidth cell ends its row; the next cell starts two steps lower, and row
                // advances by two to match.
                if (cell.fullWidth) {
                    x = 0;
                    y += 2 * this.cellStep;
                    row += 2;
                }
            }
            if (maxX < x) {
                maxX = x;
            }
            // Height through the bottom of the last row. In the earlier example the first row ends
            // at x 88, so offsetX = (100 - 88) / 2 = 6.
            this.contentSize = y + this.cellStep;
            // Centres on maxX, the widest row, the last one included.
            this.offsetX = (this.bounds[2] - maxX) / 2;
            if (this.offsetX < 0) {
                this.offsetX = 0;
            }
            this.offsetY = 0;
            return;
        }
        // Table: visibleCols gives the columns. If it is 0 or unset, visibleRows gives the rows and
        // scrolling turns horizontal; if that is unset too, there are 3 columns.
        this.cellsPerLine = visibleCols;
        this.scrollOffset = 0;
        scrollVertical = 0;
        // The horizontal list is one line of cells running along x, so it scrolls sideways; the
        // vertical list is a single column.
        if (layoutType == 1) {
            scrollVertical = 1;
            cellsPerLine = 1;
        } else if (layoutType == 0) {
            scrollVertical = 0;
            cellsPerLine = 1;
        } else if (cellsPerLine == 0) {
            if (visibleRows != 0) {
                cellsPerLine = visibleRows;
                scrollVertical = 1;
            } else {
                cellsPerLine = 3;
            }
        }
        int index = cells.size();
        // cellStep follows the scrolling axis: cell width plus spacing when lines run along x,
        // cell height plus spacing otherwise.
        if (scrollVertical == 1) {
            cellStep = cellWidth + cellSpacing;
        } else {
            cellStep = cellHeight + cellSpacing;
        }
        // Counts the lines that hold cells. Step 30 with 3 per line: 7 cells give 30 * 3 = 90, and
        // 6 cells 30 * 2 = 60.
        contentSize = cellStep * ((index + cellsPerLine - 1) / cellsPerLine);
        for (int j = 0; j < index; j++) {
            GridCell cell = (GridCell) cells.elementAt(j);
            // rowIndex is the 1-based line number along the scrolling axis; selectCell multiplies
            // it by cellStep to find the line's far edge.
            cell.rowIndex = j / cellsPerLine + 1;
            switch (layoutType) {
                case 1:
                    cell.setPosition(bounds[0] + (cellWidth + cellSpacing) * j, bounds[1]);
                    break;
                case 2:

                    int lineNo = 0;
                    int line = j / cellsPerLine;
                    int row = j % cellsPerLine;
                    if (scrollVertical == 1) {
                        cell.setPosition(bounds[0] + (cellWidth + cellSpacing) * line - scrollOffset, bounds[1]
                                + (cellHeight + cellSpacing) * row);
                    } else {
                        lineNo = j / cellsPerLine;
                        cell.setPosition(bounds[0] + (cellWidth + cellSpacing) * row, bounds[1]
                                + (cellHeight + cellSpacing) * lineNo - scrollOffset);
                    }
                    break;
                default:
                    // Vertical list and any unrecognised type: one column, with cell j placed j
                    // line heights down.
                    cell.setPosition(bounds[0], bounds[1] + (cellHeight + cellSpacing) * j);
            }
        }

        switch (layoutType) {
            case 1:
                offsetX = 0;
                // The horizontal list is centred vertically: height 100 and cell height 30 give
                // offsetY 35. A cell taller than the screen is clamped to 0.
                offsetY = (bounds[3] - cellHeight) / 2;
                if (offsetY < 0) {
                    offsetY = 0;
                }
                break;
            case 2:
                if (scrollVertical == 1) {
                    // Height of one column of cells: 3 cells 20 high with spacing 4 give 60 + 8 =
                    // 68, so a height of 100 gives offsetY 16.
                    int tagHeight = cellHeight * cellsPerLine + cellSpacing * (cellsPerLine - 1);
                    offsetX = 0;
                    offsetY = (bounds[3] - tagHeight) / 2;
                    if (offsetY < 0) {
                        offsetY = 0;
                    }
                } else {
                    // The same centring is applied across the width for tables laid out row by
                    // row.
                    int tagWidth = cellWidth * cellsPerLine + cellSpacing * (cellsPerLine - 1);
                    offsetY = 0;
                    offsetX = (bounds[2] - tagWidth) / 2;
                    if (offsetX < 0) {
                        offsetX = 0;
                    }
                }
                break;
            default:
                offsetY = 0;
                // The default centres the single column horizontally.
                offsetX = (bounds[2] - cellWidth) / 2;
                if (offsetX < 0) {
                    offsetX = 0;
                }
        }
    }

    /**
     * Wraps from the first cell to the last.
     */
    private int previousIndex() {
        int index;
        if ((index = selectedIndex - 1) < 0) {
            index = cells.size() - 1;
        }
        return index;
    }

    /**
     * Wraps from the last cell back to the first.
     */
    private int nextIndex() {
        int index;
        if ((index = selectedIndex + 1) >= cells.size()) {
            index = 0;
        }
        return index;
    }

    /**
     * Converts the key to a game action and moves the selection. Returns true when the key was not
     * used or there are no cells, and false once the selection moved; unused keys leave the
     * selection as it was.
     */
    public final boolean handleAction(int keycode) {
        boolean notUsed = false;
        if (cells == null || cells.size() == 0) {
            return true;
        }
        int index = selectedIndex;
        int selected = (keycode = host.getKeyDispatcher().getGameAction(keycode));
        switch (layoutType) {
            case 2:
            case 3:
                // A table laid out column by column turns the keys with it: Up and Down step along
                // a column and Left and Right from one column to the next.
                if (scrollVertical == 1) {
                    keycode = keycode == Canvas.UP ? Canvas.LEFT : keycode == Canvas.DOWN ? Canvas.RIGHT
                            : keycode == Canvas.LEFT ? Canvas.UP : keycode == Canvas.RIGHT ? Canvas.DOWN : keycode;
                }
                switch (keycode) {
                    case Canvas.UP:
                        int temp;
                        // Up goes back one line, keeping the place within the line, and before the
                        // first line it wraps to the last cell. With 3 per line and 7 cells, Up
                        // from cell 4 gives 1; Up from cell 1 gives -2, so cell 6.
                        if ((temp = (selectedIndex / cellsPerLine - 1) * cellsPerLine + selectedIndex % cellsPerLine) < 0) {
                            temp = cells.size() - 1;
                        }
                        index = temp;
                        break;
                    case Canvas.LEFT:
                        index = previousIndex();
                        break;
                    case Canvas.RIGHT:
                        index = nextIndex();
                        break;
                    case Canvas.DOWN:
                        // Down goes forward one line; past the end it stops at the last cell, and
                        // from the last cell it wraps to the first. With 3 per line and 7 cells,
                        // Down from 5 gives 8, which is past the end, so 6; Down from 6 then gives
                        // 0.
                        if ((temp = (selectedIndex / cellsPerLine + 1) * cellsPerLine + selectedIndex % cellsPerLine) >= cells.size()) {
                            if (selectedIndex == cells.size() - 1) {
                                index = 0;
                            } else {
                                index = cells.size() - 1;
                            }
                        } else {
                            index = temp;
                        }
                        break;
                    default:
                        notUsed = true;
                }
                break;
            default:
                // Lists step through the cells in order: Up and Left go back, Down and Right go
                // forward, each wrapping around.
                switch (selected) {
                    case Canvas.UP:
                    case Canvas.LEFT:
                        index = previousIndex();
                        break;
                    case Canvas.DOWN:
                    case Canvas.RIGHT:
                        index = nextIndex();
                        break;
                    default:
                        notUsed = true;
                }
        }
        if (!notUsed) {
            selectCell(index);
        }
        return notUsed;
    }

    /**
     * The old cell's state is set through selectedIndex before the index is overwritten, so the
     * order of these steps matters. Scrolls just enough to show the focused line: offset is that
     * line's far edge, compared against the viewport, which is the screen width when
     * scrollVertical is 1 and the height otherwise.
     */
    private void selectCell(int index) {
        ((GridCell) cells.elementAt(this.selectedIndex)).setState(1);

        this.selectedIndex = index;
        ((GridCell) cells.elementAt(this.selectedIndex)).setState(0);

        int offset = ((GridCell) cells.elementAt(this.selectedIndex)).rowIndex * cellStep;
        // Cells are repositioned only when scrolling changed.
        int oldScrollOffset = scrollOffset;

        if (scrollVertical == 1) {
            // Past the far side, the line is aligned to the viewport end; at or before the near
            // side, its start is aligned to the viewport start. With cellStep 30 and height 100,
            // row 5 has offset 150 and moves scrollOffset from 0 to 50; row 2 then has 60 - 50 =
            // 10 <= 30, so scrollOffset becomes 30.
            if (offset - scrollOffset > bounds[2]) {
                scrollOffset = offset - bounds[2];
            } else if (offset - scrollOffset <= cellStep) {
                scrollOffset = offset - cellStep;
            }
        } else {
            if (offset - scrollOffset > bounds[3]) {
                scrollOffset = offset - bounds[3];
            } else if (offset - scrollOffset <= cellStep) {
                scrollOffset = offset - cellStep;
            }
        }

        if (oldScrollOffset != scrollOffset) {
            CellContainer container = this;
            // Exceptions while repositioning are printed and not propagated, so the new selection
            // stays in place.
            try {
                int cellSize = container.cells.size();
                // Uses the same formulas as layoutCells, now subtracting scrollOffset; flow keeps
                // each cell's stored x and derives y from rowIndex.
                for (int i = 0; i < cellSize; ++i) {
                    GridCell cell = (GridCell) container.cells.elementAt(i);
                    switch (container.layoutType) {
                    case 1:
                        cell.setPosition((container.cellWidth + container.cellSpacing) * i
                                - container.scrollOffset + container.bounds[0], container.bounds[1]);
                        break;
                    case 3:
                         cell
                                .setPosition(cell.x, container.bounds[1]
                                        + (cell.rowIndex - 1) * (container.cellHeight + container.cellSpacing)
                                        + container.cellSpacing - container.scrollOffset);
                        break;
                    case 2:

                        int lineNo = 0;
                        int line = i / container.cellsPerLine;
                        int row = i % container.cellsPerLine;
                        if (container.scrollVertical == 1) {

                            cell
                                    .setPosition(container.bounds[0]
                                            + (container.cellWidth + container.cellSpacing) * line
                                            - container.scrollOffset, container.bounds[1]
                                            + (container.cellHeight + container.cellSpacing) * row);
                        } else {
                            lineNo = i / container.cellsPerLine;
                            cell.setPosition(container.bounds[0]
                                    + (container.cellWidth + container.cellSpacing) * row, container.bounds[1]
                                    + (container.cellHeight + container.cellSpacing) * lineNo - container.scrollOffset);
                        }
                        break;
                    default:
                        cell.setPosition(container.bounds[0], container.bounds[1]
                                + (container.cellHeight + container.cellSpacing) * i - container.scrollOffset);
                    }
                }
                if (container.isInvalid()) {
                    container.reload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Draws the cells shifted by the centring offsets. When contentSize exceeds the track length,
     * it adds a scroll bar along the bottom edge if lines run along x, or along the right edge
     * otherwise.
     */
    protected final void paint(Graphics g, int[] bounds) {
        // When loadCells never produced a vector, the component's plain text is drawn instead.
        if (cells == null) {
            paint(g, this.bounds[0] + 2, this.bounds[1] + 2, text);
            return;
        }
        int cellNo = cells.size();
        // An empty node set shows a fixed error message.
        if (cellNo <= 0) {
            paint(g, this.bounds[0] + 2, this.bounds[1] + 2, "Loading Error!");
            return;
        }
        // Cell positions exclude offsetX and offsetY, so the Graphics is translated for the cells
        // and restored afterwards.
        g.translate(offsetX, offsetY);
        for (int i = 0; i < cellNo; i++) {
            GridCell cell = (GridCell) cells.elementAt(i);
            cell.paint(g);
        }
        g.translate(-offsetX, -offsetY);
        if (contentSize > scrollBarLength) {
            g.setColor(0x00CCCCCC);
            // Thumb position and length scale by track / contentSize: track 100, content 250 and
            // scrollOffset 50 give sPos 20 and sLen 40.
            int sPos = scrollOffset * scrollBarLength / contentSize;
            int sLen = scrollBarLength * scrollBarLength / contentSize;
            if (scrollVertical == 1) {
                g.drawRect(this.bounds[0], this.bounds[1] + this.bounds[3] - 1, scrollBarLength, 1);
                g.setColor(0xFF663300);
                g.drawRect(this.bounds[0] + sPos, this.bounds[1] + this.bounds[3] - 1, sLen, 1);
            } else {
                g.drawRect(this.bounds[0] + this.bounds[2] - 1, this.bounds[1], 1, scrollBarLength);
                g.setColor(0xFF663300);
                g.drawRect(this.bounds[0] + this.bounds[2] - 1, this.bounds[1] + sPos, 1, sLen);
            }
            // While the host is not active, the passed bounds are copied to savedBounds; this is
            // reached only when a scroll bar is drawn.
            if (!host.isActive()) {
                savedBounds[0] = bounds[0];
                savedBounds[1] = bounds[1];
                savedBounds[2] = bounds[2];
                savedBounds[3] = bounds[3];
            }
        }
    }
    
    /**
     * Expands the container's raw "cellTextValue" template with the given cell node as data, so
     * one template yields a different text for each cell.
     */
    protected final String getCellText(DataNode data) {
        String value = this.data.getRaw("cellTextValue");
        return this.data.expand(value, this, data);
    }
    
    /**
     * Performs the same expansion for any named attribute of the container.
     */
    protected final String getCellAttribute(DataNode data, String name) {
        String value = this.data.getRaw(name);
        return this.data.expand(value, this, data);
    }
}
