/*
 * Table model that refuses editing of every cell and starts with no rows.
 */
package app.ui;

import javax.swing.table.DefaultTableModel;

class ReadOnlyTableModel extends DefaultTableModel {

	ReadOnlyTableModel(MessagePanel panel, Object[] columnNames, int rowCount) {
		super(columnNames, 0);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
