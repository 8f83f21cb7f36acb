/*
 * Copies the whole text of the owning ChildWindow's message view to the system clipboard; any
 * exception, such as refused clipboard access, is printed and otherwise ignored.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyBoardAction implements ActionListener {
	
	private ChildWindow owner;
	
	CopyBoardAction(ChildWindow window) {
		super();
		owner = window;
	}

	public void actionPerformed(ActionEvent event) {
		try {
		    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			java.awt.datatransfer.Transferable contents = new StringSelection(owner.messageView.getText());
			// With a null owner, no one is told when the contents are replaced.
			clipboard.setContents(contents, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
