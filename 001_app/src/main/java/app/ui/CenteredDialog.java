/*
 * Dialog that centers itself on the screen when it is shown: always in location mode 1, and
 * otherwise only while it still sits at the origin.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class CenteredDialog extends JDialog
{
  protected int locationMode = 1;

  public CenteredDialog(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
  }

  public void setVisible(boolean visible)
  {
    if (visible)
    {
      Point loc = getLocation();
      // Centering uses the current size, so the dialog should be sized before it is shown; e.g. a
      // 400-pixel-wide dialog on a 1920-pixel screen gets x = (1920 - 400) >> 1 = 760.
      if (1 == locationMode || loc.x == 0 && loc.y == 0)
      {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screen = tk.getScreenSize();
        if (screen != null) 
          setLocation((screen.width - getSize().width) >> 1, (screen.height - getSize().height) >> 1);
      }
    }
    super.setVisible(visible);
  }
}
