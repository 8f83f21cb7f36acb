/*
 * Asks for a username and password in a fixed-size dialog and reports the outcome to the listeners
 * in its vector. A submit by button or by Enter in the password field is checked for length; on
 * success listeners get 0 and the dialog closes. Cancel gives listeners 1 and sets the cancelled
 * flag. Showing the dialog clears that flag, and the entered text is read back through getUsername
 * and getPassword.
 */
package app.ui;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends CenteredDialog implements ActionListener {

	protected final JButton submitButton;

	protected final JButton cancelButton;

	protected final JTextField usernameField;

	protected final JTextField passwordField;

	/**
	 * These hold the last text read on submit: null before any submit, and empty after clear.
	 */
	protected String username;

	protected String password;

	protected final Vector listeners;

	protected boolean cancelled;

	/**
	 * By default the dialog is modal and titled "Login Required".
	 */
	public LoginDialog(final Frame owner) {
		this(owner, true);
	}

	public LoginDialog(final Frame owner, final boolean modal) {
		this(owner, modal, "Login Required");
	}

	public LoginDialog(final Frame owner, final boolean modal, final String title) {
		super(owner, title, modal);
		listeners = new Vector();

		final JLabel label1 = new JLabel("Username:");
		final JLabel label2 = new JLabel("Password:");
		usernameField = new JTextField(25);
		// The field is typed as JTextField, so the password is read with getText below.
		passwordField = new JPasswordField(25);
		submitButton = new JButton("Submit");
		cancelButton = new JButton("Cancel");

		final JPanel panel1 = new JPanel();
		panel1.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
		panel1.add(label1);
		panel1.add(usernameField);

		final JPanel panel2 = new JPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
		panel2.add(label2);
		panel2.add(passwordField);

		final JPanel panel3 = new JPanel();
		panel3.setLayout(new FlowLayout(FlowLayout.CENTER));
		panel3.add(submitButton);
		panel3.add(cancelButton);

		setLayout(new GridLayout(3, 1));
		add(panel1);
		add(panel2);
		add(panel3);

		submitButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Enter in the password field submits just as the button does.
		passwordField.addActionListener(this);

		setResizable(false);
		pack();
	}

	public void setUsernameText(final String newUser){
	  usernameField.setText(newUser);
	}//end of setUsernameText method

	public boolean isCancelled() {
		return cancelled;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Resets both the stored values and the fields, then moves focus back to the username.
	 */
	public void clear() {
		username = "";
		password = "";
		usernameField.setText(username);
		passwordField.setText(password);
		usernameField.requestFocus();
	}

	public void actionPerformed(final ActionEvent e) {
		// A username must be 2 to 25 characters and a password 1 to 25; a one-letter name such as
		// "a" returns silently and leaves the dialog open, although username and password already
		// hold the rejected text.
		if (e.getSource() == submitButton || e.getSource() == passwordField) {
			username = usernameField.getText();
			password = passwordField.getText();
			if (username == null || password == null || username.length() < 2
          || username.length() > 25 || password.length() < 1 || password.length() > 25)
				return;
			// Listeners hear 0 while the dialog is still visible, before it is hidden and
			// disposed.
			fireResult(0);
			setVisible(false);
			dispose();
		} else if (e.getSource() == cancelButton) {
			// Listeners hear 1 before cancelled is set, so isCancelled still reads false inside
			// onResult.
			fireResult(1);
			cancelled = true;
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Each showing starts uncancelled and puts focus on the username.
	 */
	public void setVisible(final boolean visible) {
		if (visible) {
			cancelled = false;
			usernameField.requestFocus();
		}
		super.setVisible(visible);
	}

	/**
	 * Listeners are called in order while the vector's lock is held.
	 */
	protected void fireResult(final int flag) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				final LoginResultListener listener = (LoginResultListener) listeners.elementAt(i);
				listener.onResult(this, flag);
			}
		}
	}
}//end of LoginDialog class
