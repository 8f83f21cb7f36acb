package app.ui;

public interface StreamFactory {

  /**
   * Builds a Page for the given ip.
   */
  Page create(String ip);
}//end of StreamFactory interface
