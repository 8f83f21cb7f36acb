package app.ui;

/**
 * Receives a CountdownTimer2 item; handleItemAt also gets coordinates.
 */
public interface ObjectListener {
  public void handleItemAt(CountdownTimer2 item, int x, int y);
  public void handleItem(CountdownTimer2 item);
}
