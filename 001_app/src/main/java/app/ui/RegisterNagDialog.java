package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * This "nag" dialog box asks the user to register.
 */
class RegisterNagDialog extends CenteredDialog implements ActionListener {

   // these are so we can display the proper prices:
   static String yearlyPrice  = "";
   /**
    * Both prices are read only when the dialog is built, so they must be set before construction.
    * While empty, nothing appears after "US $".
    */
   static String monthlyPrice = "";

   /**
    * the user can click on this button to start the registration.
    */
   private ImageButton registerButton;

   /**
    * clicking on this choice will close the window without any action.
    */
   private ImageButton laterButton;
   
   /**
    * parent window of this dialog
    */
   private GamePanel owner = null;


   /**
    * constructor.  creates the dialog box.
    * @param owner the game panel that owns this dialog; its frame is
    * used as the parent of this dialog.
    */
   RegisterNagDialog(GamePanel owner) {
      // Modal dialog. The owner must not be null, because its frame is read before anything else
      // here.
      super(owner.getParentFrame(), "   Brigade   Registration", true);

      this.owner = owner;

      this.registerButton = new ImageButton(
          MediaLoader.getStandaloneInstance().getButtonStack(), "Register Now!");
      this.laterButton = new ImageButton(
          MediaLoader.getStandaloneInstance().getButtonStack(), "Maybe Later...");
      this.registerButton.addActionListener(this);
      this.laterButton.addActionListener(this);

      // overall layout of dialog is free-form.
      this.setLayout(new BorderLayout(0, 0));

      // get default background color:
      Color bgColor = app.ui.GamePanel.getBackgroundColor();
      this.setBackground(bgColor);

      // middle contains a label with a text message:
      StringBuilder s = new StringBuilder();
      // JLabel renders text that starts with <HTML> as HTML, so the br and center tags lay out the
      // message.
      s.append("<HTML><center><b>");
      s.append("If you enjoy the game, please register!");
      s.append("</b></center><br>");
      s.append("Click the 'Register Now' button in this window to<br>");
      s.append("register securely and immediately online.");
      s.append("<br><br><center>");
      s.append("              US $");
      s.append(RegisterNagDialog.yearlyPrice);
      s.append("/yr or  US $");
      s.append(RegisterNagDialog.monthlyPrice);
      s.append("/mo");
      s.append("</center></HTML>");
      JLabel infoLabel = new JLabel(s.toString());
      infoLabel.setOpaque(true);
      infoLabel.setBackground(bgColor);

      // south contains two buttons to register, or maybe later:
      Panel buttonPanel = new Panel();
      buttonPanel.setLayout(new FlowLayout(java.awt.FlowLayout.CENTER, 15, 5));
      buttonPanel.setBackground(bgColor);
      buttonPanel.add(this.registerButton);
      buttonPanel.add(this.laterButton);

      this.add("Center", infoLabel);
      this.add("South", buttonPanel);
      this.pack();
   }


   // ---------------------------------------------------------------------
   // ActionListener methods

   /**
    * handle button click.
    * @param evt Event object correponding to the click.
    */
   public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == this.registerButton  ||
          evt.getSource() == this.laterButton   )
      {
          // Either button hides and disposes the dialog first, so the modal dialog is gone before
          // the registration page is opened.
          this.setVisible(false);
          this.dispose();

          // Only the register button opens registration. "Maybe Later..." just closes the dialog.
          if (this.owner != null  &&  evt.getSource() == this.registerButton) {
             this.owner.getResourceManager().openRegistrationPage();
          }
      }

   } // end - actionPerformed


} // end - RegisterNagDialog
