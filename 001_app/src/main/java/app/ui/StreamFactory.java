package app.ui;

public interface StreamFactory {

  /**
   * Builds a Page for the named game.
   */
  Page create(String name);
}//end of StreamFactory interface
