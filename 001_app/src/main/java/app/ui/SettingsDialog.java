package app.ui;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for the game server's host and port. OK closes it only for a valid entry; Cancel closes
 * it as cancelled. The server in effect is shown above the buttons.
 */
public class SettingsDialog extends CenteredDialog {

	final JTextField serverField;

	final JTextField portField;

	final JLabel statusLabel;

	final JLabel currentHostLabel;

	final JLabel currentPortLabel;

	/** The port in effect. */
	int currentPort;

	/** The host in effect. */
	String currentHost;

	private final SummaryUpdateListener summaryUpdater;

	private boolean cancelled;

	public SettingsDialog(final Frame owner, final boolean modal, final int port, final String host) {
		super(owner, "Server", modal);

		serverField = new JTextField(20);
		portField = new JTextField(6);
		statusLabel = new JLabel(" ");
		currentHostLabel = new JLabel();
		currentPortLabel = new JLabel();
		summaryUpdater = new SummaryUpdateListener(this);
		final JButton okButton = new JButton("OK");
		final JButton cancelButton = new JButton("Cancel");

		final JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
		panel1.add(new JLabel("Server:"));
		panel1.add(serverField);
		panel1.add(new JLabel("Port:"));
		panel1.add(portField);

		final JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));
		panel2.add(new JLabel("Current:"));
		panel2.add(currentHostLabel);
		panel2.add(currentPortLabel);

		final JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel3.add(okButton);
		panel3.add(cancelButton);

		final JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		panel4.add(statusLabel);

		setLayout(new GridLayout(4, 1));
		add(panel1);
		add(panel2);
		add(panel3);
		add(panel4);

		// Enter in the port field acts as OK.
		final PortFieldListener okListener = new PortFieldListener(this);
		okButton.addActionListener(okListener);
		portField.addActionListener(okListener);
		cancelButton.addActionListener(new CloseAndNotifyListener(this));
		// Only OK and Cancel close it, so the result is always known.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		setPort(port);
		setHost(host);
		pack();
	}

	/**
	 * Marks how the dialog was closed.
	 */
	static void setCancelled(final SettingsDialog dialog, final boolean cancel) {
		dialog.cancelled = cancel;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setPort(final int port) {
		currentPort = port;
		portField.setText(String.valueOf(port));
	}

	public int getPort() {
		return Integer.parseInt(portField.getText());
	}

	public void setHost(final String host) {
		currentHost = host;
		serverField.setText(host);
	}

	public String getHost() {
		return serverField.getText();
	}

	public void setVisible(final boolean visible) {
		if (visible) {
			// Each showing starts uncancelled, with the server in effect shown.
			cancelled = false;
			statusLabel.setText(" ");
			summaryUpdater.actionPerformed(null);
		}
		super.setVisible(visible);
	}
}//end of SettingsDialog class
