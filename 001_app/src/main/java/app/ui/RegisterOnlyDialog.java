package app.ui;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This dialog tells the user that an operation is available to
 * registered users only.  This can be used to display other
 * information as well.
 */
public class RegisterOnlyDialog extends CenteredDialog {

   private Applet applet;
   private String url;

   private JButton okButton;
   private ImageButton replacementButton;
   private final MultiLineLabel canvas;
   private final JPanel buttonPanel;

   /** needed when replacing button */
   private ActionListener buttonListener;

   /** button to go to registration */
   private JButton registerButton;


   /**
    * constructor.  arguments allow the setting of various text labels
    * in this dialog for other information.
    */
   public RegisterOnlyDialog(Frame frame) {
      // With no title or message given, the "registered users only" text is used for both.
      this(frame, null);
   }

   public RegisterOnlyDialog(Frame frame, Applet applet) {
      this(frame, applet, 
	   com.belmerex.util.Messages.getText("SORRYREGUSERSONLY"));
   }

   public RegisterOnlyDialog(Frame frame, Applet applet, String title) {
      this(frame, applet, title,
	   com.belmerex.util.Messages.getText("SORRYREGUSERSONLY"));
   }

   public RegisterOnlyDialog(Frame frame, Applet applet, String title,
                             String message) {
      this(frame, applet, title, message, "http://www.gamesite.example");
   }

   /** constructor */
   public RegisterOnlyDialog(Frame frame, Applet applet, String title,
                             String message, String url) {

      // The dialog is modal only when it has a parent frame. With a null frame it does not block.
      super(frame, title, (frame == null) ? false : true);
      
      this.applet         = applet;
      this.url            = url;
      this.replacementButton = null;
      this.canvas      = new MultiLineLabel(message, 20, 20);
      this.buttonPanel = new JPanel();

      // setup default OK button:
      this.okButton = new JButton(com.belmerex.util.Messages.getText("OKAY"));
      this.buttonPanel.add(this.okButton);
      // This listener is kept in a field so that replaceOkButton can move it to the new button.
      this.buttonListener = new HideWindowListener(this);
      this.okButton.addActionListener(this.buttonListener);

      // The register button is added only when there is both an applet to show the page and a URL
      // to show.
      if (this.applet != null  &&  url != null) {
         this.registerButton = 
            new JButton(com.belmerex.util.Messages.getText("REGISTERNOW"));
         this.buttonPanel.add(this.registerButton);
         this.registerButton.addActionListener(new SubmitListener(this));
      }

      // specialized layout and assembly:
      this.setLayout(new BorderLayout(5, 5));
      this.add("Center", this.canvas);
      this.add("South",  this.buttonPanel);
      this.pack();

      this.addWindowListener(new FrameHider(this));
      this.setResizable(false);
   }

   
   /**
    * Also colours the message and the button panel so that the whole dialog shares one background.
    * JDialog's constructor calls this before they exist.
    */
   public void setBackground(Color color) {
      super.setBackground(color);
      if (this.canvas != null) {
         this.canvas.setBackground(color);
         this.buttonPanel.setBackground(color);
      }
   }


   /**
    * Moves the hide listener from the OK button to newButton. Call this at most once: okButton is
    * null afterwards, so a second call throws NullPointerException.
    */
   public void replaceOkButton(ImageButton newButton) {
      this.replacementButton = newButton;
      this.buttonPanel.remove(this.okButton);
      this.okButton.removeActionListener(this.buttonListener);
      this.okButton = null;
      this.buttonPanel.add( this.replacementButton );
      this.replacementButton.addActionListener( this.buttonListener );
      // Re-lays out the dialog after its children change.
      this.validate();
   }

   /**
    * Throws MalformedURLException for an invalid url. Without an applet nothing is shown.
    */
   protected void showUrl() throws java.net.MalformedURLException {
      URL urlAddr = new URL(url);
      if (this.applet != null) 
         this.applet.getAppletContext().showDocument(urlAddr);
   }


   /** provide focus when set visible */
   public void setVisible(boolean visible) {
      super.setVisible(visible);

      // Focus is requested only when the dialog is being shown.
      if (visible) {
         this.requestFocus();
      }
   }

} // end - RegisterOnlyDialog
