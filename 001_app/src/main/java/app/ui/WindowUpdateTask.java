package app.ui;

/**
 * Shows a private message in its window when run, on the event thread.
 */
class WindowUpdateTask implements Runnable {
  private final ChildWindow window;
  private final Message message;

  /**
   * The controller that received the message is not needed to show it.
   */
  WindowUpdateTask(BaseGameController controller, ChildWindow window, Message message) {
    this.window = window;
    this.message = message;
  }

  public void run() {
    window.addMessage(message);
  }
}
