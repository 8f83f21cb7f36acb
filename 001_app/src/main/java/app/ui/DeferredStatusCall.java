/*
 * Runnable that carries one message and, when run, shows it on the owner's panel with flag false.
 */
package app.ui;

class DeferredStatusCall implements Runnable {
   final String message;
   final ClientHost owner;
   
   DeferredStatusCall(ClientHost owner, String message){
      this.owner= owner;
      this.message= message;
   }

   public void run(){
      owner.panel.showMessage(message, false);
   }
}
