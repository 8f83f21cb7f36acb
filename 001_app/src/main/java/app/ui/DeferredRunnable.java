package app.ui;

class DeferredRunnable implements Runnable{
  final ByteReader task;
  final ServerMessageHandler owner;

  DeferredRunnable(ServerMessageHandler handler, ByteReader task){
    this.owner = handler;
    this.task = task;
  }

  /**
   * Wraps one process call so it can be queued and run later.
   */
  public void run(){
    owner.owner.process(task, true);
  }//end of run method
}//end of DeferredRunnable class
