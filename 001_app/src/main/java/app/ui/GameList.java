/*
 * Shows games as a single-selection list of UserCell entries whose text starts with the game's
 * name and a space, and whose 16x16 icon carries a coloured dot for the game's state. addGame,
 * updateGame, setStatus and removeGame find entries by that name prefix. Moving the pointer over
 * an entry either asks the controller for that game's info, when no Page exists for it yet, or
 * tells the registered GameListeners which Page is hovered. A double click or selectGame marks
 * info as requested, so that the next showInfo call opens the GameInfoFrame. sortByState and
 * sortByName reorder the model, and calling either one again for its current mode toggles that
 * mode's order.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class GameList
  extends JList
  implements ActionListener, MouseListener, MouseMotionListener
  {
    /** Window used to show game information */
    final GameInfoFrame infoWindow;
    /** Set when game information has been asked for and should be shown */
    private boolean infoRequested;
    private final Vector listeners;
    private final DefaultListModel gameModel;
    /**
     * The Page last passed to the listeners, used so that moving within the same entry sends no
     * repeated notifications.
     */
    private Page hoveredPage;
    private GameStatusComparator defaultMode;
    private GameNameComparator otherMode;
    private static final Color GREEN = new Color(30, 150, 30);
    /**
     * Which comparator ran last; sortByState and sortByName compare against it to decide whether
     * to toggle.
     */
    private ComparatorBase currentMode;
    private final BaseGameController controller;

    public GameList(BaseGameController controller)
      {
        super();
        this.gameModel = new DefaultListModel();
        this.setModel(this.gameModel);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setCellRenderer(new GameListCellRenderer());
        this.listeners = new Vector();
        this.controller = controller;
        this.infoWindow = new GameInfoFrame(this);
        this.infoWindow.pack();
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        this.defaultMode = new GameStatusComparator(this);
        this.otherMode = new GameNameComparator(this);
      }

    /**
     * Hide the window used to show game information.
     */
    public void hideInfo()
      {
        if (this.infoWindow != null)
          {
            this.infoWindow.setVisible(false);
          }
      }

    /** Return the name of the game currently selected in the list */
    public String getSelectedName()
      {
        return nameOf((UserCell) this.getSelectedValue());
      }

    /**
     * Takes the text before the first space, e.g. "alpha 2/4" gives "alpha"; a null cell, text
     * without a space, or text that starts with a space gives null.
     */
    private static String nameOf(UserCell c)
      {
        String s, name = null;
        int i;
        if (c != null && (i = (s = c.getText()).indexOf(' ')) > 0)
          {
            name = s.substring(0, i);
          }
        return name;
      }

    public void mouseReleased(MouseEvent e)
      {
      }

    public void mousePressed(MouseEvent e)
      {
      }

    public void mouseExited(MouseEvent e)
      {
        // Listeners receive null to signal that nothing is hovered any more.
        this.hoveredPage = null;
        this.notifyListeners(null);
      }

    public void mouseEntered(MouseEvent e)
      {
      }

    public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
          {
            this.actionPerformed(null);
          }
      }

    public void mouseDragged(MouseEvent e)
      {
      }

    public void mouseMoved(MouseEvent e)
      {
        int i;
        // locationToIndex returns -1 for an empty list, and the count check keeps the index inside
        // the model.
        if ((i = this.locationToIndex(e.getPoint())) >= 0
            && i < this.getGameCount())
          {
            UserCell c = this.getGameAt(i);
            String name;
            if ((name = nameOf(c)) != null)
              {
                Page m;
                if ((m = Page.find(name)) == null)
                  {
                    // No Page is known yet, so info is requested from the controller; this happens
                    // on every move over that entry until a Page exists.
                    this.requestGame(name);
                  }
                else if (m != this.hoveredPage)
                  {
                    this.hoveredPage = m;
                    this.notifyListeners(m);
                  }
              }
          }
      }

    private void notifyListeners(Page m)
      {
        // Vector.addElement locks the same vector, so a listener added meanwhile waits until this
        // loop ends instead of disturbing the iterator.
        synchronized (this.listeners)
          {
            for (Iterator i = this.listeners.iterator(); i.hasNext();)
              {
                ((GameListener) i.next()).onHover(m);
              }
          }
      }

    /**
     * Show game info in the information window.
     * 
     * @param m the information to show
     * @param image the image shown with the information
     * @param replace indicates whether the information should be shown
     *         even if it has not been asked for
     */
    public void showInfo(Page m, Image image, boolean replace)
      {
        // Info that arrives without being asked for is dropped unless replace is set; the flag is
        // cleared afterwards, so each request opens the window at most once.
        if (this.infoRequested || replace)
          {
            // The title is the selected entry's full text, or the default when nothing is
            // selected.
            String title = "Game Properties";
              Object selectedValue = getSelectedValue();
              if (null != selectedValue && selectedValue instanceof UserCell)
                  title = ((UserCell)selectedValue).getText();
            Runnable popup = new ShowInfoRunner(this, m, title, image);
            // The window is a Swing component, so it is shown directly on the event thread and
            // otherwise queued onto it.
            if (SwingUtilities.isEventDispatchThread())
              {
                popup.run();
              }
            else
              {
                SwingUtilities.invokeLater(popup);
              }
            this.infoRequested = false;
          }
      }

    public synchronized void clear()
      {
        this.infoWindow.reset();
        this.gameModel.removeAllElements();
      }

    private UserCell findByPrefix(String prefix)
      {
        UserCell found = null;
        // Scans from the end, so the last entry whose text starts with prefix and a blank (the
        // game's name) is returned.
        for (int i = this.getGameCount() - 1; i >= 0; i--)
          {
            UserCell entry;
            // Appending the space keeps "ab" from matching an entry for "abc".
            if ((entry = this.getGameAt(i)).getText().startsWith(prefix + " "))
              {
                found = entry;
                break;
              }
          }
        return found;
      }

    /**
     * Update the text of an existing game on the list.  The text starts
     * with the name of the game, followed by a space.
     */
    public void updateGame(String full)
      {
        String added, name;
        UserCell toChange;
        added = stripPrefix(full);
        // The stripped text must contain a space; without one, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        name = added.substring(0, added.indexOf(' '));
        if ((toChange = this.findByPrefix(name)) != null)
          {
            toChange.setText(added);
            this.repaint();
            // Asks again for the game's info so the hover data matches the new text.
            this.requestGame(name);
          }
      }
    
    private static String stripPrefix(String gameName)
      {
          // Names sent with a leading "2P " are stored without it, so lookups by the bare name
          // still match.
          if (gameName.startsWith("2P "))
              return gameName.substring(3);
          else
              return gameName;
      }

    public void removeGame(String name)
      {
        name = stripPrefix(name);
        for (int i = this.getGameCount() - 1; i >= 0; i--)
          {
            if (this.getGameAt(i).getText().startsWith(name + " "))
              {
                this.gameModel.remove(i);
                break;
              }
          }
        // The Page is dropped even when no entry matched.
        Page.remove(name);
        if (null != this.infoWindow)
          {
            String title = this.infoWindow.getTitle();
            if (null != title && title.equals(name))
              {
                this.infoWindow.setVisible(false);
              }
          }
      }

    private void requestGame(String name)
      {
        this.controller.requestGameInfo(name);
      }

    private Image tintIcon(Image icon, Color c)
      { //tint icon to indicate game state
        if (icon == null)
          {
            icon = this.createIcon(c);
          }
        else
          {
            Graphics g;
            (g = icon.getGraphics()).setColor(this.getBackground());
            g.fillRect(0, 0, 16, 16);
            g.setColor(c);
            g.fillArc(4, 4, 8, 8, 0, 360);
            g.dispose();
          }
        return icon;
      }

    private Image createIcon(Color userState)
      { //state
        //indicated
        //dot
        //color
        Image icon = null;
        // Component.createImage can return null while the list is not displayable, in which case
        // entries keep a null icon until a later setStatus creates one.
        if ((icon = this.createImage(16, 16)) != null)
          {
            this.tintIcon(icon, userState);
          }
        return icon;
      }

    public void addGame(String name)
      {
        name = stripPrefix(name);
        UserCell entry = new UserCell(this.createIcon(Color.gray), name, Byte.valueOf((byte) 0));
        entry.setActive(true);
        this.gameModel.addElement(entry);
      }

    public void setStatus(String name, byte status)
      {
        UserCell entry;
        if ((entry = findByPrefix(name)) != null)
          {
            Image oldIcon = entry.getImage(), newIcon = null;
            Color c = null;
            // The status is stored even for values outside 0 to 4; for those, no colour is chosen
            // and the icon is left unchanged.
            entry.setStatus(Byte.valueOf(status));
            switch (status)
              {
                // Status 0 is the only state drawn grey and left active; 1 is red, 2 green, 3 and
                // 4 yellow, all inactive.
                case 0:
                  c = Color.gray;
                  entry.clear();
                  newIcon = this.tintIcon(oldIcon, c);
                  entry.setHighlighted(false);
                  entry.setActive(true);
                  break;
                case 1:
                  c = Color.red;
                  entry.clear();
                  newIcon = this.tintIcon(oldIcon, c);
                  entry.setActive(false);
                  entry.setHighlighted(false);
                  break;
                case 2:
                  c = GameList.GREEN;
                  entry.clear();
                  newIcon = this.tintIcon(oldIcon, c);
                  entry.setActive(false);
                  entry.setHighlighted(false);
                  break;
                case 3:
                case 4:
                  c = Color.yellow;
                  entry.clear();
                  newIcon = this.tintIcon(oldIcon, c);
                  entry.setActive(false);
                  entry.setHighlighted(false);
                  break;
              }
            // An existing icon was repainted in place, so only a newly created one has to be
            // attached to the entry.
            if (oldIcon == null && newIcon != null)
              {
                entry.setImage(newIcon);
              }
            this.repaint();
          }
      }

    final boolean selectGame(String name)
      {
        boolean selected = false;
        // A current selection overrides the argument and marks info as requested; a name passed in
        // with nothing selected only fetches info, which showInfo then drops unless replace is
        // set.
        String selectedName = this.getSelectedName();
        if (selectedName != null)
          {
            this.infoRequested = true;
            name = selectedName;
          }
        if (name != null)
          {
            this.controller.requestGameInfo(name);
            selected = true;
          }
        return selected;
      }

    public void actionPerformed(ActionEvent e)
      {
        // Called for a double click with a null event; if nothing is selected, selectGame sends no
        // request and the flag stays set for the next showInfo.
        this.infoRequested = true;
        this.selectGame(null);
      }

    public void addListener(GameListener l)
      {
        this.listeners.addElement(l);
      }

    private UserCell getGameAt(int index)
      {
        return (UserCell) this.gameModel.get(index);
      }

    public int getGameCount()
      {
        return this.gameModel.getSize();
      }

    public void sortByState()
      {
        // toggle runs only when this mode is already current. Switching to a mode only sorts.
        if (this.currentMode == this.defaultMode)
          {
            this.defaultMode.toggle();
          }
        this.currentMode = this.defaultMode;
        this.sort(this.defaultMode);
      }

    public void sortByName()
      {
        if (this.currentMode == this.otherMode)
          {
            this.otherMode.toggle();
          }
        this.currentMode = this.otherMode;
        this.sort(this.otherMode);
      }

    public void sort(Comparator c)
      {
        Object[] list;
        UserCell[] sorted;
        // Copies the model into a typed array, sorts that, and writes each element back by index,
        // so the list keeps its size and only the order changes.
        sorted = new UserCell[(list = this.gameModel.toArray()).length];
        System.arraycopy(list, 0, sorted, 0, list.length);
        Arrays.sort(sorted, c);
        for (int i = 0; i < sorted.length; i++)
          {
            this.gameModel.setElementAt(sorted[i], i);
          }
      }
  }
