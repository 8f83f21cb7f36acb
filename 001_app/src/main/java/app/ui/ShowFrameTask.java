/*
 * Runnable that sizes the dialog to its contents, asks for focus, then makes it visible, in that
 * order.
 */
package app.ui;

/**
 * Packs and shows the dialog
 */
class ShowFrameTask implements Runnable {
  final CenteredDialog dialog;
  final LobbyPanel owner;
  ShowFrameTask(LobbyPanel p, CenteredDialog frame) {
    this.owner = p;
    this.dialog = frame;
  }
  public void run() {
    dialog.pack();
    dialog.requestFocus();
    dialog.setVisible(true);
  }
}
