// Stand-in for Minecraft's GridLayout: only what draftout uses.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Children in rows and columns, each column as wide as its widest child. */
public class GridLayout extends AbstractLayout {
    private final List<Cell> cells = new ArrayList<>();
    private final LayoutSettings defaultCellSettings = new LayoutSettings();
    private int rowSpacing;
    private int columnSpacing;

    public GridLayout() {
        super(0, 0, 0, 0);
    }

    public GridLayout spacing(int spacing) {
        this.rowSpacing = spacing;
        this.columnSpacing = spacing;
        return this;
    }

    public GridLayout rowSpacing(int spacing) {
        this.rowSpacing = spacing;
        return this;
    }

    public LayoutSettings newCellSettings() {
        return this.defaultCellSettings.copy();
    }

    public <T extends LayoutElement> T addChild(T child, int row, int column, LayoutSettings settings) {
        this.cells.add(new Cell(child, row, column, settings));
        return child;
    }

    public RowHelper createRowHelper(int columns) {
        return new RowHelper(columns);
    }

    @Override
    public void visitChildren(Consumer<LayoutElement> visitor) {
        this.cells.forEach(cell -> visitor.accept(cell.child()));
    }

    @Override
    public void arrangeElements() {
        this.cells.forEach(cell -> AbstractLayout.arrangeChild(cell.child()));
        int rows = 0;
        int columns = 0;
        for (Cell cell : this.cells) {
            rows = Math.max(rows, cell.row() + 1);
            columns = Math.max(columns, cell.column() + 1);
        }
        int[] columnWidths = new int[columns];
        int[] rowHeights = new int[rows];
        for (Cell cell : this.cells) {
            columnWidths[cell.column()] = Math.max(columnWidths[cell.column()], cell.settings().paddedWidth(cell.child()));
            rowHeights[cell.row()] = Math.max(rowHeights[cell.row()], cell.settings().paddedHeight(cell.child()));
        }
        int[] columnX = new int[columns];
        int[] rowY = new int[rows];
        for (int i = 1; i < columns; i++) columnX[i] = columnX[i - 1] + columnWidths[i - 1] + this.columnSpacing;
        for (int i = 1; i < rows; i++) rowY[i] = rowY[i - 1] + rowHeights[i - 1] + this.rowSpacing;
        for (Cell cell : this.cells) {
            cell.settings().place(cell.child(), this.getX() + columnX[cell.column()], this.getY() + rowY[cell.row()],
                    columnWidths[cell.column()], rowHeights[cell.row()]);
        }
        this.width = columns == 0 ? 0 : columnX[columns - 1] + columnWidths[columns - 1];
        this.height = rows == 0 ? 0 : rowY[rows - 1] + rowHeights[rows - 1];
    }

    private record Cell(LayoutElement child, int row, int column, LayoutSettings settings) {
    }

    /** Adds children left to right, starting a new row after the given number of columns. */
    public final class RowHelper {
        private final int columns;
        private int index;

        private RowHelper(int columns) {
            this.columns = columns;
        }

        public <T extends LayoutElement> T addChild(T child) {
            return this.addChild(child, this.newCellSettings());
        }

        public <T extends LayoutElement> T addChild(T child, LayoutSettings settings) {
            int row = this.index / this.columns;
            int column = this.index % this.columns;
            this.index++;
            return GridLayout.this.addChild(child, row, column, settings);
        }

        public LayoutSettings newCellSettings() {
            return GridLayout.this.newCellSettings();
        }

        public GridLayout getGrid() {
            return GridLayout.this;
        }
    }
}
