package app.ui;

import java.applet.Applet;
import java.net.MalformedURLException;

import com.belmerex.util.Messages;

/**
 * Page opener that maps each request to a link looked up by key name.
 */
class PageLauncher extends PageOpener {

   PageLauncher(Applet applet){
      super(applet);
   }
   
   @Override
   public boolean openFeedbackPage(String forName){
      // The feedback page.
      NamedUrl link= NamedUrl.lookup("FEEDBACK_PAGE");
      // If no feedback link is registered, a fixed address is built instead; the name is appended
      // to either. If building it fails, the link stays null and this returns false.
      if(null == link){
         // As a backup.
         try{
            final String details= "http://www.game-site.example/olg/play/player.srv"+
                        "?action=VIEWFEEDBACK&name=";
            // New link.
            link= new NamedUrl("FEEDBACK_PAGE", details, -1);
         }
         catch(MalformedURLException ignored){
            link= null;
         }
      }
      boolean done= false;
      if(null != link)
         done= super.openPageInTarget(link, "_blank", null, null, null, forName);
      return done;
   }

   public boolean openChatroomInstructions(){
      // Null lookups are passed straight to the opener.
      return super.openPageWithStatus(NamedUrl.lookup("GAMEROOMINSTR_PAGE"),
            "Retrieving game instructions...", 
            "", 
            "");
   }

   @Override
   public boolean openRankingsPage(){
      return super.openPage(NamedUrl.lookup("RANKINGS_PAGE"));
   }

   @Override
   public boolean openResultsPage(){
      return super.openPageWithStatus(NamedUrl.lookup("RECENTRESULTS_PAGE"), 
            Messages.getString("RETRIEVING_RESULTS"), 
            "",
            Messages.getString("RESULTS_UNAVAILABLE"));
   }

   @Override
   public boolean openProfilePage(String name){
      // The profile page, in a new window.
      return super.openPageInTarget(NamedUrl.lookup("PROFILE_PAGE"), 
         "_blank", 
         Messages.getString("LOADING_USER_INFO"), 
         "",
         Messages.getString("USER_INFO_UNAVAILABLE"), 
         name);
   }
}
