/*
 * A Runnable that hands a message to the panel's board view when it runs. The text captured at
 * construction goes first. The message's attribute is passed as well only when it is non-null.
 */
package app.ui;

class DeferredSendTask
  implements Runnable
{
  final Message message;
  final String text;
  final LobbyPanel panel;
  
  DeferredSendTask(LobbyPanel paramLobbyPanel, Message paramMessage, String paramString)
  {
    this.panel = paramLobbyPanel;
    this.message = paramMessage;
    this.text = paramString;
  }
  
  public void run()
  {
    if (this.message.getAttribute() != null) {
      this.panel.boardView.display(this.text, this.message.getAttribute(), this.message.getText());
    } else {
      this.panel.boardView.display(this.text, this.message.getText());
    }
  }
}
