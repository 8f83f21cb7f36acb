/*
 * Carries a page, title and icon into the game list's info window when run, so the update can be
 * queued as a Runnable.
 */
package app.ui;

import java.awt.Image;

class ShowInfoRunner implements Runnable {
   private Page page;
   private String title;
   private Image icon;
   private GameList owner;

   ShowInfoRunner(GameList owner, Page page, String title, Image icon){
      this.owner= owner;
      this.page= page;
      this.title= title;
      this.icon= icon;
   }

   public void run(){
      // Sets the page before the title and icon.
      owner.infoWindow.setPage(page);
      owner.infoWindow.setTitle(title, icon);
   }
}
