package app.ui;

/**
 * When run, passes the value captured at construction to panel.setBuyEnabled.
 */
class SetFlagTask
  implements Runnable
{
  final boolean value;
  final ActionPanel panel;
  
  SetFlagTask(ActionPanel paramActionPanel, boolean paramBoolean)
  {
    this.panel = paramActionPanel;
    this.value = paramBoolean;
  }
  
  public void run()
  {
    this.panel.setBuyEnabled(this.value);
  }
}
