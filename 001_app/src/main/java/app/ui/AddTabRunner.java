package app.ui;

import java.awt.Image;

class AddTabRunner implements Runnable {
   private Page page;
   private String title;
   private Image icon;
   private GameList owner;

   AddTabRunner(GameList owner, Page datasource, String name, Image icon){
      this.owner= owner;
      this.page= datasource;
      this.title= name;
      this.icon= icon;
   }

   public void run(){
      // Sets the page before the title and icon.
      owner.infoWindow.setPage(page);
      owner.infoWindow.setTitle(title, icon);
   }
}
