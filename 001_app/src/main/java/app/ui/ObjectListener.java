package app.ui;

/**
 * Receives a CountdownThread; handleItemAt also gets the minutes and seconds left.
 */
public interface ObjectListener {
  public void handleItemAt(CountdownThread timer, int minutes, int seconds);
  public void handleItem(CountdownThread timer);
}
