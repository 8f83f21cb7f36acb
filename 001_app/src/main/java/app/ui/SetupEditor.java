/*
 * Provides a panel where the user places pieces of ranks 0 to 11 from a graveyard panel onto a
 * setup board, then saves, reloads or deletes named setups held by a SetupManager. The constructor
 * only creates and wires widgets. buildGui must run before beginSetup, because beginSetup hands
 * piece images to the graveyard that buildGui creates. beginSetup then runs connectAndLoad, either
 * inline or on a new thread through run, and keeps asking for a login until the server fetch
 * succeeds. It then fills the server combo and enables the controls, and calls exit on failure.
 * Buttons, combos and board clicks all report back to this one object, and controlsEnabled blocks
 * board edits while an operation is in progress.
 */
package app.ui;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import com.belmerex.util.Messages;
import com.belmerex.util.StringUtil;

public class SetupEditor extends JPanel implements ActionListener,
		ItemListener, MouseListener, Runnable {
	private JButton quitButton;

	private JButton serverSaveButton;

	private JButton clearButton;

	private JButton deleteButton;

	private JButton vflipButton;

	private JButton hflipButton;

	private JButton reloadButton;

	private JButton randomButton;

	private JButton localSaveButton;

	private JButton localLoadButton;

	private JComboBox<String> serverCombo;

	private JComboBox<String> localCombo;

	private SetupManager setupManager;

	private Image[] pieceImages;

	private JTextField statusField;

	private JTextField saveAsField;

	private GraveyardPanel graveyard;

	private SetupBoard setupBoard;

	private Applet applet;

	private Window window;

	/**
	 * Shown in the status field by buildTitle.
	 */
	private final int versionMajor = 2;
	private final int versionMinor = 0;

	private Color backgroundColor;

	private boolean debugMode;

	private Random random;

	/**
	 * Name of the server setup that loadSelectedSetup draws; it stays null until a fetch succeeds
	 * or a combo item is selected.
	 */
	private String selectedSetup;

	/**
	 * Set by abort and close, and cleared by beginSetup; it ends the login loop in downloadSetups.
	 */
	private boolean aborted;

	/**
	 * Mirrors the last setControlsEnabled call; mouseClicked ignores the board while this is
	 * false.
	 */
	private boolean controlsEnabled;

	/**
	 * The first Delete press arms this and the second press performs the delete; any other button
	 * or any combo change disarms it.
	 */
	private boolean deleteConfirmPending;

	/**
	 * Filled by setServerUser or the login dialog, and passed to the manager again before each
	 * save.
	 */
	private String serverUser;

	private String serverPassword;

	public SetupEditor(Window window) {
		this(null, window);
	}

	public SetupEditor(Applet applet, Window window) {
		this.applet = applet;
		this.window = window;
		selectedSetup = null;
		serverPassword = null;
		serverUser = null;
		controlsEnabled = true;
		deleteConfirmPending = false;

		setupManager = new SetupManager();

		quitButton = new JButton(Messages.getString("QUIT"));
		serverSaveButton = new JButton("Server Save");

		clearButton = new JButton(Messages.getString("CLEAR"));
		deleteButton = new JButton(Messages.getString("DELETE"));
		vflipButton = new JButton(Messages.getString("VFLIP"));
		hflipButton = new JButton(Messages.getString("HFLIP"));
		reloadButton = new JButton("Reload");
		randomButton = new JButton(Messages.getString("RANDOM"));
		localSaveButton = new JButton("Local Save");
		localLoadButton = new JButton("Local Load");
		serverCombo = new JComboBox<String>();
		localCombo = new JComboBox<String>();
		// The local combo can be used only when running as an applet.
		localCombo.setEnabled(isApplet());
		statusField = new JTextField(25);
		statusField.setEditable(false);

		// Must come after statusField is created, since showTitle writes into it.
		showTitle();

		saveAsField = new JTextField(25);

		quitButton.addActionListener(this);
		serverSaveButton.addActionListener(this);

		clearButton.addActionListener(this);
		deleteButton.addActionListener(this);
		serverCombo.addItemListener(this);
		localCombo.addItemListener(this);

		randomButton.addActionListener(this);
		hflipButton.addActionListener(this);
		vflipButton.addActionListener(this);
		reloadButton.addActionListener(this);
		localSaveButton.addActionListener(this);
		localLoadButton.addActionListener(this);
	}

	public void setServerUser(String user) {
		serverUser = user;
	}

	private void setStatus(String msg) {
		statusField.setText(msg);
	}

	private String buildTitle() {
		return "  Brigade"+"   Setup Editor v" + versionMajor + "." + versionMinor;
	}

	private void showTitle() {
		setStatus(buildTitle());
	}

	/**
	 * Returns the HTTP status of the fetch. Any status from 200 to 399 counts as success: the
	 * combo receives the setup names in HashMap key order, followed by 50 "** EMPTY **" slots that
	 * serve as free save targets. The first entry is then selected and drawn.
	 */
	private int fetchServerSetups(String username, String password)
			throws IOException {
		int statusCode = setupManager.fetchSetups(username, password);
		if (statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			HashMap setups = setupManager.getSetups();
			Set<String> names = setups.keySet();
			for(String name : names) {
				serverCombo.addItem(name);
			}
			for (int j = 0; j < 50; ++j) {
				serverCombo.addItem("** EMPTY **");
			}
			serverCombo.setSelectedIndex(0);
			selectedSetup = (String) serverCombo.getSelectedItem();
			loadSelectedSetup();
		}
		return statusCode;
	}

	/**
	 * Walks at most ten ancestors, starting from this panel for an applet or from the window
	 * otherwise, and returns the first Frame found. It returns null if the chain ends first, or
	 * the container reached after ten steps.
	 */
	private Container findParentFrame() {
		int i = 0;
		Container parent = isApplet() ? this : window;

		while (i < 10 && parent != null) {
			if (parent instanceof Frame)
				return parent;
			parent = parent.getParent();
			++i;
		}

		return parent;
	}

	/**
	 * Loops until done. With both credentials non-empty it tries a fetch, and success or an abort
	 * ends the loop. Otherwise it shows a LoginDialog, created once against the parent frame, and
	 * stores the entered credentials so the next pass fetches with them. Cancelling or having no
	 * frame gives up. Returns whether a fetch succeeded; an IOException is reported by dialog and
	 * status, then rethrown.
	 */
	private boolean downloadSetups() throws IOException {
		boolean successFlag = false;
		setStatus("Downloading setups from server...");

		try {
			boolean done = false;
			int statusCode;
			LoginDialog dlg = null;
			do {
				if ((!StringUtil.isEmpty(serverUser))
						&& (!StringUtil.isEmpty(serverPassword))) {
					statusCode = fetchServerSetups(serverUser, serverPassword);
					// Uses the same 200 to 399 success range as fetchServerSetups.
					done = (successFlag = (statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_BAD_REQUEST));
					if (successFlag || aborted)
						done = true;
				}
				if (!done) {
					if (dlg == null) {
						Container parent = findParentFrame();
						if (parent != null)
							dlg = new LoginDialog((Frame) parent);
					}
					if (dlg == null || aborted)
						done = true;
					else {
						dlg.clear();
						if (!StringUtil.isEmpty(serverUser))
							dlg.setUsernameText(serverUser);
						dlg.setVisible(true);
						done = dlg.isCancelled();
						if (!done) {
							serverUser = dlg.getUsername();
							serverPassword = dlg.getPassword();
							// The manager keeps these credentials for later requests, such as
							// deleteSetup.
							setupManager.setCredentials(serverUser, serverPassword);
						}
					}
				}
			} while (!done && !aborted);

			return successFlag;
		} catch (IOException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(
					findParentFrame(),
					"Error connecting to server.",
					"Setup Editor",
					JOptionPane.ERROR_MESSAGE);

			setStatus("Error connecting to server.");
			throw ex;
		}
	}

	/**
	 * Only acts for an applet, through its applet context; any error is printed and otherwise
	 * ignored.
	 */
	private void openUrl(String url) {
		if (isApplet()) {
			try {
				URL orgURL = new URL(url);
								applet.getAppletContext().showDocument(orgURL);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Controls stay disabled until connectAndLoad succeeds. Applet parameters can override the
	 * three colours and debugMode; a colour string that Color.decode rejects is ignored, and the
	 * default is kept.
	 */
	public void buildGui() {
		setControlsEnabled(false);

		backgroundColor = Color.decode("#eeeeff");
		Color graveyardBg = Color.decode("#bbbbff");
		Color setupBg = Color.decode("#bbffbb");

		if (isApplet()) {
			String gys = applet.getParameter("graveyardcolor");
			String sbs = applet.getParameter("setupzonecolor");
			String bgs = applet.getParameter("bgcolor");
			String dbgs = applet.getParameter("debug");

			if (dbgs != null) {
				debugMode = dbgs.equalsIgnoreCase("true");
			}

			if (bgs != null) {
				try {
					backgroundColor = Color.decode(bgs);
				} catch (Exception ex) {
				}
			}
			if (gys != null) {
				try {
					graveyardBg = Color.decode(gys);
				} catch (Exception ex) {
				}
			}
			if (sbs != null) {
				try {
					setupBg = Color.decode(sbs);
				} catch (Exception ex) {
				}
			}
		}

		setBackground(backgroundColor);
		statusField.setBackground(backgroundColor);

		// beginSetup later replaces this with a 12-element copy of the same row.
		pieceImages = MediaLoader.getStandaloneInstance().getBoardTileRow(0);

		graveyard = new GraveyardPanel(pieceImages, graveyardBg);
		graveyard.reset();
		graveyard.setListener(new GraveyardListener(this));

		setupBoard = new SetupBoard(Color.black, setupBg);
		setupBoard.addMouseListener(this);
				JPanel p = new JPanel();
		p.setBorder(new TitledBorder("Setup"));
		p.add(setupBoard);

				JPanel graveyardPanel = new JPanel();
		graveyardPanel.add(graveyard);
		graveyardPanel.setBorder(new TitledBorder("Graveyard"));

				JPanel listPanel = new JPanel();

		listPanel.setBackground(backgroundColor);
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		
		JPanel saveAsPanel = new JPanel();
		saveAsPanel.setBackground(backgroundColor);
		saveAsPanel.setLayout(new BorderLayout());
		saveAsPanel.add(BorderLayout.NORTH, new JLabel("Save As..."));
		saveAsPanel.add(BorderLayout.CENTER, saveAsField);

		JPanel serverPanel = new JPanel();
		serverPanel.setBackground(backgroundColor);
		serverPanel.setLayout(new BorderLayout());
		serverPanel.add(BorderLayout.NORTH, new JLabel("Server Setup"));
		serverPanel.add(BorderLayout.SOUTH, serverCombo);

		JPanel localPanel = new JPanel();
		localPanel.setBackground(backgroundColor);
		localPanel.setLayout(new BorderLayout());
		localPanel.add(BorderLayout.NORTH, new JLabel("Local Setup"));
		localPanel.add(BorderLayout.SOUTH, localCombo);

		listPanel.add(serverPanel);
		listPanel.add(localPanel);

		listPanel.add(saveAsPanel);
		listPanel.add(statusField);

		JPanel lowerPanel = new JPanel();
		lowerPanel.setLayout(new BorderLayout());
		lowerPanel.add(BorderLayout.WEST, graveyardPanel);
		lowerPanel.add(BorderLayout.CENTER, listPanel);

		JPanel controlsPanel = new JPanel();
		controlsPanel.setBackground(backgroundColor);
		// The ten buttons fill the 5 by 2 grid row by row, in pairs.
		controlsPanel.setLayout(new GridLayout(5, 2));
		controlsPanel.add(vflipButton);
		controlsPanel.add(hflipButton);
		controlsPanel.add(clearButton);
		controlsPanel.add(randomButton);
		controlsPanel.add(localSaveButton);
		controlsPanel.add(localLoadButton);
		controlsPanel.add(deleteButton);
		controlsPanel.add(serverSaveButton);
		controlsPanel.add(reloadButton);
		controlsPanel.add(quitButton);
		controlsPanel.setBorder(new TitledBorder("Controls"));

		JPanel upperPanel = new JPanel();
		upperPanel.setLayout(new BorderLayout());
		upperPanel.add(BorderLayout.WEST, p);
		upperPanel.add(BorderLayout.CENTER, controlsPanel);

		setLayout(new BorderLayout());
		add(BorderLayout.NORTH, upperPanel);
		add(BorderLayout.CENTER, lowerPanel);
	}

	/**
	 * Resets aborted so that an earlier abort does not end a new login loop. With backgroundThread
	 * set it returns false at once, and the outcome then shows only through the status field or
	 * exit.
	 */
	public boolean beginSetup(boolean backgroundThread) throws IOException {
		boolean flag = false;

		aborted = false;

		pieceImages = new Image[12];
		// Throws if tile row 0 holds fewer than 12 images; index i is the piece rank used
		// throughout.
		System.arraycopy(MediaLoader.getStandaloneInstance().getBoardTileRow(0), 0, pieceImages, 0, 12);

		for (int i = 0; i < pieceImages.length; ++i) {
			graveyard.setPieceImage(i, pieceImages[i]);
		}

		graveyard.repaint();

		if (backgroundThread) {
			new Thread(this).start();
		} else {
			flag = connectAndLoad();
		}

		return flag;
	}

	/**
	 * Returns true after enabling the controls. Returns false after calling exit; an IOException
	 * from downloadSetups propagates to the caller.
	 */
	public boolean connectAndLoad() throws IOException {
		boolean flag = false;
		if (downloadSetups()) {
			setControlsEnabled(true);
			showTitle();
			flag = true;
		} else {
			setStatus("Terminating...");
			exit();
		}
		return flag;
	}

	@Override
	public void run() {
		try {
			connectAndLoad();
		} catch (IOException ex) {
			setStatus("Terminating...");
			exit();
		}
	}

	/**
	 * As an applet it opens a fixed page and leaves the panel in place; standalone, it aborts and
	 * closes the window.
	 */
	private void exit() {
		if (isApplet()) {
			openUrl("http://www.games.example/olg/webstratego");
		} else {
			abort();
			close();
		}
	}

	/**
	 * Toggles the editing widgets together. The local save and load buttons are set disabled
	 * whatever the argument, and localCombo is not touched.
	 */
	private void setControlsEnabled(boolean enable) {
		vflipButton.setEnabled(enable);
		hflipButton.setEnabled(enable);
		reloadButton.setEnabled(enable);
		randomButton.setEnabled(enable);
		serverSaveButton.setEnabled(enable);
		localSaveButton.setEnabled(false);
		localLoadButton.setEnabled(false);
		clearButton.setEnabled(enable);
		deleteButton.setEnabled(enable);
		serverCombo.setEnabled(enable);
		saveAsField.setEnabled(enable);
		controlsEnabled = enable;
	}

	private boolean isApplet() {
		return applet != null;
	}

	public void abort() {
		aborted = true;
	}

	/**
	 * Sets aborted as well, so a pending login loop stops, and disposes the window only when
	 * standalone.
	 */
	public void close() {
		aborted = true;
		graveyard.shutdown();
		if (!isApplet()) {
			window.setVisible(false);
			window.dispose();
		}
	}

	/**
	 * graveyard.reset returns every piece to the pool, so the board and the pool agree again after
	 * the cells are emptied.
	 */
	private void clearBoard() {
		graveyard.reset();
		setupBoard.clearCells();
		setupBoard.repaint();
		graveyard.repaint();
	}

	/**
	 * Collects the free cells in row-major order, then for each rank from 0 to 11 draws random
	 * cells until the graveyard has none of that rank left. Each chosen cell is removed from the
	 * list, so no cell gets two pieces. Example: with 3 free cells and 2 pieces of rank 5 left,
	 * the first pick is taken modulo 3 and the second modulo 2. There must be at least as many
	 * free cells as remaining pieces, or the modulo by a size of zero throws.
	 */
	private void placeRandomly() {
		if (random == null) {
			random = new Random();
		}

		Vector<BoardCell> cellList = new Vector<BoardCell>();

		for (int x = 0; x < setupBoard.getRowCount(); ++x) {
			for (int y = 0; y < setupBoard.getColumnCount(); ++y) {
				BoardCell cell = setupBoard.getCell(x, y);
				if (cell.isFree()) {
					cellList.addElement(cell);
				}
			}
		}

		int randIdx;

		for (byte i = 0; i < 12; ++i) {
			while (graveyard.getRemaining(i) > 0) {
				randIdx = Math.abs(random.nextInt()) % cellList.size();
				BoardCell cell = cellList.elementAt(randIdx);
				cell.setImage(pieceImages[i]);
				cellList.removeElementAt(randIdx);
				graveyard.takePiece(i);
			}
		}

		setupBoard.repaint();
		graveyard.repaint();
	}

	/**
	 * The vflip button passes false and the hflip button passes true.
	 */
	private void flip(boolean horizontal) {
		if (horizontal) {
			setupBoard.flipHorizontal();
		} else {
			setupBoard.flipVertical();
		}

		setupBoard.repaint();
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Sources that are not Components are ignored entirely.
		Object src = ev.getSource();
		if (src instanceof Component) {
			Component srcc = (Component) src;

			// Any button other than Delete cancels a pending delete confirmation.
			if (srcc != deleteButton) {
				if (deleteConfirmPending) {
					setStatus("");
					deleteConfirmPending = false;
				}
			}

			// Redraws the selected setup through loadSelectedSetup, which discards the board
			// edits.
			if (srcc == reloadButton) {
				setControlsEnabled(false);
				loadSelectedSetup();
				setStatus("Setup reloaded.");
				setControlsEnabled(true);
			} else if (srcc == vflipButton) {
				setControlsEnabled(false);
				flip(false);
				setControlsEnabled(true);
			} else if (srcc == hflipButton) {
				setControlsEnabled(false);
				flip(true);
				setControlsEnabled(true);
			} else if (srcc == randomButton) {
				// Random placement is offered only while the graveyard still holds pieces.
				if (!graveyard.allPlaced()) {
					setControlsEnabled(false);
					placeRandomly();
					setStatus("Pieces placed randomly.");
					setControlsEnabled(true);
				} else {
					setStatus("All pieces already placed.");
				}
			} else if (srcc == quitButton) {
				setStatus("Quitting.");
				setControlsEnabled(false);
				exit();
			} else if (srcc == clearButton) {
				setControlsEnabled(false);
				clearBoard();
				setStatus("Pieces cleared.");
				setControlsEnabled(true);
			} else if (srcc == deleteButton) {
				// Placeholder slots cannot be deleted. On success the slot is replaced by a
				// placeholder at the same index, so the other entries keep their indices, and the
				// board is cleared. A false result or an IOException shows the failure dialog.
				String sup = (String) serverCombo.getSelectedItem();
				int ci = serverCombo.getSelectedIndex();
				if (sup.equals("** EMPTY **")) {
					statusField.setText("Choose setup to delete.");
				} else {
					if (!deleteConfirmPending) {
						statusField.setText("Press 'Delete' again to confirm.");
						deleteConfirmPending = true;
					} else {
						setControlsEnabled(false);
						setStatus("Deleting setup " + sup + "...");

						boolean deleted = false;
						try {
							deleted = setupManager.deleteSetup(sup);
							if (deleted) {
								serverCombo.removeItemAt(ci);
								serverCombo.insertItemAt("** EMPTY **", ci);

								setStatus("Setup " + sup + " deleted.");
								clearBoard();
								serverCombo.setSelectedIndex(ci);
							}
						} catch (IOException ex) {
							deleted = false;
						}

						if (!deleted) {
							setStatus("Delete failed.");
							JOptionPane.showMessageDialog(findParentFrame(),
									"Delete failed.",
									"Setup Editor",
									JOptionPane.ERROR_MESSAGE);
						}

						setControlsEnabled(true);
					}
				}
			} else if (srcc == localLoadButton) {
				// Local Load triggers no action
			} else if ((srcc == serverSaveButton) || (srcc == localSaveButton)) {
				// The name is taken from the trimmed Save As field, with commas replaced, so "a,b"
				// becomes "a_b". The target slot is the selected entry of the local or the server
				// combo.
				boolean local = (srcc == localSaveButton);

				String jtxt = saveAsField.getText().trim();
				if (!StringUtil.isEmpty(jtxt)) {
					jtxt = jtxt.replace(",", "_");
				}

				String selected = (String) (local ? localCombo
						.getSelectedItem() : serverCombo.getSelectedItem());
				int comboIdx = local ? localCombo.getSelectedIndex()
						: serverCombo.getSelectedIndex();

				if (!graveyard.allPlaced()) {
					statusField.setText("Cannot save: Setup incomplete.");
				} else {
										// Rejects a typed name that belongs to an existing setup
										// other than the selected one; retyping the selected name
										// is allowed.
										if ((!StringUtil.isEmpty(jtxt))
							&& (setupManager.getSetup(jtxt) != null)
							&& (!StringUtil.equal(jtxt, selected))) {
						setStatus("Setup " + jtxt + " already exists.");
					} else {
						// A placeholder slot with no usable typed name has nothing to save under.
						if (selected.equals("** EMPTY **")
								&& (StringUtil.isEmpty(jtxt) || jtxt
										.equals("** EMPTY **"))) {
							setStatus("Enter name of setup to save.");
						} else {
							setControlsEnabled(false);
							setStatus("Saving setup...");
							setupManager.setCredentials(serverUser, serverPassword);
							boolean saved = false;

							// A real setup selected with an empty or identical name overwrites it.
							// Otherwise the typed name is used, which either fills a placeholder
							// or renames. Example: with "Alpha" selected and "Beta" typed, this
							// calls saveSetup(local, "Alpha", idx, "Beta").
							if (!selected.equals("** EMPTY **")
									&& (StringUtil.isEmpty(jtxt) || StringUtil.equal(jtxt,
											selected))) {
								saved = saveSetup(local, selected, comboIdx);
							} else {
								saved = saveSetup(local, selected, comboIdx,
										jtxt);
							}
							if (saved) {
								if (local)
									localCombo.setSelectedIndex(comboIdx);
								else
									serverCombo.setSelectedIndex(comboIdx);
								setStatus("Setup saved.");
								saveAsField.setText("");
							} else {
								setStatus("Save failed.");
							}

							setControlsEnabled(true);
						}
					}
				}
			}
			// Returns focus to the component that was clicked.
			srcc.requestFocus();
		}
	}

	private boolean saveSetup(boolean local, String name, int comboIdx) {
		return saveSetup(local, name, comboIdx, null);
	}

	/**
	 * A null newName means the setup keeps name. Each board cell adds its piece rank, taken from
	 * indexOfImage, with its row and column as bytes. Any empty cell stops the build and returns
	 * false without a dialog. On success the combo slot at comboIdx is replaced by newName; on
	 * failure the manager's message is shown.
	 */
	private boolean saveSetup(boolean local, String name, int comboIdx,
			String newName) {
		boolean flag = false;

		if (newName == null)
			newName = name;

		GameSetup setup = null;

		if (!StringUtil.isEmpty(newName)
				&& !newName.equals("** EMPTY **")) {
			if (graveyard.allPlaced()) {
				// The GameSetup carries newName, while the manager calls below are keyed by the
				// old name.
				setup = new GameSetup(newName, (byte) 0);

				boolean err = false;

				for (int i = 0; (i < setupBoard.getRowCount()) && !err; ++i) {
					for (int j = 0; (j < setupBoard.getColumnCount()) && !err; ++j) {
						BoardCell cell = setupBoard.getCell(i, j);
						Image piece = cell.getImage();
						if (piece != null) {
							setup.addPlacement(indexOfImage(piece), (byte) i,
									(byte) j);
						} else {
							err = true;
						}
					}
				}

				if (!err) {
					if (!local) {
						try {
							flag = setupManager.saveSetup(name, setup);
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					} else {
						try {
							flag = setupManager.validateSetup(name, setup);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (flag) {
						if (local) {
							localCombo.removeItemAt(comboIdx);
							localCombo.insertItemAt(newName, comboIdx);
						} else {
							serverCombo.removeItemAt(comboIdx);
							serverCombo.insertItemAt(newName, comboIdx);
						}
					} else {
						JOptionPane.showMessageDialog(getParent(),
								"Setup save failed: " + setupManager.getMessage(),
								Messages.getString("SETUP_EDITOR"),
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}

		return flag;
	}

	/**
	 * Compares by identity, so only the Image objects held in pieceImages match; any other image
	 * gives -1.
	 */
	private byte indexOfImage(Image img) {
		byte idx = -1;

		for (int i = 0; i < pieceImages.length; ++i) {
			if (pieceImages[i] == img) {
				idx = (byte) i;
				break;
			}
		}

		return idx;
	}

	@Override
	public void mouseClicked(MouseEvent ev) {
		Object src = ev.getSource();

		if (controlsEnabled && (src == setupBoard)) {
			boolean anyChange = false;

			int selIdx = graveyard.getSelectedPiece();

			BoardCell cell = setupBoard.getSelectedCell();
			Image piece = cell.getImage();

			byte cellImgIdx = -1;

			if (piece != null) {
				cellImgIdx = indexOfImage(piece);
				if (cellImgIdx >= 0) {
					setStatus("Piece removed.");
					graveyard.returnPiece(cellImgIdx);
					cell.setImage(null);
					anyChange = true;
				}
			}

			if ((cellImgIdx != selIdx) && (selIdx >= 0)
					&& (graveyard.getRemaining((byte) selIdx) > 0)) {
				setStatus("Piece placed.");
				setupBoard.getSelectedCell().setImage(pieceImages[selIdx]);
				graveyard.takePiece((byte) selIdx);
				anyChange = true;
			}

			if (anyChange) {
				setupBoard.repaint();
				graveyard.repaint();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent ev) {
	}

	@Override
	public void mouseExited(MouseEvent ev) {
	}

	@Override
	public void mousePressed(MouseEvent ev) {
	}

	@Override
	public void mouseReleased(MouseEvent ev) {
	}

	/**
	 * Does nothing if no name is selected or the manager has no such setup. Otherwise it clears
	 * the board and then places each piece by rank, taking it from the graveyard. A placement
	 * whose lookup throws ArrayIndexOutOfBoundsException is skipped.
	 */
	private void loadSelectedSetup() {
		if (!StringUtil.isEmpty(selectedSetup)) {
			GameSetup setup = setupManager.getSetup(selectedSetup);

			if (setup != null) {
				clearBoard();

				Vector<Piece> placements = setup.getPlacements();

				for (int i = 0; i < placements.size(); ++i) {
					Piece pp = placements.elementAt(i);
					byte rank = pp.getRank();

					try {
						BoardCell cell = setupBoard.getCell(
								pp.getRow(),
								pp.getColumn());

						cell.setImage(pieceImages[rank]);
						graveyard.takePiece(rank);
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				}

				setupBoard.repaint();
				graveyard.repaint();
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent ev) {
		if ((ev.getSource() == serverCombo) || (ev.getSource() == localCombo)) {
			deleteConfirmPending = false;
			setStatus("");

			if (ev.getStateChange() == ItemEvent.SELECTED) {
				selectedSetup = (String) serverCombo.getSelectedItem();
				loadSelectedSetup();
			}
		}
	}
}
