package app.ui;

public class DefaultStreamFactory implements StreamFactory {
  /**
   * Each call builds a new GameRules page for the named game.
   */
  public Page create(String name){
    return new GameRules(name);
  }//end of create method
}//end of DefaultStreamFactory class
