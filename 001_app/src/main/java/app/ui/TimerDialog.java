/*
 * Counts down on its own thread. showTimer sets the text, sets running and starts the thread. run
 * posts a TimerTick to the event thread about once a second. At zero with autoClose on, it calls
 * dismiss(false). dismiss is synchronized and acts only while running, and subclasses react
 * through onAccepted and onDeclined.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TimerDialog extends CenteredDialog implements Runnable {
	protected final JLabel messageLabel, timeLabel;
	protected boolean autoClose = true;
	protected int secondsLeft = 15;
	protected Thread timerThread;
	protected boolean running;
	protected WindowAdapter closeListener;
	
	public TimerDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		JPanel timerPanel, messagePanel;

		messageLabel = new JLabel();
		timeLabel = new JLabel();
		timerPanel = new JPanel();
		timerPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
		timerPanel.add(timeLabel);
		messagePanel = new JPanel();
		messagePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
		messagePanel.add(messageLabel);
		setLayout(new BorderLayout(15, 15));
		add("North", timerPanel);
		add("Center", messagePanel);
		closeListener = new WindowCloseListener(this);
		addWindowListener(closeListener);
	}
	
	public void setAutoClose(boolean autoClose) {
		this.autoClose = autoClose;
	}
	
	public void setFont(Font font) {
		super.setFont(font);
		messageLabel.setFont(font);
		timeLabel.setFont(font);
	}
	
	/**
	 * Negative values are ignored.
	 */
	public void setSecondsLeft(int secsLeft) {
		if (secsLeft >= 0)
			secondsLeft = secsLeft;
	}
	
	public int getSecondsLeft() {
		return secondsLeft;
	}
	
	public void run() {
		TimerTick doUpdate;
		
		// The countdown uses doUpdate.secondsLeft, so later calls to setSecondsLeft don't change a
		// running countdown.
		doUpdate = new TimerTick(this, getSecondsLeft());
		
		synchronized (this) {
			do {
				SwingUtilities.invokeLater(doUpdate);
				try {
					// wait releases the monitor so dismiss can run meanwhile. dismiss does not
					// notify, so the loop only sees running go false after the wait ends, at most
					// a second later.
					wait(1000);
				} catch (InterruptedException ie) {
					System.out.println(ie);
				}
				--doUpdate.secondsLeft;
			} while (running && (doUpdate.secondsLeft > 0));
			if (autoClose && running)
				if (doUpdate.secondsLeft <= 0)
					dismiss(false);
		}
	}
	
	public void showTimer(String name, String text) {
	
		messageLabel.setText(name + text);
		running = true;
		setResizable(false);
		timerThread = new Thread(this, "Timer Dialog Thread");
		timerThread.start();
	}
	
	/**
	 * The running check lets only the first call act, so accepting and timing out can't both fire.
	 */
	public synchronized void dismiss(boolean accepted) {
		if (running) {
			running = false;
			if (accepted)
				onAccepted();
			else
				onDeclined();
			setVisible(false);
		}
	}
	
	public void onAccepted() {
	}

	public void onDeclined() {
	}
}
