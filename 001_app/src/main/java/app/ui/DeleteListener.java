/*
 * Deletes the selected offline message from both the service and the table, then moves the
 * selection to a neighbouring row.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ListSelectionModel;

class DeleteListener implements ActionListener {
    private MessagePanel owner;
    DeleteListener(final MessagePanel panel) {
        owner = panel;
    }
    public void actionPerformed(final ActionEvent evt) {
        int row = owner.table.getSelectedRow();
        if (row >= 0) {
            // The message goes from the service too.
            try {
                // The message list and the table rows must stay index-aligned, since the same row
                // index removes from both.
                owner.owner.deleteMessage(owner.username, owner.password, ((OfflineMessage) owner.messages.remove(row)).id);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The table row is removed even when the service call throws.
            owner.tableModel.removeRow(row);
            owner.messageArea.setText("");
            int rows = owner.tableModel.getRowCount();
            ListSelectionModel rowSelection = owner.table.getSelectionModel();
            // The selection keeps the same index, or falls to the new last row; with 3 rows,
            // deleting row 2 selects row 1, and an emptied table selects nothing.
            int setRow = -1;
            if (row < rows) {
                setRow = row;
            } else if (rows > 0) {
                setRow = rows - 1;
            }
            if (setRow >= 0) rowSelection.setSelectionInterval(setRow, setRow);
        }
    }
}
