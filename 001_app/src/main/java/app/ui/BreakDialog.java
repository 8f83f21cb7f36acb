/*
 * Asks the user, through a mouse-driven accept/reject dialog, whether to grant an opponent's break
 * request, and forwards the answer with the stored offsets to the game connection.
 */
package app.ui;

import java.awt.Font;
import java.awt.Frame;

public class BreakDialog extends ChoiceDialog
{
  private final ConnectionBase game;

  private int offsetX;
  private int offsetY;

  public BreakDialog(Frame parent, String title, boolean modal, ConnectionBase game, Font font)
  {
    // Without explicit offsets both are -1, and that pair is what acceptBreak or declineBreak
    // receives.
    this(parent, title, modal, game, -1, -1, font);
  }

  public BreakDialog(Frame parent, String title, boolean modal, ConnectionBase game, int offsetX, int offsetY,
    Font font)
  {
    super(parent, title, modal, true, font);
    this.game = game;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public void showBreakRequest(String nick, int minutes)
  {
    // For 5 minutes the text passed on is " requests a break of 5 minutes...", with the nick given
    // separately.
    super.showTimer(nick, " requests a break of " + Integer.toString(minutes) + " minutes...");
  }

  @Override
  public void onAccepted()
  {
    game.acceptBreak(offsetX, offsetY);
  }

  @Override
  public void onDeclined()
  {
    game.declineBreak(offsetX, offsetY);
  }
}
