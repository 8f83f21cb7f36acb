/*
 * Mouse-driven accept/reject dialog for an opponent's draw proposal; the user's answer goes, with
 * the stored offsets, to the game connection's acceptDraw or declineDraw.
 */
package app.ui;

import java.awt.Font;
import java.awt.Frame;

public class DrawDialog extends ChoiceDialog
{
  private final ConnectionBase game;

  private int offsetX;
  private int offsetY;

  public DrawDialog(Frame parent, String title, boolean modal, ConnectionBase game, Font font)
  {
    // Offsets default to -1, -1 when the caller does not supply them.
    this(parent, title, modal, game, -1, -1, font);
  }

  public DrawDialog(Frame parent, String title, boolean modal, ConnectionBase game, int offsetX, int offsetY,
    Font font)
  {
    super(parent, title, modal, true, font);
    this.game = game;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public void showProposal(String nick)
  {
    super.showTimer(nick, " proposes a draw...");
  }

  @Override
  public void onAccepted()
  {
    game.acceptDraw(offsetX, offsetY);
  }

  @Override
  public void onDeclined()
  {
    game.declineDraw(offsetX, offsetY);
  }
}
