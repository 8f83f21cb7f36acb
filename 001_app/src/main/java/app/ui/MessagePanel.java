package app.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import com.belmerex.util.Localizer;

//**********************************************************************
// Panel to display messages in a list
//**********************************************************************
public class MessagePanel
extends JPanel 
implements ListSelectionListener
{
  // Data model, view, and components
  final JTable table; ///< message table
  final DefaultTableModel tableModel; ///< table model
  final List messages = new ArrayList(); ///< message of each row, in row order
  private final DateFormat dateFormat; ///< format for displaying dates
  final JTextArea messageArea; ///< text area containing current message
  private final ImageButton deleteButton, closeButton; ///< button to close the message list without deleting messages
  final ImageButton replyButton; ///< button to reply to the selected message
  private final JPanel buttonPanel; ///< contains the buttons
  OfflineMessenger owner; ///< service the messages came from
  ///< message item associated with this panel
  Refreshable currentMessage;
  String username; ///< user name for the message service
  String password; ///< password for the message service
  /**
   * Column order matters: addMessageRow fills these in order and valueChanged reads column 2 as
   * the message text.
   */
  private static final String[] COLUMN_NAMES = { "From", "Date/Time", "Message" };

  //-----------------------------------------------------------
  // Determine which message the user is currently viewing
  //-----------------------------------------------------------
  public void valueChanged(ListSelectionEvent event) {
    // Handle click events only once
    if (event.getValueIsAdjusting()) {
      // Skip intermediate events while the selection is still moving, so the text is set once per
      // change.
      return;
    }

    // Display the selected row in the text area
    int i;
    // The selected row is -1 when nothing is selected, and the text area then keeps its previous
    // message.
    if ((i = table.getSelectedRow()) >= 0) {
      messageArea.setText((String) tableModel.getValueAt(i, 2));
    }
  }

  //-----------------------------------------------------------
  // Store the message item and show the close button
  //-----------------------------------------------------------
  public void setCurrentMessage(Refreshable m) {
    // A null message changes nothing; the close button only appears once a message item has been
    // set.
    if (m != null) {
      currentMessage = m;
      buttonPanel.add(closeButton);
    }
  }

  //-----------------------------------------------------------
  // Constructor
  //-----------------------------------------------------------
  public MessagePanel(OfflineMessenger f, String username, String password, Image[] images) {
    super();

    // Save the user name and password
    this.username = username;
    this.password = password;
    owner = f;

    // Create buttons and text area
    tableModel = new ReadOnlyTableModel(this, COLUMN_NAMES, 0);
    table = new JTable(tableModel);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A 500 by 70 pixel viewport keeps the table short, leaving the center region to the message
    // text.
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    table.setFillsViewportHeight(true);
    table.getSelectionModel().addListSelectionListener(this);
    // Dates use the default date and time style of the default locale.
    dateFormat = DateFormat.getDateTimeInstance();
    messageArea = new JTextArea(4, 40);
    messageArea.setEditable(false);
    messageArea.setBorder(new TitledBorder(Localizer.get("MESSAGE", "Message")));
    buttonPanel = new JPanel();
    deleteButton = new ImageButton(images, Localizer.get("DELETE", "Delete"));
    replyButton = new ImageButton(images, Localizer.get("REPLY", "Reply"));
    // The close button is created here but added to the button panel only by setCurrentMessage.
    closeButton = new ImageButton(images, Localizer.get("CLOSE", "Close"));

    // Add components to container
    buttonPanel.add(replyButton);
    buttonPanel.add(deleteButton);
    replyButton.addActionListener(new ReplyListener(this));
    closeButton.addActionListener(new CloseListener(this));
    deleteButton.addActionListener(new DeleteListener(this));
    JScrollPane pane = new JScrollPane(table);
    setLayout(new BorderLayout());
    // The table sits north, the message area takes the remaining center space, and the buttons sit
    // south.
    add("North", pane);
    add("Center", messageArea);
    add("South", buttonPanel);
  }

  //-----------------------------------------------------------
  // Add a message to the table
  //-----------------------------------------------------------
  public void addMessageRow(Message m) {
    String[] data = new String[3];
    data[0] = m.getSender();
    // Date takes the time in milliseconds since the epoch.
    data[1] = dateFormat.format(new Date(m.getTime()));
    data[2] = m.getText();
    messages.add(m);
    tableModel.addRow(data);
  }
}
