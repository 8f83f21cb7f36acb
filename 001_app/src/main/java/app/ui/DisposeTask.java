/*
 * Refreshable whose refresh hides the wrapped dialog first and then disposes it, releasing its
 * native window resources.
 */
package app.ui;

/**
 * Hides and disposes the dialog
 */
class DisposeTask implements Refreshable {
  final CenteredDialog dialog;
  final LobbyPanel owner;
  DisposeTask(LobbyPanel panel, CenteredDialog frame) {
    this.owner = panel;
    this.dialog = frame;
  }
  public void refresh() {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
