/*
 * Renders cells whose values are Swing components, casting each value to JComponent, and grows
 * every row to fit its tallest cell. Each call records the cell's preferred height in a cache
 * keyed by table, then row, then column. It then sets the row height to the largest cached height
 * over all columns drawn by this class or by WrappingTextRenderer, which keeps a cache of the same
 * shape.
 */
package app.ui;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ComponentCellRenderer implements TableCellRenderer {
	/** The shared cache of row heights. */
	private final Map heightCache;

	@SuppressWarnings("unchecked")
	public ComponentCellRenderer() {
		heightCache = new HashMap();
	}

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		/* Size */
		JComponent c = (JComponent) value;
		// Fixing the width to the column width before asking for the preferred size lets
		// width-dependent components report the height they need at that width.
		c.setSize(table.getColumnModel().getColumn(column).getWidth(), 100000);
		final int height_wanted = (int) c.getPreferredSize().getHeight();
		{
			/*
			 * Update the cache row height adjustment
			 */
			Map columnHeightMap = (Map) this.heightCache.get(table);
			if (columnHeightMap == null) {
				columnHeightMap = new HashMap();
				this.heightCache.put(table, columnHeightMap);
			}
			// Integer keys compare by value, so a new Integer finds the entry made on an earlier
			// call.
			Map wantedHeightsMap = (Map) columnHeightMap.get(new Integer(row));
			if (wantedHeightsMap == null) {
				wantedHeightsMap = new HashMap();
				columnHeightMap.put(new Integer(row), wantedHeightsMap);
			}
			// The cell's old height is overwritten, so content that shrinks also lowers the
			// recorded height.
			wantedHeightsMap.put(new Integer(column), new Integer(height_wanted));
		}
		/* Update the row height of the table */
		final int row_height = maxRowHeight(table, row);
		// Setting the row height makes the table lay out and repaint, so an unchanged height is
		// skipped.
		if (row_height != table.getRowHeight(row))
			/*
			 * Only set the row height when it has changed
			 */
			table.setRowHeight(row, row_height);
		return c;
	}

	/**
	 * The max row height needed to satisfy all ComponentCellRenderer and
	 * WrappingTextRenderer instances in a particular row
	 */
	private static int maxRowHeight(final JTable table, final int row) {
		int result = 0;
		// Only columns whose renderers are one of the two caching types count; with heights of 40
		// and 60 in such columns, the row gets 60.
		for (final Enumeration columns = table.getColumnModel().getColumns(); columns.hasMoreElements();) {
			final TableColumn tc = (TableColumn) columns.nextElement();
			final TableCellRenderer cellRenderer = tc.getCellRenderer();
			if (cellRenderer instanceof ComponentCellRenderer) {
				final ComponentCellRenderer renderer = (ComponentCellRenderer) cellRenderer;
				result = Math.max(result, renderer.cachedRowHeight(table, row));
			} else if (cellRenderer instanceof WrappingTextRenderer) {
				final WrappingTextRenderer textAreaRenderer = (WrappingTextRenderer) cellRenderer;
				result = Math.max(result, textAreaRenderer.cachedRowHeight(table, row));
			}
		}
		return result;
	}

	/**
	 * Fetch a cached row-height for a particular table and row
	 */
	final int cachedRowHeight(final JTable table, final int row) {
	  @SuppressWarnings("unchecked")
	  final Map columnHeightMap = (Map) this.heightCache.get(table);
		if (columnHeightMap == null)
			return 0;
		final Map wantedHeightsMap = (Map) columnHeightMap.get(new Integer(row));
		if (wantedHeightsMap == null)
			return 0;
		int result = 0;
		for (final Iterator iter = wantedHeightsMap.entrySet().iterator(); iter.hasNext();) {
			final Map.Entry entry = (Map.Entry) iter.next();
			final Integer height = (Integer) entry.getValue();
			result = Math.max(result, height.intValue());
		}
		return result;
	}
}//end of ComponentCellRenderer class
