package app.ui;

class ComparatorBase {
  protected boolean reversed = false;
  
  ComparatorBase(GameList gameList){
    this(gameList, false);
  }//end of ComparatorBase constructor

  private ComparatorBase(GameList gameList, boolean option){
  }//end of ComparatorBase constructor
 
  /**
   * Flips reversed on each call; it starts out false.
   */
  final void toggle(){
    this.reversed = !reversed;
  }//end of toggle method
}//end of ComparatorBase class
