/*
 * Builds a modal login form whose rows hold the username, two card panels that swap between
 * password and email entry, the new-player and lost-password links, a read-only status line and
 * the submit and disconnect buttons. Submitting by button or by Enter in the password or email
 * fields runs actionPerformed, which validates the input, locks further submits and hands the
 * result to the LoginCallback. The submitted flag stays set until enableSubmit clears it, so
 * another attempt is only possible after that call. Methods that may be called from other threads
 * move their Swing work onto the event dispatch thread with invokeLater.
 */
package app.ui;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.belmerex.util.Messages;
import com.belmerex.util.Platform;

/**
 * Dialog for logging in with an existing account or applying for a new one.
 */
public class LoginDialog2 extends CenteredDialog implements ActionListener {
  /**
   * Set once input passes validation and cleared only by enableSubmit; while it is set, further
   * submits just show a notice.
   */
  boolean submitted = false;
  /**
   * Chooses between the login rules and the apply-for-account rules applied in actionPerformed.
   */
  boolean registering=false;
  final ImageButton submitButton;
  final JTextField usernameField;
  final JTextField emailField,confirmEmailField; 
  final JPasswordField passwordField;  
  final JTextField messageField;
  final JLabel newPlayerLabel;
  final LoginCallback controller;
  private final ImageButton disconnectButton;
  private final JLabel lostPasswordLabel;
  
  /**
   * Last values read from the fields or passed to fillAndSubmit; after a registration submit,
   * password holds the email instead.
   */
  private String username;
  private String password;
  /**
   * Index 0 drives loginCards and index 1 drives emailCards; both panels use the same two card
   * names.
   */
  final CardLayout[] cardLayouts;
  final JPanel loginCards, emailCards;
  public LoginDialog2(LoginCallback controller,Frame f, Color background, Color lightBackground, Image[] images) {
    super(f, Messages.getString("LOGIN"),true);
    this.controller = controller;
    setBackground(background);
    cardLayouts=new CardLayout[2];
    for(int i=0;i < cardLayouts.length;++i) {
      cardLayouts[i]=new CardLayout();
    }
    JLabel usernameLabel = new JLabel(Messages.getString("USERNAME"));
    JLabel passwordLabel = new JLabel(Messages.getString("PASSWORD"));
    JLabel emailLabel=new JLabel(Messages.getString("EMAIL_ADDRESS"));
    JLabel confirmEmailLabel=new JLabel(Messages.getString("EMAIL_CONFIRM"));
    newPlayerLabel = new JLabel(Messages.getString("NEWPLAYER"));
    newPlayerLabel.setForeground(Color.blue);
    lostPasswordLabel = new JLabel(Messages.getString("LOST_PASSWORD"));    
    lostPasswordLabel.setForeground(Color.blue);    
    lostPasswordLabel.addMouseListener(new LostPasswordListener(this));
    newPlayerLabel.addMouseListener(new NewPlayerListener(this));
    
    usernameField = new JTextField(15);
    passwordField = new JPasswordField(15);
    usernameField.setBackground(lightBackground);
    passwordField.setBackground(lightBackground);
    // An explicit '*' echo is set only where the platform does not keep its own default echo
    // character.
    if(!Platform.keepsDefaultEchoChar()) {
      passwordField.setEchoChar('*');
    }
    emailField=new JTextField(15);
    confirmEmailField=new JTextField(15);
    emailField.setBackground(lightBackground);
    confirmEmailField.setBackground(lightBackground);
    submitButton = new ImageButton(images, Messages.getString("SUBMIT"));
    disconnectButton = new ImageButton(images, Messages.getString("DISCONNECT"));
    // Read-only status line that every validation failure and progress notice writes into.
    messageField = new JTextField(Messages.getString("WELCOME_MESSAGE1"), 30);
    messageField.setEditable(false);
    messageField.setBackground(lightBackground);
    JPanel p0 = new JPanel();
    p0.setLayout(new FlowLayout(FlowLayout.CENTER));
    p0.add(usernameLabel);
    p0.add(usernameField);
    JPanel p1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p1.add(passwordLabel);
    p1.add(passwordField);
    JPanel p3=new JPanel(new FlowLayout(FlowLayout.CENTER));
    p3.add(new JLabel(Messages.getString("WELCOME_MESSAGE1")));
    JPanel p4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p4.add(emailLabel);
    p4.add(emailField);
    JPanel p5 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p5.add(confirmEmailLabel);
    p5.add(confirmEmailField);
    loginCards=new JPanel(cardLayouts[0]);
    emailCards=new JPanel(cardLayouts[1]);    
    // Each card panel holds an EXISTING_PLAYER and a NEWPLAYER card, and CardLayout shows the
    // first card added, so the dialog opens in login mode with the password row and a welcome
    // label.
    loginCards.add(p1,"EXISTING_PLAYER");
    loginCards.add(p4,"NEWPLAYER");
    emailCards.add(p3,"EXISTING_PLAYER");
    emailCards.add(p5,"NEWPLAYER");    
    
    JPanel p7 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p7.add(newPlayerLabel);
    p7.add(lostPasswordLabel);
    JPanel p2 = new JPanel();
    p2.setLayout(new FlowLayout(FlowLayout.CENTER));
    p2.add(messageField);
    JPanel p8 = new JPanel();
    p8.setLayout(new FlowLayout(FlowLayout.CENTER));
    p8.add(submitButton);
    p8.add(disconnectButton);
    // Six stacked rows: username, password or email, welcome or email confirmation, links, status,
    // buttons.
    this.setLayout(new GridLayout(6, 1));
    this.add(p0);
    this.add(loginCards);
    this.add(emailCards);
    this.add(p7);
    this.add(p2);
    this.add(p8);
    p0.setBackground(background);
    loginCards.setBackground(background);
    emailCards.setBackground(background);
    p4.setBackground(background);    
    p5.setBackground(background);    
    p1.setBackground(background);
    p3.setBackground(background);
    p7.setBackground(background);
    p2.setBackground(background);
    p8.setBackground(background);
    // The submit button and Enter in the password field or either email field all reach
    // actionPerformed; the username field is not registered.
    submitButton.addActionListener(this);
    disconnectButton.addActionListener(new DisconnectListener(this));
    passwordField.addActionListener(this);
    emailField.addActionListener(this);
    confirmEmailField.addActionListener(this);
    pack();
    addWindowListener(new WindowCloseListener2(this));
  }
  /**
   * Disposes the dialog and notifies the controller.
   */
  final void close() {
    dispose();
    controller.onClose();
  }
  /**
   * Re-arms submission after an attempt; off the event dispatch thread the work is queued with
   * invokeLater instead.
   */
  public void enableSubmit() {
    if(SwingUtilities.isEventDispatchThread()) {
      submitted=false;
      submitButton.setEnabled(true);
    } else {
      SwingUtilities.invokeLater(new EnableControlTask(this));
    }
  }
  /**
   * Bold fonts for the two link labels are derived from the dialog's current font each time it is
   * shown.
   */
  @Override
  public void setVisible(boolean b) {
    super.setVisible(b);
    if(b) {
      Font f = getFont();
      if(f!=null) {
        Font bold=new Font(f.getName(),Font.BOLD,f.getSize());
        newPlayerLabel.setFont(bold);
        lostPasswordLabel.setFont(bold);        
      }
    }
  }
  public String getUsername() {
    return username;
  }
  public String getPassword() {
    return password;
  }
  /**
   * Fills and submits without showing the dialog.
   */
  public void fillCredentials(String u, String p) {
    fillAndSubmit(u,p,false);
  }
  public void fillAndSubmit(String u,String p, boolean visible) {
    usernameField.setText(this.username = u);
    passwordField.setText(this.password = p);
    // A synthetic event whose source is submitButton runs the same validation as a click, so
    // invalid values are rejected with a status message just like typed ones.
    this.actionPerformed(new ActionEvent(submitButton,ActionEvent.ACTION_PERFORMED,"login"));
    if(visible) {
      this.setVisible(true);      
    }      
  }
  public void showMessage(String msg) {
    if(SwingUtilities.isEventDispatchThread()) {
      messageField.setText(msg);
    } else {
      SwingUtilities.invokeLater(new StatusTextUpdater(this, msg));
    }
    // The controller is told at once on the calling thread, while the status line may only update
    // later on the event dispatch thread.
    controller.onMessage(msg);
  }
  /**
   * Clears the fields using the event dispatch thread.
   */
  public void clearFields() {
    if(SwingUtilities.isEventDispatchThread()) {
      clearFieldsNow();
    } else {
      SwingUtilities.invokeLater(new DeferredRunner(this));
    }
  }
  /**
   * Touches Swing components directly, so it runs on the event dispatch thread; clearFields
   * arranges that. Focus returns to the username field.
   */
  final void clearFieldsNow() {
    usernameField.setText("");
    passwordField.setText("");
    emailField.setText("");
    confirmEmailField.setText("");
    usernameField.requestFocus();
  }
  /**
   * Event handler for all click/enter events of buttons or enter
   * on a text field.
   */
  public void actionPerformed(ActionEvent e) {
    
    if( (e.getSource() == submitButton  ) ||
        (e.getSource() == passwordField ) || 
        (e.getSource() == emailField    ) || 
        (e.getSource() == confirmEmailField) ) {
      
      // Refuses a second submit while one is pending, without re-reading any field.
      if(submitted) {
        messageField.setText(Messages.getString("YOU_HAVE_ALREADY_SUBMITTED"));
        return;
      }
      username = usernameField.getText();
      password = passwordField.getText();
      String email = emailField.getText();
      String confirm = confirmEmailField.getText();    
      if (username == null || password == null) {
        messageField.setText(Messages.getString("ENTER_REQUESTED_INFORMATION"));
        usernameField.requestFocus();
        return;
      }
      // Accepted usernames are 2 to 16 characters with no space: 'ab' passes, while 'a' or a
      // 17-character name is rejected and the field cleared.
      if (username.length() < 2) {
        messageField.setText(Messages.getString("USERNAME_TOO_SHORT"));
        usernameField.setText("");
        usernameField.requestFocus();

        return;
      }
      if (username.length() > 16) {
        messageField.setText(Messages.getString("USERNAME_TOO_LONG"));
        usernameField.setText("");
        usernameField.requestFocus();

        return;
      }

      if (username.indexOf(' ') != -1) {
        messageField.setText(Messages.getString("USERNAME_CANNOT_CONTAIN_SPACES"));
        usernameField.setText("");
        usernameField.requestFocus();
        return;
      }
      // "Bot" anywhere in the name is refused, so both "MyBot" and "Bot1" are.
      if(registering && username.indexOf("Bot")>=0) {
    	  messageField.setText("Invalid: cannot use 'Bot' in name");
    	  usernameField.setText("");
    	  usernameField.requestFocus();
    	  return;    		  
      }
      // The 'Bot' test above is case-sensitive, so a lowercase 'robot' is accepted. When
      // registering, the two email entries must match exactly before the format is checked.
      if(registering) {
        if(!email.equals(confirm)) {
          messageField.setText(Messages.getString("EMAIL_NOT_CONFIRMED"));
          emailField.setText("");
          confirmEmailField.setText("");
          emailField.requestFocus();
          return;          
        }
        if(email.indexOf('@')==-1 || email.indexOf(' ')!=-1
          || email.indexOf('.')==-1 || email.length() < 3 
          || email.endsWith(".")) {
          messageField.setText(Messages.getString("INVALID_EMAIL_ADDRESS"));
          emailField.setText("");
          confirmEmailField.setText("");
          emailField.requestFocus();
          return;
        }
      }
      // Password length, 6 to 14 characters, is checked only for login, because registration sends
      // the email in its place.
      if(!registering && password.length() < 6) {
        messageField.setText(Messages.getString("PASSWORD_TOO_SHORT"));
        passwordField.setText("");
        passwordField.requestFocus();
        return;
      }
      if(!registering && password.length() > 14) {
        messageField.setText(Messages.getString("PASSWORD_TOO_LONG"));
        passwordField.setText("");
        passwordField.requestFocus();
        return;
      }
      // Locking happens before the callback, so repeated clicks are refused while the controller
      // works.
      submitButton.setEnabled(false);
      submitted = true;      
      if(registering) {
        messageField.setText(Messages.getString("APPLYING_FOR_AN_ACCOUNT"));
      } else {
        messageField.setText(Messages.getString("VERIFYING_YOUR_ACCOUNT"));
      }
      if(registering) {
        // For registration the email travels in the password argument of onSubmit.
        password = email;
      }
      controller.onSubmit(registering, username, password);
    }
  }
}
