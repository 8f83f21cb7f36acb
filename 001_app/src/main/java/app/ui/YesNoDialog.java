/*
 * A dialog with a centred bold message and Yes and No buttons, plus Cancel when asked for.
 * Pressing a button records it as a JOptionPane option and hides the dialog. Callers show it and
 * then read getResult(); with a modal dialog that read happens after setVisible(true) returns.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.belmerex.util.Messages;

public class YesNoDialog extends JDialog implements ActionListener {

    protected final JButton yesButton;
    protected final JButton noButton;
    protected final JButton cancelButton;
    /**
     * Nothing resets it, so a reused dialog keeps its last answer.
     */
    protected int result = JOptionPane.CANCEL_OPTION;
    protected final JLabel messageLabel;
    protected Font font;

    /**
     * cancelButton stays null when showCancel is false, and actionPerformed checks for that before
     * it compares sources; pack() sizes the dialog to fit the message and buttons.
     */
    public YesNoDialog(Frame parent, String message, String title, boolean showCancel, boolean modal) {
        super(parent, title, modal);
        this.setLayout(new BorderLayout(5, 5));
        messageLabel = new JLabel(message);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.font = new Font("Helvetica", Font.BOLD, 12);
        messageLabel.setFont(font);
        this.add(BorderLayout.CENTER, messageLabel);
        JPanel panel = new JPanel();
        panel.add(this.yesButton = new JButton(Messages.getString("YES")));
        panel.add(this.noButton = new JButton(Messages.getString("NO")));
        if (showCancel) {
            panel.add(this.cancelButton = new JButton(Messages.getString("CANCEL")));
            this.cancelButton.requestFocus();
            this.cancelButton.addActionListener(this);
        } else {
            this.cancelButton = null;
        }
        yesButton.addActionListener(this);
        noButton.addActionListener(this);
        this.add(BorderLayout.SOUTH, panel);
        this.pack();
    }

    /**
     * Packs again so the dialog grows or shrinks to fit the new text.
     */
    public void setMessage(String message) {
        this.messageLabel.setText(message);
        this.validate();
        this.pack();
    }

    /**
     * The label got its own font in the constructor, so it would not follow the dialog's font;
     * this method sets it on the label directly.
     */
    @Override
    public void setFont(Font font) {
        this.font = font;
        this.messageLabel.setFont(this.font);
        super.setFont(font);
    }

    @Override
    public void setVisible(boolean b) {
        // A modal dialog returns from super.setVisible only once hidden, so Cancel asks for the
        // focus before it shows.
        if (b && null != this.cancelButton)
            this.cancelButton.requestFocusInWindow();
        super.setVisible(b);
    }

    /**
     * Buttons are told apart by object identity; an event from any other source changes neither
     * the result nor the visibility.
     */
    public void actionPerformed(ActionEvent ev) {
        boolean hide = false;
        if (ev.getSource() == this.yesButton) {
            this.result = JOptionPane.YES_OPTION;
            hide = true;
        } else if (ev.getSource() == this.noButton) {
            this.result = JOptionPane.NO_OPTION;
            hide = true;
        } else if (null != this.cancelButton && ev.getSource() == this.cancelButton) {
            this.result = JOptionPane.CANCEL_OPTION;
            hide = true;
        }

        if (hide)
            this.setVisible(false); // Hide the dialog.
    }

    /**
     * Closing the window without pressing a button leaves the previous value, which is
     * CANCEL_OPTION on first use.
     */
    public int getResult() {
        return this.result;
    }

    /**
     * Reports false whatever setResizable was given.
     */
    @Override
    public boolean isResizable() {
        return false;
    }
}
