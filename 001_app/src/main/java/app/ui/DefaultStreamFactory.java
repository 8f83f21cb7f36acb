package app.ui;

public class DefaultStreamFactory implements StreamFactory {
  /**
   * Each call builds a new GameRules page for the given ip.
   */
  public Page create(String ip){
    return new GameRules(ip);
  }//end of create method
}//end of DefaultStreamFactory class
