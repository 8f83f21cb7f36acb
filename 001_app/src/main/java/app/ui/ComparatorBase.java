package app.ui;

class ComparatorBase {
  protected boolean flag = false;
  
  ComparatorBase(GameList gameList){
    this(gameList, false);
  }//end of ComparatorBase constructor

  private ComparatorBase(GameList gameList, boolean option){
  }//end of ComparatorBase constructor
 
  /**
   * Flips flag on each call; it starts out false.
   */
  final void toggle(){
    this.flag = !flag;
  }//end of toggle method
}//end of ComparatorBase class
