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
        // The service addresses the reply to the sender of the message of this id.
        String id = (row >= 0) ? ((OfflineMessage) owner.messages.get(row)).id : null;
        owner.owner.openReply(owner.username, owner.password, id);
    }
}
