package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the inbox page to answer the selected message, or the inbox alone when none is
 * selected.
 */
class ReplyListener implements ActionListener {
    private final MessagePanel owner;

    ReplyListener(final MessagePanel panel) {
        owner = panel;
    }

    public void actionPerformed(final ActionEvent evt) {
        int row = owner.table.getSelectedRow();
        // Column 0 holds the sender, whom the reply goes to.
        String sender = (row >= 0) ? (String) owner.tableModel.getValueAt(row, 0) : null;
        owner.owner.sendReply(owner.title, owner.subject, sender);
    }
}
