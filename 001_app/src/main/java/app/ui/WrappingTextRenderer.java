package app.ui;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Cell renderer that wraps text at word boundaries and grows the row to fit the tallest wrapped
 * cell in it.
 */
public class WrappingTextRenderer extends JTextArea implements
	TableCellRenderer {
	/** Supplies the colors, border, font and text of each cell. */
	private final DefaultTableCellRenderer defaultRenderer;
	/** The shared cache of row heights. */
	private final Map                      heightCache;

	/**
	 * Creates an instance with a line-wrap of <code>true</code> and a word-style
	 * wrap of <code>true</code>.
	 */
	@SuppressWarnings("unchecked")
	public WrappingTextRenderer() {
		defaultRenderer = new DefaultTableCellRenderer();
		heightCache = new HashMap();
		this.setLineWrap(true);
		this.setWrapStyleWord(true);
	}

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		/* Colors */
		defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The default renderer is configured first, then its colors, border and font are copied,
		// so selection and focus look like ordinary cells.
		setForeground(defaultRenderer.getForeground());
		setBackground(defaultRenderer.getBackground());
		setBorder(defaultRenderer.getBorder());
		setFont(defaultRenderer.getFont());

		/* Text */
		setText(defaultRenderer.getText());

		/* Size */
		this.setSize(table.getColumnModel().getColumn(column).getWidth(), 100000);
		// Sizing to the column width with a very large height lets the text wrap fully, so the
		// preferred height is the wrapped text height.
		final int height_wanted = (int) this.getPreferredSize().getHeight();
		{
			/*
			 * Update the cache row height adjustment
			 */
			Map columnHeightMap = (Map) heightCache.get(table);
			// Cache is keyed by table, then row, then column, and holds the height each column
			// wants.
			if (columnHeightMap == null) {
				columnHeightMap = new HashMap();
				heightCache.put(table, columnHeightMap);
			}
			Map wantedHeightsMap = (Map) columnHeightMap.get(new Integer(row));
			if (wantedHeightsMap == null) {
				wantedHeightsMap = new HashMap();
				columnHeightMap.put(new Integer(row), wantedHeightsMap);
			}
			// Overwrites this column's entry, so a cell that gets shorter also lowers its stored
			// height.
			wantedHeightsMap.put(new Integer(column), new Integer(height_wanted));
		}
		/* Update the row height of the table */
		final int row_height = maxRowHeight(table, row);
		// Setting a row height relayouts the table, so it is done only when the value differs.
		if (row_height != table.getRowHeight(row))
			/*
			 * Only set the row height when it has changed
			 */
			table.setRowHeight(row, row_height);
		return this;
	}

	/**
	 * The max row height needed to satisfy all WrappingTextRenderer instances in a
	 * particular row
	 */
	private static int maxRowHeight(final JTable table, final int row) {
		// Only renderers set directly on a column are seen here; a row with none cached yields 0.
		int result = 0;
		for (final Enumeration columns = table.getColumnModel().getColumns(); columns.hasMoreElements();) {
			final TableColumn tc = (TableColumn) columns.nextElement();
			final TableCellRenderer cellRenderer = tc.getCellRenderer();
			if (cellRenderer instanceof WrappingTextRenderer) {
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
		// Returns 0 when this instance has not yet rendered the table or row.
		final Map columnHeightMap = (Map) heightCache.get(table);
		if (columnHeightMap == null)
			return 0;
		final Map wantedHeightsMap = (Map) columnHeightMap.get(new Integer(row));
		if (wantedHeightsMap == null)
			return 0;
		int result = 0;
		for (final Iterator iter = wantedHeightsMap.entrySet().iterator(); iter.hasNext();) {
			final Map.Entry entry = (Map.Entry) iter.next();
			// The stored value is a wanted height.
			final Integer height = (Integer) entry.getValue();
			result = Math.max(result, height.intValue());
		}
		return result;
	}
}//end of WrappingTextRenderer class
