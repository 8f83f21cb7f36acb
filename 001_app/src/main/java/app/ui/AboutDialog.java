package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import com.belmerex.util.Messages;

/**
 * Modal dialog that names the product, its version and its copyright, closed by its OK button. It
 * shows the dialog's own background, so a later setBackground reaches the whole dialog.
 */
public class AboutDialog extends CenteredDialog implements ActionListener {

   private final ImageButton okButton;

   public AboutDialog(Frame frame, String title, String product, String version, String copyright,
                      Color background, Image[] buttonStack) {
      super(frame, title, true);

      JPanel textPanel = new JPanel(new GridLayout(3, 1, 0, 5));
      textPanel.setOpaque(false);
      textPanel.add(new JLabel(product, SwingConstants.CENTER));
      textPanel.add(new JLabel(version, SwingConstants.CENTER));
      textPanel.add(new JLabel(copyright, SwingConstants.CENTER));

      this.okButton = new ImageButton(buttonStack, Messages.getString("OKAY"));
      this.okButton.addActionListener(this);
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.setOpaque(false);
      buttonPanel.add(this.okButton);

      ((JComponent) getContentPane()).setOpaque(false);
      ((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
      setLayout(new BorderLayout(10, 10));
      add("Center", textPanel);
      add("South", buttonPanel);
      setBackground(background);
      setResizable(false);
      pack();
   }

   /**
    * The OK button hides the dialog; it is kept for the next time.
    */
   public void actionPerformed(ActionEvent evt) {
      setVisible(false);
   }
}
