package app.ui;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog for the account used to log in automatically: username, password with its confirmation,
 * and whether to log in on connecting. The fields can be edited only while auto-login is on.
 */
public class AccountDialog extends CenteredDialog {

	final JCheckBox autoLoginBox;

	final JTextField usernameField;

	final JTextField passwordField;

	final JTextField confirmField;

	final JLabel statusLabel;

	private boolean cancelled;

	/**
	 * @param autoConnect whether auto-login starts switched on
	 * @param cancellable whether the dialog offers a Cancel button
	 */
	public AccountDialog(final Frame owner, final boolean modal, final boolean autoConnect, final boolean cancellable) {
		super(owner, "User Account", modal);

		autoLoginBox = new JCheckBox("Log in automatically");
		usernameField = new JTextField(16);
		passwordField = new JPasswordField(16);
		confirmField = new JPasswordField(16);
		statusLabel = new JLabel(" ");
		final JButton okButton = new JButton("OK");

		final JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel1.add(autoLoginBox);

		final JPanel panel2 = new JPanel(new GridLayout(3, 2, 10, 5));
		panel2.add(new JLabel("Username:"));
		panel2.add(usernameField);
		panel2.add(new JLabel("Password:"));
		panel2.add(passwordField);
		panel2.add(new JLabel("Confirm password:"));
		panel2.add(confirmField);

		final JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel3.add(okButton);
		if (cancellable) {
			final JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new CancelListener(this));
			panel3.add(cancelButton);
		}

		final JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel4.add(statusLabel);

		setLayout(new GridLayout(4, 1));
		add(panel1);
		add(panel2);
		add(panel3);
		add(panel4);

		final LoginActionListener okListener = new LoginActionListener(this);
		okButton.addActionListener(okListener);
		confirmField.addActionListener(okListener);
		autoLoginBox.addItemListener(new AutoLoginListener(this));
		// Only OK and Cancel close it, so the result is always known.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		setAutoConnect(autoConnect);
		pack();
	}

	/**
	 * Marks how the dialog was closed.
	 */
	static void setCancelled(final AccountDialog dialog, final boolean cancel) {
		dialog.cancelled = cancel;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * The fields follow the auto-login box.
	 */
	void updateFields() {
		final boolean enabled = autoLoginBox.isSelected();
		usernameField.setEnabled(enabled);
		passwordField.setEnabled(enabled);
		confirmField.setEnabled(enabled);
	}

	public void setUsername(final String username) {
		usernameField.setText(username);
	}

	public String getUsername() {
		return usernameField.getText();
	}

	/**
	 * Fills the confirmation too, so a stored password need not be typed again.
	 */
	public void setPassword(final String password) {
		passwordField.setText(password);
		confirmField.setText(password);
	}

	public String getPassword() {
		return passwordField.getText();
	}

	public void setAutoConnect(final boolean autoConnect) {
		autoLoginBox.setSelected(autoConnect);
		updateFields();
	}

	public boolean isAutoConnect() {
		return autoLoginBox.isSelected();
	}

	public void setVisible(final boolean visible) {
		if (visible) {
			// Each showing starts uncancelled.
			cancelled = false;
			statusLabel.setText(" ");
		}
		super.setVisible(visible);
	}
}//end of AccountDialog class
