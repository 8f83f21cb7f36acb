/*
 * A Runnable that adds the name to the panel's user list or removes it, depending on the flag
 * captured at construction.
 */
package app.ui;

class ToggleTask
  implements Runnable
{
  final boolean adding;
  final String name;
  final ActionPanel panel;
  
  ToggleTask(ActionPanel paramActionPanel, boolean paramBoolean, String paramString)
  {
    this.panel = paramActionPanel;
    this.adding = paramBoolean;
    this.name = paramString;
  }
  
  public void run()
  {
    if (this.adding) {
      this.panel.userList.add(this.name);
    } else {
      this.panel.userList.remove(this.name);
    }
  }
}
