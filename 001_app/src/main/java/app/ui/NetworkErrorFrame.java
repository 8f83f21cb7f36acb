/*
 * Builds, packs and shows an error window as soon as it is constructed. The gameDown flag picks
 * one of two messages. The Close button and window closing both go through listeners that get this
 * frame.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NetworkErrorFrame extends JFrame {
	private final JButton closeButton;
	private final boolean serverDown;
	
	public NetworkErrorFrame(boolean gameDown) {
		super("Network Error");

		serverDown = gameDown;
		JLabel messageLabel = new JLabel(
				serverDown ? "Sorry: Game server is down for maintenance."
						: "Could not connect to specified game server.");
		JPanel buttonPanel = new JPanel();
		closeButton = new JButton("Close");
		closeButton.addActionListener(new CloseButtonListener(this));
		buttonPanel.add(closeButton);
		add("Center", messageLabel);
		add("South", buttonPanel);
		pack();
		// Only the connection-failure window is centered, and the server-down one keeps its
		// default place. On a 1920 px wide screen, a 400 px frame gets x = 760.
		if (!serverDown) {
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation((size.width - getSize().width) / 2, (size.height - getSize().height) / 2);
		}
		addWindowListener(new DisposeOnCloseAdapter(this));
		setVisible(true);
	}
	
}
