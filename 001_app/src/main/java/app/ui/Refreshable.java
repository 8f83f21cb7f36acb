package app.ui;

/**
 * Single-method callback asking an object to refresh itself.
 */
public interface Refreshable {
  
  void refresh();
}//end of Refreshable interface
