/*
 * Timed dialog offering accept and reject buttons, where the button the user picks becomes a
 * dismiss call with true for accept and false otherwise. The constructor flag decides whether the
 * buttons answer mouse clicks or action events, never both, and showing the dialog puts focus on
 * reject.
 */
package app.ui;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.belmerex.util.Messages;

public class ChoiceDialog extends TimerDialog implements ActionListener, MouseListener, Runnable
{

  protected final JButton acceptButton = new JButton(Messages.getString("ACCEPT"));
  protected final JButton rejectButton = new JButton(Messages.getString("REJECT"));

  public ChoiceDialog(Frame frame, String title, boolean modal, boolean useMouse)
  {
    super(frame, title, modal);

    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
    panel.add(acceptButton);
    panel.add(rejectButton);
    // With mouse listeners only clicks count, so activating a button from the keyboard does not
    // dismiss the dialog; with action listeners both mouse and keyboard presses do.
    if (useMouse)
    {
      acceptButton.addMouseListener(this);
      rejectButton.addMouseListener(this);
    }
    else
    {
      acceptButton.addActionListener(this);
      rejectButton.addActionListener(this);
    }
    add("South", panel);
  }

  public ChoiceDialog(Frame frame, String title, boolean modal, boolean useMouse, Font font)
  {
    this(frame, title, modal, useMouse);
    // A null font keeps the default fonts instead of passing null on to the buttons.
    if (font != null) setFont(font);
  }

  /**
   * Overridden so that the dialog font also reaches both buttons.
   */
  public void setFont(Font font)
  {
    super.setFont(font);
    acceptButton.setFont(font);
    rejectButton.setFont(font);
  }

  public void setVisible(boolean flag)
  {
    super.setVisible(flag);
    // Reject gets focus after showing, so the focused default is the refusing choice.
    if (flag) rejectButton.requestFocus();
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    // Any source other than the accept button counts as a refusal.
    dismiss(actionEvent.getSource() == acceptButton);
  }

  public void mousePressed(MouseEvent mouseevent)
  {
  }

  public void mouseReleased(MouseEvent mouseevent)
  {
  }

  public void mouseExited(MouseEvent mouseevent)
  {
  }

  public void mouseEntered(MouseEvent mouseevent)
  {
  }

  /**
   * Fired only in mouse mode; press, release, enter and exit are ignored so that only a completed
   * click chooses.
   */
  public void mouseClicked(MouseEvent mouseevent)
  {
    dismiss(mouseevent.getSource() == acceptButton);
  }
}
