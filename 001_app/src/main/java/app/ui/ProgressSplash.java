/*
 * Borderless window owned by the application frame that shows a progress bar between a top and a
 * bottom line of text; callers drive the bar through its getter and can change either line at any
 * time.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class ProgressSplash extends JWindow
{

  private JLabel topLabel;
  private JLabel bottomLabel;
  private JProgressBar progressBar;

  public ProgressSplash(final Frame applicationFrame, final String hint, final String subMessage)
  {
    super(applicationFrame);
    setLayout(new BorderLayout());
    progressBar = new JProgressBar();
    // Bottom text is set first, but each label lands in its own border region, so this order does
    // not affect the layout.
    setBottomText(subMessage);
    setTopText(hint);
    add(BorderLayout.CENTER, progressBar);
  }

  public JProgressBar getProgressBar()
  {
    return progressBar;
  }

  public void setTopText(String message)
  {
    // The label is created and added only on the first call; later calls just replace its text, so
    // the region never gains a second label.
    if (topLabel == null)
    {
      topLabel = new JLabel(message);
      topLabel.setHorizontalAlignment(SwingConstants.CENTER);
      add(BorderLayout.NORTH, topLabel);
    }
    topLabel.setText(message);
  }

  public void setBottomText(String message)
  {
    if (bottomLabel == null)
    {
      bottomLabel = new JLabel(message);
      bottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
      add(BorderLayout.SOUTH, bottomLabel);
    }
    bottomLabel.setText(message);
  }

}
