package app.ui;

import java.awt.Color;
import java.awt.Font;

/**
 * Receptor for deferred text drawing requests
 */
class DeferredRenderTask implements Runnable {
  /// board panel to invoke
  final BoardPanel board;
  /// text to render
  final String text;
  /// x-position to draw the text at
  final int x;
  /// y-position to draw the text at
  final int y;
  /// fixed vertical size to use
  final int size;
  /// center the text
  final boolean centered;
  /// render the text with an outline
  final boolean outlined;
  /// font to use
  final Font font;
  /// color to use
  final Color color;

  /**
   * Captures every drawing argument now, so run draws with these values even if the caller's
   * change later.
   */
  DeferredRenderTask(BoardPanel boardPanel, String s, int left, int top, int height, boolean center,
      boolean outline, Font renderFont, Color renderColor) {
    super();
    board = boardPanel;
    text = s;
    x = left;
    y = top;
    size = height;
    centered = center;
    outlined = outline;
    font = renderFont;
    color = renderColor;
  }

  public void run() {
    // Forwards the stored values unchanged and in the same order.
    board.paintText(text, x, y, size, centered, outlined, font, color);
  }
}
