/*
 * Draws a two-player board game into one reusable 780x600 offscreen image, and turns mouse input
 * on that image into setup placements, piece selections, moves, purchases and rescues. Each
 * paintComponent call rebuilds the whole image in renderBoard from the per-side Geometry objects,
 * the grid, and the text kept in statusLines and infoLines, then scales it onto the component;
 * mouse positions are scaled back by the factors componentResized keeps. Local moves are checked
 * by isLegalMove, resolved in attemptMove and sent through the game controller, while
 * onMoveReceived applies the other side's events to the same grid and sides. The grid holds only
 * piece indexes, so getOwner finds a cell's side by asking which side's piece with that index sits
 * there. startGame and then createSides must run before the board takes input, loadGame only after
 * createSides, and every coordinate conversion for sent or received moves shares game.syncLock
 * with setRotated.
 */
package app.ui;

import com.belmerex.util.Localization;
import com.belmerex.util.TextUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The panel registers itself in the constructor as its own component, focus, mouse and
 * mouse-motion listener, so resizing, focus loss, pointer movement and clicks all arrive at the
 * methods below.
 */
public class BoardPanel extends JLabel implements ComponentListener, FocusListener, MouseListener, MouseMotionListener {
   private final GamePanel game;
   private final Font baseFont;
   private final Font smallFont;
   private final Font largeFont;
   /**
    * Cell outlined in red on each render; an x of -1 means no outline. Set by pointer moves and
    * releases inside the board.
    */
   private final Point hoverCell;
   /**
    * Cell whose old outline is drawn over in black on the next render, after which renderBoard
    * sets x back to -1 so the black outline is drawn once.
    */
   private final Point selectedCell;
   private ActionPanel actionPanel;
   private DirectionArrow playerOneMarker;
   private DirectionArrow playerTwoMarker;
   /**
    * Vertices of the turn tab triangle, (0,7), (20,0) and (20,14): its tip sits at the left middle
    * and its straight edge on the right.
    */
   private final int[] tabXs = new int[]{0, 20, 20};
   private final int[] tabYs = new int[]{7, 0, 14};
   /**
    * One Geometry per side, indexed by side number; createSides fills only the first sideCount
    * slots, and reset empties them all.
    */
   private final Geometry[] sides;
   /**
    * Holds, per cell, the index of the piece on it or -1 when empty, plus the cursor cell in
    * cursorRow and cursorCol.
    */
   protected Grid grid;
   private Image offscreenImage;
   private Graphics2D offscreenGraphics;
   private final Polygon tabShape;
   private final Rectangle tabBounds;
   private Image tabImage;
   private boolean buyMode;
   private boolean rescueMode;
   private boolean dialogDismissed;
   private boolean rotated;
   /**
    * Index into this player's pieces of the piece chosen to move, or -1 when none is chosen.
    */
   private short selectedPieceIndex;
   // encoded as side * 40 + piece index, -1 when unset
   private short lastAttackCell;
   /**
    * Number of sides in play, set by startGame; loops over sides stop here rather than at the
    * array length of 4.
    */
   private byte sideCount;
   /**
    * Set by any drag and cleared by the next release, so a release that ends a drag does not pick
    * a cell.
    */
   private boolean dragged;
   private boolean showMarkers;
   private YesNoDialog promptDialog;
   private boolean myTurn;
   private GameState gameState;
   /**
    * When this player's turn began; attemptMove applies the time limit only while this is
    * positive, so the -1 from resetTurnTimer turns the check off.
    */
   private long turnStartTime;
   /**
    * Time limit rules found by the first player's name; null until a lookup succeeds.
    */
   private GameRules timeRules;
   private short currentPlayer;
   /**
    * Last move shown by the second arrow, in converted board coordinates, written by
    * onMoveReceived.
    */
   private byte lastFromX;
   private byte lastFromY;
   private byte lastToX;
   private byte lastToY;
   /**
    * Last hitTest result against this player's Geometry; wasCellValid holds the one before, and
    * the tray highlight is redrawn only when they differ.
    */
   private boolean cellValid;
   private boolean wasCellValid;
   /**
    * Pixel width of each side's name label, used to place the turn tab just after it.
    */
   private final int[] labelWidths;
   /**
    * Text of the two status lines, drawn at y 564 and 585, kept so each render can redraw them.
    */
   private String[] statusLines;
   /**
    * Stored text redrawn by each render: 0 game type, 1 option names, 2 turns, 3 time, 4 caption,
    * 5 graveyard view label.
    */
   private String[] infoLines;
   /**
    * Last five accepted moves, newest at index 0: the piece, its start row and column, and the
    * cursor row and column it went to; -2 marks an empty slot.
    */
   private Piece[] recentPieces;
   private byte[] pieceXHistory;
   private byte[] cursorXHistory;
   private byte[] pieceYHistory;
   private byte[] cursorYHistory;
   /**
    * Wall-clock start of the game, from which the time line is counted.
    */
   private long gameStartTime;
   private short turnNumber;
   /**
    * Value of turnNumber when status line zero last changed text; a watcher's status is replaced
    * once three received events pass without a change.
    */
   private short lastStatusTurn;
   private RescueTracker rescueTracker;
   private Piece lastPiece;
   private Piece enemyPiece;
   private Piece ownPiece;
   private Piece focusPiece;
   /**
    * Each gradient is built once, at the position where it is first needed, then reused.
    */
   private GradientPaint redTabPaint = null;
   private GradientPaint blueTabPaint = null;
   /**
    * Button image sizes plus 5 pixels of spacing, measured on the first render where the image
    * size is known; any value up to 5 means not yet measured.
    */
   private int leftButtonWidth = 0;
   private int leftButtonHeight = 0;
   private int rightButtonWidth = 0;
   private int rightButtonHeight = 0;
   /**
    * Component size divided by the 780x600 image size, kept by componentResized; mouse positions
    * are divided by these to reach image space.
    */
   private double scaleX = 1.0D;
   private double scaleY = 1.0D;
   private MoveLog moveLog;
   private GradientPaint sideOnePaint = null;
   private GradientPaint sideTwoPaint = null;
   /**
    * Runnable reused by queueStatus for every status update posted to the event thread.
    */
   private final StatusUpdater statusUpdater;

   BoardPanel(Font font, GamePanel gamePanel) {
      this.setBackground(Color.black);
      this.setOpaque(true);
      this.statusUpdater = new StatusUpdater(this);
      this.hoverCell = new Point(0, 0);
      this.selectedCell = new Point(0, 0);
      this.moveLog = new MoveLog();
      this.showMarkers = true;
      this.baseFont = font;
      // The small and large fonts are 4 points either side of the given font, so a 14 point font
      // gives 10 and 18.
      this.smallFont = new Font(this.baseFont.getName(), this.baseFont.getStyle(), this.baseFont.getSize() - 4);
      this.largeFont = new Font(this.baseFont.getName(), this.baseFont.getStyle(), this.baseFont.getSize() + 4);
      this.game = gamePanel;
      this.actionPanel = null;
      this.statusLines = new String[2];
      this.infoLines = new String[6];
      this.labelWidths = new int[2];
      // clearInfoLines needs statusLines and infoLines allocated above it.
      this.clearInfoLines();
      this.buyMode = false;
      this.rescueMode = false;
      this.selectedPieceIndex = -1;
      this.lastAttackCell = -1;
      this.sideCount = 0;
      this.dragged = false;
      this.myTurn = false;
      // The bounds of the tab triangle give its image size, 20 by 14 pixels.
      this.tabShape = new Polygon(this.tabXs, this.tabYs, this.tabXs.length);
      this.tabBounds = this.tabShape.getBounds();
      // Five history slots per array; isBackAndForth reads all five.
      this.recentPieces = new Piece[5];
      this.cursorXHistory = new byte[5];
      this.cursorYHistory = new byte[5];
      this.pieceXHistory = new byte[5];
      this.pieceYHistory = new byte[5];
      this.sides = new Geometry[4];
      // Input listeners are added last, after every field they use is set.
      this.addMouseListener(this);
      this.addFocusListener(this);
      this.addMouseMotionListener(this);
      this.addComponentListener(this);
   }

   /**
    * Shows the graveyard view as a word next to the left button; a view other than 0, 1 or 2
    * leaves the label text empty, so nothing is stored or drawn.
    */
   void updateModeLabel(boolean repaintNow) {
      int mode = this.game.getGraveyardView();

      String label = "";
      switch(mode) {
         case 0:
            label = Localization.get("TAKEN");
            break;
         case 1:
            label = Localization.get("REMAINING");
            break;
         case 2:
            label = Localization.get("BOTH");
            break;
         default:
            break;
      }

      if(!TextUtil.isEmpty(label)) {
         this.infoLines[5] = label;
         // drawMessage takes y before x, so 502 is the baseline and 35 the left edge; a clear
         // width of 0 wipes no background before drawing.
         this.drawMessage(label, 502, 35, 0, false, repaintNow, this.baseFont);
      }

   }

   /**
    * Repaints only when the setting actually changes.
    */
   void setShowMarkers(boolean show) {
      if(this.showMarkers != show) {
         this.showMarkers = show;
         this.repaint();
      }

   }

   /**
    * Reports the preferred size as the minimum, so a layout does not shrink the board below it.
    */
   public Dimension getMinimumSize() {
      return this.getPreferredSize();
   }

   /**
    * Drops the sides, the grid and the first player's arrow, so another game needs startGame and
    * createSides before the board takes input again.
    */
   void reset() {
      for(int index = 0; index < this.sides.length; ++index) {
         this.sides[index] = null;
      }

      this.grid = null;
      this.playerOneMarker = null;
   }

   /**
    * Releases the offscreen Graphics2D when the panel is collected, if one was made.
    */
   protected void finalize() throws Throwable {
      if(this.offscreenGraphics != null) {
         this.offscreenGraphics.dispose();
         this.offscreenGraphics = null;
      }

      super.finalize();
   }

   /**
    * Fills each side from a saved game's piece setups and resumes its turn count. Each side with a
    * setup must already have a Geometry from createSides; sides without a setup are skipped. The
    * hover outline is cleared and the turn timer restarts.
    */
   void loadGame(GameState state) {
      this.gameState = state;

      for(short side = 0; side < state.getHeader().getSideCount(); ++side) {
         PieceSetup setup = state.getPieceSetup(side);
         if(setup != null) {
            // Pieces are added in the order copyPieces returns them, and the board repaints after
            // each side.
            for(Piece piece : (Vector<Piece>)setup.copyPieces()) {
               this.sides[side].addPiece(piece);
            }

            this.repaint();
         }
      }

      // The saved turn count replaces the one startGame set to 0.
      this.turnNumber = state.getHeader().getCurrentTurn();
      this.hoverCell.x = -1;
      this.turnStartTime = System.currentTimeMillis();
   }

   /**
    * The offscreen image is made once, 780x600 with an alpha channel, and reused by later games.
    */
   void startGame(byte boardLayout, byte sides) {
      if(this.offscreenImage == null) {
         this.offscreenImage = new BufferedImage(780, 600, BufferedImage.TYPE_INT_ARGB);
         this.offscreenGraphics = (Graphics2D)this.offscreenImage.getGraphics();
         this.offscreenGraphics.setFont(this.baseFont);
      }

      // Clears the text the shared status updater holds from an earlier game.
      this.statusUpdater.setText(null);
      this.statusUpdater.setOverwrite(true);
      this.gameStartTime = System.currentTimeMillis();
      // Per-game selection, mode and piece state is reset so nothing from a previous game carries
      // over.
      this.hoverCell.x = -1;
      this.selectedCell.x = -1;
      this.myTurn = false;
      this.buyMode = false;
      this.rescueMode = false;
      this.selectedPieceIndex = -1;
      this.enemyPiece = null;
      this.ownPiece = null;
      this.lastPiece = null;
      this.focusPiece = null;

      int index;
      for(index = 0; index < this.recentPieces.length; ++index) {
         this.recentPieces[index] = null;
      }

      for(index = 0; index < this.labelWidths.length; ++index) {
         // Width 100 is used for tab placement until drawSideLabel measures each name.
         this.labelWidths[index] = 100;
      }

      this.turnNumber = 0;
      this.lastStatusTurn = 0;
      this.lastAttackCell = -1;
      this.sideCount = sides;
      this.timeRules = null;

      for(index = 0; index < this.cursorXHistory.length; ++index) {
         // -2 marks an empty history slot: it is negative, so setRotated leaves it alone, and
         // recorded moves use cells inside the board, which are never negative, so an unfilled
         // slot never matches a real move.
         this.cursorXHistory[index] = -2;
         this.pieceXHistory[index] = -2;
         this.cursorYHistory[index] = -2;
         this.pieceYHistory[index] = -2;
      }

      // The grid is rebuilt for the chosen layout on every game.
      this.createGrid(boardLayout);
      this.clearInfoLines();
      this.infoLines[0] = GameRules.getTypeName(this.game.getGameInfo().getGameType());
      Vector names = SetupText.listNames(this.game.getGameInfo().getOptions());
      if(names != null) {
         StringBuilder builder = new StringBuilder();

         for(int nameIndex = 0; nameIndex < names.size(); ++nameIndex) {
            builder.append((String)names.elementAt(nameIndex));
            if(nameIndex < names.size() - 1) {
               builder.append(',');
            }
         }

         this.infoLines[1] = builder.toString();
      }

      this.updateTurnAndTime(true);
      // The time limit rules are keyed by the name of the player on side 0.
      String firstPlayer = this.game.getPlayerName((short)0);
      if(TextUtil.isEmpty(firstPlayer)) {
         this.timeRules = null;
      } else {
         // Rules are loaded by the first player's name; if none load, the game of that name is
         // asked for, so a later load finds them.
         this.timeRules = (GameRules)Page.find(firstPlayer);
         if(this.timeRules == null) {
            this.game.getChatRoom().requestGameInfo(firstPlayer);
         }
      }

      // Watchers get no rescue count.
      if(this.game.getGameInfo().isRescueEnabled() && !this.game.isWatching()) {
         this.showRescuesLeft();
      }

   }

   /**
    * Writes the remaining rescue count to the caption line; does nothing for watchers or before a
    * tracker exists.
    */
   private void showRescuesLeft() {
      if(!this.game.isWatching() && this.rescueTracker != null) {
         this.showCaptionText("Rescues Left: " + this.rescueTracker.getRemaining(), false);
      }

   }

   /**
    * Empties both stored text arrays; the offscreen image keeps the old text until the next render
    * redraws from these.
    */
   void clearInfoLines() {
      int index;
      for(index = 0; index < this.statusLines.length; ++index) {
         this.statusLines[index] = "";
      }

      for(index = 0; index < this.infoLines.length; ++index) {
         this.infoLines[index] = "";
      }

   }

   /**
    * Also moves lastStatusTurn, so a watcher's three-event status clearing counts from this turn.
    */
   void setTurnNumber(short turn) {
      this.turnNumber = turn;
      this.lastStatusTurn = this.turnNumber;
   }

   Grid getGrid() {
      return this.grid;
   }

   boolean isMyTurn() {
      return this.myTurn;
   }

   /**
    * -1 fails the turnStartTime > 0 test in attemptMove, so no time limit applies until
    * setMyTurn(true) starts the timer again.
    */
   void resetTurnTimer() {
      this.turnStartTime = -1L;
   }

   /**
    * Any open prompt is hidden and flagged as dismissed, which beginRescue uses to drop its
    * answer; the flag holds until the next turn change. The turn timer restarts only when the turn
    * becomes this player's.
    */
   void setMyTurn(boolean turn) {
      this.rescueMode = false;
      this.dialogDismissed = false;
      if(this.promptDialog != null && this.promptDialog.isVisible()) {
         this.promptDialog.setVisible(false);
         this.promptDialog = null;
         this.dialogDismissed = true;
      }

      this.myTurn = turn;
      this.repaint();
      if(this.myTurn) {
         this.turnStartTime = System.currentTimeMillis();
      }

   }

   /**
    * Copies the offscreen image to the screen: HIGH_QUALITY and REGULAR_QUALITY stretch it to the
    * component size with bicubic or bilinear interpolation, while OFF draws it at its own 780x600
    * size from the top-left corner. Any other value draws nothing.
    */
   private void drawOffscreen(Graphics graphics) {
      Dimension size = this.getSize();
      RenderQuality quality = this.game.getSettings().getRenderQuality();
      Graphics2D g2 = (Graphics2D)graphics;
      switch(quality) {
         case HIGH_QUALITY:
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.drawImage(this.offscreenImage, 0, 0, size.width, size.height, null);
            break;
         case REGULAR_QUALITY:
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(this.offscreenImage, 0, 0, size.width, size.height, null);
            break;
         case OFF:
            g2.drawImage(this.offscreenImage, 0, 0, null);
            break;
         default:
            break;
      }

   }

   /**
    * Paints each existing side's pieces over whatever the offscreen image already holds; empty
    * side slots are skipped.
    */
   void drawPieces() {
      for(int side = 0; side < this.sideCount; ++side) {
         if(this.sides[side] != null) {
            this.sides[side].paintPieces(this.offscreenGraphics);
         }
      }

   }

   /**
    * Draws a side's player name 5 pixels above the side's origin in a white-to-colour gradient,
    * red for side 0 and blue for any other side, and records its pixel width for drawTurnTab. A
    * null name draws nothing and keeps the old width.
    */
   private void drawSideLabel(short side) {
      int x = this.sides[side].getX();
      int y = this.sides[side].getY();
      this.offscreenGraphics.setColor(Color.white);
      String name = this.game.getPlayerName(side);
      if(name != null) {
         this.labelWidths[side] = this.offscreenGraphics.getFontMetrics().stringWidth(name);
         GradientPaint paint;
         if(side == 0) {
            if(this.sideOnePaint == null) {
               // The gradient spans one text line height above the baseline; since it is cached on
               // first use, it stays at the position where the label was first drawn.
               int top = y - 5 - this.offscreenGraphics.getFontMetrics().getHeight();
               this.sideOnePaint = new GradientPaint(x, top, Color.white, x, y - 5, Color.red);
            }

            paint = this.sideOnePaint;
         } else {
            if(this.sideTwoPaint == null) {
               int top = y - 5 - this.offscreenGraphics.getFontMetrics().getHeight();
               this.sideTwoPaint = new GradientPaint(x, top, Color.white, x, y - 5, Color.blue);
            }

            paint = this.sideTwoPaint;
         }

         this.offscreenGraphics.setPaint(paint);
         this.offscreenGraphics.drawString(name, x, y - 5);
      }

   }

   /**
    * Uses the preview image for the chosen board index and falls back to the default board image
    * when there is none; without a grid nothing changes.
    */
   void updateGridImage() {
      int boardIndex = this.game.getSettings().getBoardIndex();
      Image image = MediaLoader.getStandaloneInstance().getBoardPreview(boardIndex);
      if(this.grid != null) {
         if(image == null) {
            image = MediaLoader.getStandaloneInstance().getBoardImage();
         }

         this.grid.setImage(image);
      }

   }

   /**
    * Rebuilds the whole offscreen image in a fixed back-to-front order: background, each side's
    * base and name, grid, pieces, stored text lines, turn tab, cell outlines, move arrows, then
    * the two corner buttons. Later steps draw over earlier ones, so reordering them changes what
    * is visible. Nothing happens before startGame creates the image.
    */
   private void renderBoard() {
      if(this.offscreenGraphics != null) {
         Font previousFont = this.offscreenGraphics.getFont();
         this.offscreenGraphics.setFont(this.baseFont);
         boolean backgroundDrawn = false;
         int backgroundIndex = this.game.getSettings().getBackgroundIndex();
         if(backgroundIndex >= 0) {
            Image background = MediaLoader.getStandaloneInstance().getBackgroundImage(backgroundIndex);
            if(background != null) {
               Composite previousComposite = this.offscreenGraphics.getComposite();
               // The image is wiped to transparent first, then the background is
               // drawn over it with SrcOver.
               this.offscreenGraphics.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0.0F));
               this.offscreenGraphics.fillRect(0, 0, 780, 600);
               this.offscreenGraphics.setComposite(AlphaComposite.SrcOver);
               this.offscreenGraphics.drawImage(background, 0, 0, null);
               // Restoring the earlier composite keeps CLEAR and SrcOver from applying to the
               // drawing that follows.
               this.offscreenGraphics.setComposite(previousComposite);
               backgroundDrawn = true;
            }
         }

         // Without a usable background image the frame is filled with the panel's background
         // colour, black from the constructor.
         if(!backgroundDrawn) {
            this.offscreenGraphics.setColor(this.getBackground());
            this.offscreenGraphics.fillRect(0, 0, 780, 600);
         }

         for(int side = 0; side < this.sideCount; ++side) {
            if(this.sides[side] != null) {
               this.sides[side].paintBase(this.offscreenGraphics);
               this.drawSideLabel((short)side);
            }
         }

         if(this.grid != null) {
            this.grid.paintGrid(this.offscreenGraphics);
         }

         this.offscreenGraphics.setFont(previousFont);
         this.drawPieces();
         // Each stored line is redrawn with repaintNow false, so redrawing text during a paint
         // asks for no further repaint.
         this.setStatusLineZero(this.statusLines[0], false, false);
         this.setStatusLineOne(this.statusLines[1], false, false);
         this.showFirstLine(this.infoLines[0], false);
         this.showSecondLine(this.infoLines[1], false);
         this.showTurnsText(this.infoLines[2], false);
         this.showTimeText(this.infoLines[3], false);
         this.showCaptionText(this.infoLines[4], false);
         this.updateModeLabel(false);
         this.drawMessage("Controls", 502, 165, 0, false, false, this.baseFont);
         this.drawTurnTab();
         // The black outline covers the red one left on the previous cursor cell, and x is set to
         // -1 so this happens on one render only.
         if(this.selectedCell != null && this.selectedCell.x >= 0) {
            this.drawCellHighlight(this.offscreenGraphics, Color.black, this.selectedCell.x, this.selectedCell.y);
            this.selectedCell.x = -1;
         }

         if(this.hoverCell != null && this.hoverCell.x >= 0) {
            this.drawCellHighlight(this.offscreenGraphics, Color.red, this.hoverCell.x, this.hoverCell.y);
         }

         this.drawMarkers();
         Image rotator = MediaLoader.getStandaloneInstance().getRotatorImage();
         if(rotator != null) {
            // Image.getWidth returns -1 while the size is unknown, which gives 4 here; any value
            // up to 5 is measured again on the next render, and the button is not drawn until
            // then.
            if(this.leftButtonWidth <= 5) {
               this.leftButtonWidth = rotator.getWidth(null) + 5;
               this.leftButtonHeight = rotator.getHeight(null);
            }

            if(this.leftButtonWidth > 5) {
               this.offscreenGraphics.setComposite(AlphaComposite.SrcAtop);
               this.offscreenGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
               // The button's right edge sits 5 pixels left of x 35; mousePressed tests clicks
               // against this same origin on the row centred at y 502.
               this.offscreenGraphics.drawImage(rotator, 35 - this.leftButtonWidth, 487, null);
               this.offscreenGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
         }

         Image configIcon = MediaLoader.getStandaloneInstance().getConfigIcon();
         if(configIcon != null) {
            if(this.rightButtonWidth <= 5) {
               this.rightButtonWidth = configIcon.getWidth(null) + 5;
               this.rightButtonHeight = configIcon.getHeight(null);
            }

            if(this.rightButtonWidth > 5) {
               // The right-hand button is placed the same way against x 165 and has no composite
               // or antialiasing change.
               this.offscreenGraphics.drawImage(configIcon, 165 - this.rightButtonWidth, 487, null);
            }
         }

         // While it is this player's turn, every render repeats the turn message through the
         // game's status.
         if(this.myTurn) {
            this.game.showStatus(Localization.get("ITS_YOUR_TURN"));
         }

      }
   }

   /**
    * super paints the opaque label background first; the board is rebuilt and copied only while
    * the panel is visible.
    */
   public void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      if(this.isVisible()) {
         this.renderBoard();
         this.drawOffscreen(graphics);
      }

   }

   /**
    * Paints both move arrows unless markers are switched off; an arrow not yet made is skipped.
    */
   private void drawMarkers() {
      if(this.showMarkers) {
         if(this.playerOneMarker != null) {
            this.playerOneMarker.paintArrow(this.offscreenGraphics);
         }

         if(this.playerTwoMarker != null) {
            this.playerTwoMarker.paintArrow(this.offscreenGraphics);
         }

      }
   }

   /**
    * The first arrow shows the newest move in history slot 0 and the second the move in
    * lastFrom/lastTo. A watcher updates both; a player updates only the arrow matching ownMove.
    * The second arrow runs from the lastTo cell to the lastFrom cell, because received events
    * start a piece on their to cell.
    */
   private void updateMarkers(boolean ownMove) {
      if((this.game.isWatching() || ownMove) && this.playerOneMarker != null) {
         this.playerOneMarker.setEndpoints(this.pieceXHistory[0], this.pieceYHistory[0], this.cursorXHistory[0], this.cursorYHistory[0]);
      }

      if((this.game.isWatching() || !ownMove) && this.playerTwoMarker != null) {
         this.playerTwoMarker.setEndpoints(this.lastToX, this.lastToY, this.lastFromX, this.lastFromY);
      }

   }

   void rotate() {
      this.setRotated(!this.rotated);
   }

   /**
    * Mirrors the view under game.syncLock, the same lock the coordinate conversions for sent and
    * received moves take, so no conversion sees half a rotation. It resets the grid, mirrors both
    * arrows, clears each side's selection and rotates its pieces, remaps the recorded move
    * history, then repaints; asking for the state already in effect only logs.
    */
   void setRotated(boolean rotate) {
      synchronized(this.game.syncLock) {
         GamePanel.debugLog("ROTATING");
         if(rotate != this.rotated) {
            int index;
            remapHistory: {
               this.rotated = rotate;
               if(this.grid != null) {
                  this.grid.reset();
                  this.grid.setRotated(this.rotated);
               }

               if(this.playerOneMarker != null) {
                  this.playerOneMarker.mirror(this.rotated);
               }

               if(this.playerTwoMarker != null) {
                  this.playerTwoMarker.mirror(this.rotated);
               }

               for(short side = 0; side < this.sideCount; ++side) {
                  if(null != this.sides[side]) {
                     this.sides[side].clearSelection();
                     this.sides[side].rotate(3);
                  }
               }

               index = 0;

               while(true) {
                  if(index >= this.pieceXHistory.length) {
                     break remapHistory;
                  }

                  // Negative entries are empty slots and stay as they are.
                  if(this.pieceXHistory[index] >= 0) {
                     // Axis 1 is passed for row entries and 2 for column entries; flipCoordinate
                     // gives the same result for either.
                     this.pieceXHistory[index] = this.mapCoordinate((byte)1, this.pieceXHistory[index]);
                  }

                  if(this.cursorXHistory[index] >= 0) {
                     this.cursorXHistory[index] = this.mapCoordinate((byte)1, this.cursorXHistory[index]);
                  }

                  if(this.pieceYHistory[index] >= 0) {
                     this.pieceYHistory[index] = this.mapCoordinate((byte)2, this.pieceYHistory[index]);
                  }

                  if(this.cursorYHistory[index] >= 0) {
                     this.cursorYHistory[index] = this.mapCoordinate((byte)2, this.cursorYHistory[index]);
                  }

                  ++index;
               }
            }

            this.repaint();
         }

         GamePanel.debugLog("ROTATING DONE");
      }

   }

   /**
    * Writes a single space to status line zero, which drawText draws, rather than null, which
    * drawText would pass to the game's status without drawing.
    */
   void clearStatus() {
      this.showStatus(" ");
   }

   /**
    * Stores whose turn it is; only watchers redraw the tab and get a turn notice here, because
    * drawTurnTab reads currentPlayer only for watchers.
    */
   void setCurrentPlayer(short player) {
      this.currentPlayer = player;
      if(this.game.isWatching()) {
         this.drawTurnTab();
         this.showNotice("It is now " + this.game.getPlayerName(this.currentPlayer) + "'s turn.", true);
      }

   }

   /**
    * Draws the small triangle beside the name of the side whose turn it is, in a red or blue
    * gradient, red going with side 0's label. The triangle is first drawn into its own transparent
    * image, so its antialiased edges blend onto the board when that image is copied over. Drawn
    * only during a game or while watching.
    */
   private void drawTurnTab() {
      // The tab image is made once at the triangle's bounds and reused for every later tab.
      if(this.tabImage == null) {
         this.tabImage = new BufferedImage(this.tabBounds.width, this.tabBounds.height, BufferedImage.TYPE_INT_ARGB);
      }

      if(this.tabImage != null) {
         GamePhase phase = this.game.getMode();
         if(GamePhase.IN_GAME == phase || GamePhase.WATCHING == phase) {
            Graphics2D tabGraphics = (Graphics2D)this.tabImage.getGraphics();
            tabGraphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            // Clearing the reused image first leaves every pixel outside the triangle transparent.
            tabGraphics.setComposite(AlphaComposite.Clear);
            tabGraphics.fill(new Rectangle2D.Double(0.0D, 0.0D, this.tabBounds.width, this.tabBounds.height));
            Color turnColor;
            if(this.game.isWatching()) {
               turnColor = this.currentPlayer == 0?Color.red:Color.blue;
            } else {
               // A player takes red when it is side 0's move, whether its own or the opponent's.
               // Example: playerIndex 1 with myTurn true gives blue, and playerIndex 0 with myTurn
               // false gives blue too, as it is side 1's move.
               turnColor = this.myTurn && this.game.getPlayerIndex() > 0 || !this.myTurn && 0 == this.game.getPlayerIndex()?Color.blue:Color.red;
            }

            // The tab sits 3 pixels right of the name and 17 pixels above the side's origin, level
            // with the label; this needs Geometry objects for both side 0 and side 1.
            int sideOneX = this.sides[0].getX() + this.labelWidths[0] + 3;
            int sideOneY = this.sides[0].getY() - 14 - 3;
            int sideTwoX = this.sides[1].getX() + this.labelWidths[1] + 3;
            int sideTwoY = this.sides[1].getY() - 14 - 3;
            GradientPaint tabPaint;
            int tabX;
            int tabY;
            if(turnColor == Color.red) {
               tabX = sideOneX;
               tabY = sideOneY;
               if(this.redTabPaint == null) {
                  this.redTabPaint = new GradientPaint(0.0F, 0.0F, turnColor, 0.0F, this.tabBounds.height, Color.white);
               }

               tabPaint = this.redTabPaint;
            } else {
               tabX = sideTwoX;
               tabY = sideTwoY;
               if(this.blueTabPaint == null) {
                  this.blueTabPaint = new GradientPaint(0.0F, 0.0F, turnColor, 0.0F, this.tabBounds.height, Color.white);
               }

               tabPaint = this.blueTabPaint;
            }

            // Src replaces the cleared pixels with the gradient inside the triangle only.
            tabGraphics.setComposite(AlphaComposite.Src);
            tabGraphics.setPaint(tabPaint);
            tabGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            tabGraphics.fill(this.tabShape);
            tabGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            tabGraphics.dispose();
            Composite previousComposite = this.offscreenGraphics.getComposite();
            this.offscreenGraphics.setComposite(AlphaComposite.SrcAtop);
            this.offscreenGraphics.drawImage(this.tabImage, tabX, tabY, this);
            this.offscreenGraphics.setComposite(previousComposite);
         }
      }

   }

   /**
    * Stores the top line and draws it centred at y 18 in the large font; the stored copy lets
    * renderBoard redraw it on every paint.
    */
   void showFirstLine(String text, boolean repaintNow) {
      this.infoLines[0] = text;
      this.drawMessage(text, 18, false, repaintNow, this.largeFont);
   }

   /**
    * The second line is centred at y 28 in the small font.
    */
   void showSecondLine(String text, boolean repaintNow) {
      this.infoLines[1] = text;
      this.drawMessage(text, 28, false, repaintNow, this.smallFont);
   }

   /**
    * The turns line is drawn at y 555 from x 5 with no background wiped.
    */
   void showTurnsText(String text, boolean repaintNow) {
      this.infoLines[2] = text;
      this.drawText(text, 555, 5, 0, false, repaintNow, this.baseFont, Color.white);
   }

   /**
    * A null text is ignored and keeps the previous time line, whereas the other setters store
    * whatever they are given.
    */
   void showTimeText(String text, boolean repaintNow) {
      if(text != null) {
         this.infoLines[3] = text;
         this.drawText(text, 575, 5, 0, false, repaintNow, this.baseFont, Color.white);
      }

   }

   /**
    * Stores the text even when empty but draws only non-empty text, at y 530 from x 5, wiping a 50
    * pixel wide band first.
    */
   void showCaptionText(String text, boolean repaintNow) {
      this.infoLines[4] = text;
      if(!TextUtil.isEmpty(text)) {
         this.drawText(text, 530, 5, 50, false, repaintNow, this.baseFont, Color.white);
      }

   }

   /**
    * Formats elapsed milliseconds as minutes and seconds, each padded to two digits, with an hours
    * field only when hours are non-zero. Example: 65000 gives 01:05; 3725000 gives 3725 s, that is
    * 5 s and 62 min, which becomes 2 min and 1 h, so 1:02:05. Fractions of a second are dropped.
    */
   private String formatTime(long millis) {
      int time = (int)(millis / 1000L);
      int seconds = time % 60;
      time = (time - seconds) / 60;
      int minutes = time % 60;
      time = (time - minutes) / 60;
      int hours = time;
      String text = "";
      if(hours > 0) {
         text = hours + ":";
      }

      if(minutes < 10) {
         text = text + "0";
      }

      text = text + minutes + ":";
      if(seconds < 10) {
         text = text + "0";
      }

      text = text + seconds;
      return text;
   }

   /**
    * Counts time from gameStartTime, so the clock covers the whole game, not the current turn.
    */
   void updateTurnAndTime(boolean repaintNow) {
      this.showTurnsText("Turns: " + this.turnNumber, repaintNow);
      this.showTimeText("Time: " + this.formatTime(System.currentTimeMillis() - this.gameStartTime), repaintNow);
   }

   /**
    * Draws centred white text with no background wiped; a null font means the base font.
    */
   void drawMessage(String text, int y, boolean echo, boolean repaintNow) {
      this.drawMessage(text, y, echo, repaintNow, null);
   }

   void drawMessage(String text, int y, boolean echo, boolean repaintNow, Font font) {
      this.drawText(text, y, -1, 0, echo, repaintNow, font, Color.white);
   }

   /**
    * Takes y before x; a negative x centres the text in the text area.
    */
   void drawMessage(String text, int y, int x, int clearWidth, boolean echo, boolean repaintNow, Font font) {
      this.drawText(text, y, x, clearWidth, echo, repaintNow, font, Color.white);
   }

   /**
    * Paints one line of text straight into the offscreen image; drawText calls it on the event
    * thread. x is the left edge, or centring when negative, and clearWidth is how much black
    * background to fill first: 0 for none, negative for the whole component width.
    */
   final void paintText(String text, int y, int x, int clearWidth, boolean echo, boolean repaintNow, Font font, Color color) {
      // Before the first game there is no offscreen image; renderBoard draws the stored lines later.
      if(this.offscreenGraphics == null) {
         return;
      }

      Font textFont = font != null?font:this.baseFont;
      Font previousFont = this.offscreenGraphics.getFont();
      // The width is measured with the component's font metrics for the chosen font, and decides
      // the centred position.
      int textWidth = this.getFontMetrics(textFont).stringWidth(text);
      int left = x;
      // Example: a text 100 pixels wide centres at 250 + (480 - 100) / 2 = 440; text wider than
      // 480 pixels would start left of 250, so it is held at 250.
      if(x < 0) {
         // centred in the text area, never left of the board edge
         left = Math.max(250, (250 + (this.getTextWidth() - textWidth >> 1)));
      }

      int width = clearWidth;
      if(clearWidth < 0) {
         width = this.getSize().width;
      }

      this.offscreenGraphics.setColor(Color.black);
      // The black band starts at the text's left edge, or at 250 if that lies further left, and
      // runs from one font size above the baseline to half a size below it: a 12 point font at y
      // 564 fills rows 552 to 569.
      this.offscreenGraphics.fillRect(Math.min(left, 250), y - textFont.getSize(), width, textFont.getSize() * 3 / 2);
      this.offscreenGraphics.setFont(textFont);
      this.offscreenGraphics.setColor(color);
      if(text != null) {
         // A drawing error is printed and the font below is still restored.
         try {
            this.offscreenGraphics.drawString(text, left, y);
         } catch (Exception exception) {
            exception.printStackTrace();
         }
      }

      this.offscreenGraphics.setFont(previousFont);
   }

   /**
    * Draws text from any thread: on the event dispatch thread it paints at once, elsewhere it
    * blocks on invokeAndWait with a DeferredRenderTask carrying the same arguments. It then
    * repaints when asked, at once on the event thread or queued otherwise, and with echo also
    * sends the text to the game's status. A null text skips all drawing and goes only to the
    * game's status.
    */
   void drawText(String text, int y, int x, int clearWidth, boolean echo, boolean repaintNow, Font font, Color color) {
      if(text != null) {
         if(SwingUtilities.isEventDispatchThread()) {
            this.paintText(text, y, x, clearWidth, echo, repaintNow, font, color);
         } else {
            try {
               // If invokeAndWait throws, the error is printed and the repaint and echo steps
               // below still run.
               SwingUtilities.invokeAndWait(new DeferredRenderTask(this, text, y, x, clearWidth, echo, repaintNow, font, color));
            } catch (Exception exception) {
               exception.printStackTrace();
            }
         }

         if(repaintNow) {
            if(SwingUtilities.isEventDispatchThread()) {
               this.repaint();
            } else {
               SwingUtilities.invokeLater(new RepaintTask(this));
            }
         }

         if(echo) {
            this.game.showStatus(text);
         }
      } else {
         this.game.showStatus(text);
      }

   }

   /**
    * Width of the text area that starts at x 250, used to centre lines in paintText.
    */
   int getTextWidth() {
      return 480;
   }

   /**
    * showMessage and showStatus both write status line zero with a repaint and no echo.
    */
   void showMessage(String text) {
      this.postStatus(text, false);
   }

   /**
    * Notices go to status line one, at y 585, with a repaint.
    */
   void showNotice(String text, boolean echo) {
      this.setStatusLineOne(text, echo, true);
   }

   /**
    * The text is drawn before it is stored; a null text is stored but only passed to the game's
    * status.
    */
   void setStatusLineOne(String text, boolean echo, boolean repaintNow) {
      this.drawMessage(text, 585, echo, repaintNow);
      this.statusLines[1] = text;
   }

   void showStatus(String text) {
      this.postStatus(text, false);
   }

   void postStatus(String text, boolean echo) {
      this.setStatusLineZero(text, echo, true);
   }

   /**
    * A change of text, tested by identity first and then by equals, records the current turn in
    * lastStatusTurn; a null on either side never counts as a change. The line is redrawn and
    * stored either way.
    */
   void setStatusLineZero(String text, boolean echo, boolean repaintNow) {
      if(text != this.statusLines[0] && text != null && this.statusLines[0] != null && !text.equals(this.statusLines[0])) {
         this.lastStatusTurn = this.turnNumber;
         GamePanel.debugLog("GB: Set turnoflastmw: " + this.lastStatusTurn);
      }

      this.drawMessage(text, 564, echo, repaintNow);
      this.statusLines[0] = text;
   }

   /**
    * Converts between view and board coordinates in both directions; mirroring is its own inverse,
    * so the same call maps outgoing and incoming moves.
    */
   byte mapCoordinate(byte axis, byte value) {
      return flipCoordinate(axis, value, this.rotated);
   }

   // mirrors a board coordinate on the 10x10 board when rotated
   static byte flipCoordinate(byte axis, byte value, boolean flip) {
      // Example: with flip set, 3 becomes 6 and 6 becomes 3, and 0 becomes 9; the axis argument
      // does not affect the result.
      return flip?(byte)(9 - value):value;
   }

   boolean isRotated() {
      return this.rotated;
   }

   public void focusGained(FocusEvent event) {
   }

   public void mouseEntered(MouseEvent event) {
   }

   public void mouseClicked(MouseEvent event) {
   }

   public void mouseExited(MouseEvent event) {
   }

   /**
    * On losing focus during setup or a game, removes the highlight from this player's tray and
    * clears the cursor cell's flag. When setCellFlag reports true and the pointer was not over the
    * tray, the cell is queued for one black outline and the red hover outline is dropped. A tray
    * still marked valid gets its highlight drawn again.
    */
   public void focusLost(FocusEvent event) {
      if(this.game.getMode() == GamePhase.IN_SETUP || this.game.getMode() == GamePhase.IN_GAME) {
         this.sides[this.game.getPlayerIndex()].clearHighlight(this.offscreenGraphics);
         if(this.grid.setCellFlag(this.grid.cursorRow, this.grid.cursorCol, false) && !this.cellValid) {
            this.selectedCell.x = this.grid.cursorRow;
            this.selectedCell.y = this.grid.cursorCol;
            this.hoverCell.x = -1;
         }

         if(this.cellValid) {
            this.sides[this.game.getPlayerIndex()].drawHighlight(0, 0, 2, this.offscreenGraphics);
         }

         this.repaint();
      }

   }

   /**
    * Turns an x pixel in image space into a cell index, with getColumns() used as the board's left
    * pixel edge and cells 49 pixels wide. Integer division rounds toward zero, so up to 48 pixels
    * left of the edge still gives 0; mouseMoved corrects that case.
    */
   private byte pixelToCellX(int x) {
      return (byte)((x - this.grid.getColumns()) / 49);
   }

   /**
    * Same conversion for y, with getRows() as the top pixel edge and cells 50 pixels tall.
    */
   private byte pixelToCellY(int y) {
      return (byte)((y - this.grid.getRows()) / 50);
   }

   /**
    * Outlines one 49 by 50 cell at the same origin the pixel-to-cell conversions use, so an
    * outline lands exactly on the cell they compute.
    */
   private void drawCellHighlight(Graphics graphics, Color color, int cellX, int cellY) {
      graphics.setColor(color);
      graphics.drawRect(cellX * 49 + this.grid.getColumns(), cellY * 50 + this.grid.getRows(), 49, 50);
   }

   /**
    * During setup or a game, updates the tray highlight and moves the grid cursor to the cell
    * under the pointer, queueing the old cursor cell for a black outline and the new one for red.
    * A repaint is requested only when an outline cell actually changed.
    */
   public void mouseMoved(MouseEvent event) {
      if(this.game.getMode() == GamePhase.IN_SETUP || this.game.getMode() == GamePhase.IN_GAME) {
         int x = this.unscaleX(event.getX());
         int y = this.unscaleY(event.getY());
         this.sides[this.game.getPlayerIndex()].clearHighlight(this.offscreenGraphics);
         this.wasCellValid = this.cellValid;
         this.cellValid = this.sides[this.game.getPlayerIndex()].hitTest(x, y, 0, this.offscreenGraphics);
         if(this.wasCellValid != this.cellValid) {
            this.sides[this.game.getPlayerIndex()].drawHighlight(0, 0, 2, this.offscreenGraphics);
         }

         boolean changed = false;
         // Clearing the old cursor cell's flag queues it for erasing, unless it is already the
         // queued cell.
         if(this.grid.setCellFlag(this.grid.cursorRow, this.grid.cursorCol, false) && (this.selectedCell.x != this.grid.cursorRow || this.selectedCell.y != this.grid.cursorCol)) {
            this.selectedCell.x = this.grid.cursorRow;
            this.selectedCell.y = this.grid.cursorCol;
            changed = true;
         }

         // cursorRow comes from the x pixel and cursorCol from the y pixel. Example: with a left
         // edge of 250, x 400 gives (400 - 250) / 49 = 3.
         this.grid.cursorRow = this.pixelToCellX(x);
         this.grid.cursorCol = this.pixelToCellY(y);
         if(x >= this.grid.getColumns() && y >= this.grid.getRows()) {
            if(this.grid.setCellFlag(this.grid.cursorRow, this.grid.cursorCol, true) && (this.hoverCell.x != this.grid.cursorRow || this.hoverCell.y != this.grid.cursorCol)) {
               this.hoverCell.x = this.grid.cursorRow;
               this.hoverCell.y = this.grid.cursorCol;
               changed = true;
            }
         } else {
            // Left of or above the board, the division gave 0 for up to one cell width; stepping
            // back by one makes, say, 10 pixels left of the edge give -1 instead of 0.
            if(x < this.grid.getColumns()) {
               --this.grid.cursorRow;
            }

            if(y < this.grid.getRows()) {
               --this.grid.cursorCol;
            }
         }

         if(changed) {
            this.repaint();
         }
      }

   }

   public void mouseDragged(MouseEvent event) {
      this.dragged = true;
   }

   /**
    * A plain click, with no drag since the last release, inside the board during setup or a game
    * sets the flag on the released cell and outlines the cursor cell in red.
    */
   public void mouseReleased(MouseEvent event) {
      if((this.game.getMode() == GamePhase.IN_SETUP || this.game.getMode() == GamePhase.IN_GAME) && !this.dragged) {
         int x = this.unscaleX(event.getX());
         int y = this.unscaleY(event.getY());
         if(y >= this.grid.getRows() && x >= this.grid.getColumns() && this.grid.setCellFlag(this.pixelToCellX(x), this.pixelToCellY(y), true)) {
            this.hoverCell.x = this.grid.cursorRow;
            this.hoverCell.y = this.grid.cursorCol;
            this.repaint();
         }
      }

      // Any release ends a drag, so the next click is handled again.
      if(this.dragged) {
         this.dragged = false;
      }

   }

   /**
    * Maps a component pixel back to image space: with scaleX 2.0, x 501 gives 250.5, which rounds
    * to 251.
    */
   private int unscaleX(int x) {
      return (int)Math.round(x / this.scaleX);
   }

   private int unscaleY(int y) {
      return (int)Math.round(y / this.scaleY);
   }

   /**
    * Main click handler, ignored in full screen. It tries the two corner buttons first, then
    * refuses the click with a status message and sound 0 while a draw or break request is pending,
    * a break is active, the opponent is disconnected, it is not this player's turn, or a finished
    * setup has been sent. Otherwise a tray click picks a piece and a board click places, rescues,
    * buys, removes, selects or moves, depending on phase and mode.
    */
   public void mousePressed(MouseEvent event) {
      if(!this.game.isFullScreen()) {
         int x = this.unscaleX(event.getX());
         int y = this.unscaleY(event.getY());
         int leftOffset = x - (35 - this.leftButtonWidth);
         // Both buttons are centred on y 502 and hit only when the click is less than the image
         // height away from that row.
         int rowDistance = Math.abs(y - 502);
         // The left hit area starts at the image's left edge and is 70 pixels wider than its
         // measured width, so it also covers the view label drawn at x 35 on the same row.
         // Example: an image 30 wide gives width 35, start 0, and hits for x 0 to 104.
         if(leftOffset >= 0 && leftOffset < 70 + this.leftButtonWidth && rowDistance < this.leftButtonHeight) {
            // Cycles the graveyard view 0, 1, 2, then back to 0.
            int nextMode = (this.game.getGraveyardView() + 1) % 3;
            this.game.applyGraveyardView(nextMode, true);
         } else {
            int rightOffset = x - (165 - this.rightButtonWidth);
            if(rightOffset >= 0 && rightOffset < this.rightButtonWidth && rowDistance < this.rightButtonHeight) {
               // The right button toggles the action panel, which setActionPanel must have set.
               this.actionPanel.setVisible(!this.actionPanel.isVisible());
            } else if(this.game.isDrawPending()) {
               this.showStatus(Localization.get("AWAITING_RESPONSE_TO_DRAW"));
               this.game.playSoundEffect(0);
            } else if(this.game.isOpponentDisconnected()) {
               this.showStatus(Localization.get("GAME_DISCONNECTED_NO_MOVES"));
               this.game.playSoundEffect(0);
            } else if(this.game.isBreakPending()) {
               this.showStatus(Localization.get("AWAITING_RESPONSE_TO_BREAK_REQUEST"));
               this.game.playSoundEffect(0);
            } else if(this.game.isBreakActive()) {
               this.showStatus(Localization.get("IN_BREAK_STATE"));
               this.game.playSoundEffect(0);
            } else if(this.game.getMode() == GamePhase.IN_GAME && !this.myTurn) {
               this.showStatus(Localization.get("ITS_NOT_YOUR_TURN"));
               this.game.playSoundEffect(0);
            } else if(this.game.getMode() == GamePhase.IN_SETUP && this.game.isSetupSent()) {
               // This refusal goes straight to the game's status rather than to the board's status
               // line.
               this.game.showStatus(Localization.get("AWAITING_START_OF_GAME"));
               this.game.playSoundEffect(0);
            } else {
               if(this.game.getMode() == GamePhase.IN_SETUP || this.game.getMode() == GamePhase.IN_GAME) {
                  this.wasCellValid = this.cellValid;
                  // hitTest in mode 1 handles a tray click; sound 6 marks a valid pick during
                  // setup, buying or rescuing, sound 4 a click off the tray, and a valid pick
                  // during a normal move plays no sound.
                  this.cellValid = this.sides[this.game.getPlayerIndex()].hitTest(x, y, 1, this.offscreenGraphics);
                  if(this.cellValid && (this.game.getMode() == GamePhase.IN_SETUP || this.buyMode || this.rescueMode)) {
                     this.game.playSoundEffect(6);
                  } else if(!this.cellValid) {
                     this.game.playSoundEffect(4);
                  }

                  // Board cells are handled only when the click is right of and below the board
                  // edges and setCellFlag reports true; cellValue is then the index of the piece
                  // on the cursor cell, or negative when empty.
                  if(this.grid != null && y >= this.grid.getRows() && x >= this.grid.getColumns() && this.grid.setCellFlag(this.pixelToCellX(x), this.pixelToCellY(y), true)) {
                     byte player = this.game.getPlayerIndex();
                     short cellValue = this.grid.getCellValue(this.grid.cursorRow, this.grid.cursorCol);
                     // Setup, rescue and buy all take the placement path; a normal move during
                     // this player's turn goes to the selection branch below.
                     if(this.game.getMode() == GamePhase.IN_SETUP || this.game.getMode() == GamePhase.IN_GAME && (this.rescueMode || this.buyMode)) {
                        // Placement needs a tray piece selected and the cursor cell inside this
                        // side's area per containsCell. The selected index is used as a rank here:
                        // it is passed to Piece.getRankName and Piece.getPrice.
                        if(this.sides[player].getSelectedIndex() >= 0 && this.sides[player].containsCell(this.grid.cursorRow, this.grid.cursorCol)) {
                           if(this.game.getMode() == GamePhase.IN_SETUP && cellValue < 0) {
                              this.sides[player].placePiece(this.sides[player].getSelectedIndex(), this.grid.cursorRow, this.grid.cursorCol, true);
                              this.showNotice(Piece.getRankName(this.sides[player].getSelectedIndex()) + " placed.", true);
                              // The done-setup prompt is modal. It appears whenever
                              // hasPiecesInTray() is false after a placement, and a Yes
                              // finishes setup.
                              if(!this.sides[player].hasPiecesInTray()) {
                                 YesNoDialog doneDialog = this.actionPanel.showChoice(true, Localization.get("DONESETUP"));
                                 doneDialog.setVisible(true);
                                 if(doneDialog.getResult() == JOptionPane.YES_OPTION) {
                                    this.actionPanel.finishSetup();
                                 }
                              }
                           } else if(this.rescueMode) {
                              if(cellValue >= 0) {
                                 this.showStatus(Localization.get("MUST_PLACE_PIECE_EMPTY"));
                              } else {
                                 // After placement, the rescued piece's index is read back from
                                 // the grid, and the tracker records that piece before
                                 // completeRescue sends it.
                                 this.sides[player].placePiece(this.sides[player].getSelectedIndex(), this.grid.cursorRow, this.grid.cursorCol, true);
                                 byte rescuedIndex = (byte)this.grid.getCellValue(this.grid.cursorRow, this.grid.cursorCol);
                                 this.game.playSoundEffect(1);
                                 this.rescueTracker.recordRescue(this.sides[player].pieces[rescuedIndex], rescuedIndex);
                                 this.completeRescue();
                                 int remaining = this.rescueTracker.getRemaining();
                                 this.showNotice(Piece.getRankName(this.sides[player].getSelectedIndex()) + " rescued.  Rescues remaining: " + remaining, true);
                                 this.showRescuesLeft();
                                 this.sides[player].clearPending();
                                 // A completed rescue ends this player's turn locally.
                                 this.myTurn = false;
                              }
                           } else if(this.buyMode) {
                              // A positive value is a price; a negative one means the rank
                              // cannot be bought.
                              byte cost = Piece.getPrice(this.sides[player].getSelectedIndex());
                              if(cellValue >= 0) {
                                 this.showStatus(Localization.get("MUST_PLACE_PIECE_EMPTY"));
                              } else if(cost > 0 && this.actionPanel.getBalance(player) >= cost) {
                                 this.buyMode = false;
                                 this.sides[player].placePiece(this.sides[player].getSelectedIndex(), this.grid.cursorRow, this.grid.cursorCol, true);
                                 this.game.playSoundEffect(1);
                                 byte boughtIndex = (byte)this.grid.getCellValue(this.grid.cursorRow, this.grid.cursorCol);
                                 byte sentRow;
                                 byte sentColumn;
                                 // Both coordinates are converted under syncLock so a rotation
                                 // cannot fall between the two conversions.
                                 synchronized(this.game.syncLock) {
                                    sentRow = this.mapCoordinate((byte)1, this.grid.cursorRow);
                                    sentColumn = this.mapCoordinate((byte)2, this.grid.cursorCol);
                                 }

                                 this.game.getGameController().sendPurchase(this.game.getPlayerIndex(), boughtIndex, sentRow, sentColumn, this.sides[player].getSelectedIndex(), cost);
                                 this.showNotice(Piece.getRankName(this.sides[player].getSelectedIndex()) + " purchased.  Turn over.", true);
                                 this.sides[player].clearPending();
                                 this.myTurn = false;
                                 this.actionPanel.clearPurchase();
                              } else if(cost < 0) {
                                 this.showNotice(Localization.get("YOU_CANNOT_BUY_THIS_PIECE"), true);
                              } else {
                                 this.showNotice("Sorry, a " + Piece.getRankName(this.sides[player].getSelectedIndex()) + " costs $" + cost + ". Not enough money.", true);
                              }
                           }
                        } else if(cellValue <= -1 || this.game.getMode() != GamePhase.IN_SETUP) {
                           this.game.playSoundEffect(0);
                        }

                        // cellValue was read before any placement above, so the click that placed
                        // a piece never removes it; a setup click on an occupied cell owned by
                        // this player takes that piece back to the tray.
                        if(cellValue > -1 && this.game.getMode() == GamePhase.IN_SETUP && this.getOwner(this.grid.cursorRow, this.grid.cursorCol) == this.game.getPlayerIndex()) {
                           this.sides[player].removePiece(this.grid.cursorRow, this.grid.cursorCol);
                        }
                     } else if(this.myTurn) {
                        // With a piece already chosen, clicking it again deselects it, clicking
                        // another own piece switches to it, and any other cell is a move or attack
                        // attempt.
                        if(this.selectedPieceIndex >= 0) {
                           if(this.getOwner(this.grid.cursorRow, this.grid.cursorCol) == this.game.getPlayerIndex()) {
                              if(cellValue == this.selectedPieceIndex) {
                                 this.postStatus(this.sides[this.game.getPlayerIndex()].pieces[this.selectedPieceIndex] + " " + Localization.get("DEACTIVATED"), true);
                                 this.selectedPieceIndex = -1;
                              } else {
                                 this.activatePiece(cellValue);
                              }
                           } else {
                              this.attemptMove(cellValue, true);
                           }
                        } else {
                           this.activatePiece(cellValue);
                        }
                     }
                  }

                  this.repaint();
               }
            }
         }
      }
   }

   /**
    * Makes the piece on the cursor cell the one to move if this side owns it and its rank may
    * move: ranks below 10 always, 10 only when bombs may move, 11 only when flags may move. A
    * negative index does nothing and returns false; a refused piece shows a message and plays
    * sound 0.
    */
   private boolean activatePiece(short pieceIndex) {
      boolean activated = false;
      if(pieceIndex >= 0) {
         Piece piece = this.sides[this.game.getPlayerIndex()].pieces[pieceIndex];
         if(this.getOwner(this.grid.cursorRow, this.grid.cursorCol) == this.game.getPlayerIndex() && (piece.getRank() < 10 || piece.getRank() == 10 && this.game.getGameInfo().canBombsMove() || piece.getRank() == 11 && this.game.getGameInfo().canFlagsMove())) {
            this.selectedPieceIndex = pieceIndex;
            this.postStatus(this.sides[this.game.getPlayerIndex()].pieces[this.selectedPieceIndex] + " " + Localization.get("ACTIVE_TO_MOVE"), true);
            activated = true;
         } else {
            this.postStatus(Localization.get("YOU_CANT_MOVE_PIECE"), true);
            this.game.playSoundEffect(0);
         }
      }

      return activated;
   }

   /**
    * A piece qualifies only if all of these hold: rescue is enabled, the piece is not off the board,
    * this side occupies its cell but not the given start cell, a piece is in the tray, and the tracker
    * allows it.
    */
   private boolean canRescuePiece(byte row, byte column, Piece piece) {
      return this.game.getGameInfo().isRescueEnabled() && !piece.isOffBoard() && this.sides[this.game.getPlayerIndex()].occupies(piece.getRow(), piece.getColumn()) && !this.sides[this.game.getPlayerIndex()].occupies(row, column) && this.sides[this.game.getPlayerIndex()].hasPiecesInTray() && this.rescueTracker.canRescue(piece);
   }

   /**
    * Shows a modal prompt and keeps it in promptDialog, so setMyTurn can close it if the turn
    * changes while it is open. setMyTurn then sets dialogDismissed, which makes the answer be
    * ignored. Returns true only when the player accepts with Yes.
    */
   private boolean beginRescue(Piece piece) {
      // rescueMode starts false so any answer other than an accepted Yes leaves it off.
      this.rescueMode = false;
      this.repaint();
      YesNoDialog dialog = this.promptDialog = this.actionPanel.showRescueChoice(this.game.getParentFrame(), true, Localization.get("PERFORM_RESCUE"));
      this.showStatus("Rescues Remaining: " + this.rescueTracker.getRemaining());
      // setVisible blocks here until the modal dialog closes, so the result is read only after the
      // player answers.
      dialog.setVisible(true);
      if(dialog.getResult() == JOptionPane.YES_OPTION && !this.dialogDismissed) {
         this.showStatus("Please perform your piece rescue.");
         this.rescueMode = true;
      }

      return this.rescueMode;
   }

   /**
    * Sends the tracker's last rescued piece with its position converted under syncLock, then
    * leaves rescue mode; the tracker must have recorded a rescue first, as mousePressed does just
    * before calling this.
    */
   private void completeRescue() {
      Piece rescued = this.rescueTracker.getLastRescued();
      byte sentRow;
      byte sentColumn;
      synchronized(this.game.syncLock) {
         sentRow = this.mapCoordinate((byte)1, rescued.getRow());
         sentColumn = this.mapCoordinate((byte)2, rescued.getColumn());
      }

      this.game.getGameController().sendRescue(this.game.getPlayerIndex(), this.rescueTracker.getRescuedIndex(), sentRow, sentColumn, rescued.getRank());
      this.rescueMode = false;
   }

   private void setFocusPiece(Piece piece) {
      this.focusPiece = piece;
   }

   /**
    * Remembers the piece from the latest capture-type event: always as lastPiece, and as
    * enemyPiece and focusPiece when it belongs to another side, or as ownPiece when it is this
    * player's.
    */
   private void recordPieceEvent(Piece piece, byte side) {
      this.lastPiece = piece;
      if(side != this.game.getPlayerIndex()) {
         this.enemyPiece = piece;
         this.focusPiece = piece;
      } else if(side == this.game.getPlayerIndex()) {
         this.ownPiece = piece;
      }

   }

   // targetIndex is -1 for an empty cell, otherwise the index of the piece on the target cell
   private boolean attemptMove(short targetIndex, boolean playErrorSound) {
      // Moves the selected piece to the cursor cell and resolves any combat. The move is refused
      // when the turn time is up or isLegalMove rejects it, with a status message and, if asked,
      // sound 0; otherwise the result is sent to the controller, balances change, and afterwards
      // the turn stays only while a rescue is pending. Returns whether the move was made.
      boolean moved;
      boolean timedOut = false;
      // A rules lookup that failed in startGame is tried again on each move.
      if(this.timeRules == null) {
         String firstPlayer = this.game.getPlayerName((short)0);
         if(!TextUtil.isEmpty(firstPlayer)) {
            this.timeRules = (GameRules)Page.find(firstPlayer);
         }
      }

      // Example: with a limit of 90 and a turn started 95000 ms ago, 95 >= 90 and the move is
      // refused; a turnStartTime that is not positive skips the check.
      if(this.timeRules != null && this.turnStartTime > 0L) {
         long elapsedSeconds = (System.currentTimeMillis() - this.turnStartTime) / 1000L;
         if(elapsedSeconds >= this.timeRules.getTimeLimit()) {
            timedOut = true;
         }
      }

      Piece mover = this.sides[this.game.getPlayerIndex()].pieces[this.selectedPieceIndex];
      // isLegalMove also records the move in history when it accepts it, so calling it again for
      // the same move would record it twice.
      if(!timedOut && this.isLegalMove(targetIndex, mover)) {
         mover.markMoved();
         byte fromRow = mover.getRow();
         byte fromColumn = mover.getColumn();
         byte toRow = this.grid.cursorRow;
         byte toColumn = this.grid.cursorCol;
         byte sentFromRow;
         byte sentFromColumn;
         byte sentToRow;
         byte sentToColumn;
         synchronized(this.game.syncLock) {
            sentFromRow = this.mapCoordinate((byte)1, fromRow);
            sentFromColumn = this.mapCoordinate((byte)2, fromColumn);
            sentToRow = this.mapCoordinate((byte)1, toRow);
            sentToColumn = this.mapCoordinate((byte)2, toColumn);
         }

         // fromRow and fromColumn were read before moveSelectedPiece moves the piece onto the
         // cursor cell; the rescue check below still needs them.
         if(targetIndex == -1) {
            this.moveSelectedPiece();
            this.clearStatus();
            this.game.getGameController().sendMove(this.game.getPlayerIndex(), this.selectedPieceIndex, sentFromRow, sentFromColumn, sentToRow, sentToColumn, mover.getRank());
            // The turn is ended here only in games with rescue enabled, and then only when no
            // rescue is pending and no prompt was closed by a turn change.
            if(this.game.getGameInfo().isRescueEnabled()) {
               if(this.canRescuePiece(fromRow, fromColumn, mover) && this.beginRescue(mover)) {
                  this.rescueTracker.markForRescue(mover);
               }

               if(!this.dialogDismissed && !this.rescueMode) {
                  this.game.getGameController().endTurn();
               }
            }
         } else if(targetIndex >= 0) {
            byte enemySide = this.getOwner(this.grid.cursorRow, this.grid.cursorCol);
            if(enemySide == this.game.getPlayerIndex() || enemySide <= -1) {
               return false;
            }

            Piece enemy = this.sides[enemySide].pieces[targetIndex];
            byte enemyRank = enemy.getRank();
            // With the economy off both values are 0, so the balance changes below add nothing.
            byte enemyValue = this.game.getGameInfo().isEconomyEnabled()?enemy.getPointValue():0;
            byte moverValue = this.game.getGameInfo().isEconomyEnabled()?mover.getPointValue():0;
            // The outcome code picks the case: 0 the mover wins and takes the cell, 1 the mover
            // loses, 2 both pieces are removed, 3 the flag-capture message and end of turn.
            switch(mover.getCombatOutcomeAgainst(enemy, this.game.getGameInfo().hasAggression(), this.game.getGameInfo().hasSuperSpy(), this.game.getGameInfo().hasMobility(), this.game.getGameInfo().hasProbabilityKill())) {
               case 0:
                  this.sides[enemySide].removePiece(this.grid.cursorRow, this.grid.cursorCol);
                  this.recordPieceEvent(enemy, enemySide);
                  this.moveSelectedPiece();
                  // A rank 10 target is reported as defused rather than killed.
                  this.showStatus("Your " + mover + " " + (enemyRank == 10?Localization.get("DEFUSED"):Localization.get("KILLED")) + " " + Localization.get("AN_ENEMY") + " " + enemy + ".");
                  this.game.playSoundEffect(2);
                  // The two side arguments after the mover's rank are the defending side and the
                  // losing side, with -1 when both lose, the same pair onMoveReceived reads with
                  // getDefender and getLoser.
                  this.game.getGameController().sendAttack(this.game.getPlayerIndex(), this.selectedPieceIndex, sentFromRow, sentFromColumn, sentToRow, sentToColumn, mover.getRank(), enemySide, enemySide, enemyValue);
                  if(this.game.getGameInfo().isRescueEnabled()) {
                     if(this.canRescuePiece(fromRow, fromColumn, mover) && this.beginRescue(mover)) {
                        this.rescueTracker.markForRescue(mover);
                     }

                     if(!this.dialogDismissed && !this.rescueMode) {
                        this.game.getGameController().endTurn();
                     }
                  }

                  this.actionPanel.adjustBalance(this.game.getPlayerIndex(), enemyValue);
                  if(!this.game.getGameInfo().isHiddenMode()) {
                     mover.reveal();
                     this.sides[this.game.getPlayerIndex()].paintPieces(this.offscreenGraphics);
                  }
                  break;
               case 1:
                  if(!this.game.getGameInfo().isHiddenMode()) {
                     // Records the winning enemy piece as side * 40 + index, so side 1 and index 7
                     // give 47, for highlightSelected and getPieceAt to find.
                     this.lastAttackCell = (short)(enemySide * 40 + targetIndex);
                     this.highlightSelected(true);
                     this.setFocusPiece(this.getPieceAt(this.lastAttackCell));
                  }

                  this.sides[this.game.getPlayerIndex()].retire(mover);
                  if(!this.game.getGameInfo().isHiddenMode()) {
                     enemy.reveal();
                  }

                  // A defender of any rank but 10 is a plain loss; a rank 10 defender is sent as a
                  // bomb hit, which may also remove that piece and blast the cells around it.
                  if(enemyRank != 10) {
                     this.game.playSoundEffect(8);
                     this.showStatus("An enemy " + (this.game.getGameInfo().isHiddenMode()?"":enemy.toString()) + " killed your " + mover + ".");
                     this.game.getGameController().sendAttack(this.game.getPlayerIndex(), this.selectedPieceIndex, sentFromRow, sentFromColumn, sentToRow, sentToColumn, mover.getRank(), enemySide, this.game.getPlayerIndex(), moverValue);
                  } else {
                     if(this.game.getGameInfo().isHiddenMode()) {
                        this.game.playSoundEffect(8);
                        this.showStatus("An enemy killed your " + mover + ".");
                     } else {
                        this.game.playSoundEffect(5);
                        this.showStatus("Your " + mover + " stepped on a bomb!");
                     }

                     this.game.getGameController().sendBombHit(this.game.getPlayerIndex(), this.selectedPieceIndex, sentFromRow, sentFromColumn, sentToRow, sentToColumn, mover.getRank(), enemySide, this.game.getPlayerIndex(), moverValue);
                     if(this.game.getGameInfo().isBombRemovedOnHit()) {
                        // The bomb's cell is toRow and toColumn, read before the move was
                        // resolved.
                        this.recordPieceEvent(this.sides[enemySide].removePiece(toRow, toColumn), enemySide);
                        this.actionPanel.adjustBalance(this.game.getPlayerIndex(), enemyValue);
                        this.game.getGameController().sendRemoval(enemySide, sentToRow, sentToColumn, enemyRank, this.game.getPlayerIndex(), enemyValue);
                     }

                     if(this.game.getGameInfo().isBlastEnabled()) {
                        // notify is true here, so each blasted piece's removal is sent; the
                        // receiving side blasts the same cells with notify false.
                        this.blastNeighbours(toRow, toColumn, this.game.getPlayerIndex(), true);
                     }
                  }

                  // The defending side gains the mover's value in every case where the mover
                  // loses.
                  this.actionPanel.adjustBalance(enemySide, moverValue);
                  break;
               case 2:
                  this.sides[this.game.getPlayerIndex()].retire(mover);
                  this.recordPieceEvent(this.sides[enemySide].removePiece(toRow, toColumn), enemySide);
                  this.game.playSoundEffect(7);
                  this.game.getGameController().sendAttack(this.game.getPlayerIndex(), this.selectedPieceIndex, sentFromRow, sentFromColumn, sentToRow, sentToColumn, mover.getRank(), enemySide, -1, enemyValue);
                  this.actionPanel.adjustBalance(this.game.getPlayerIndex(), enemyValue);
                  this.actionPanel.adjustBalance(enemySide, moverValue);
                  this.showStatus(Localization.get("MUTUAL_DESTRUCTION") + " " + mover + " " + Localization.get("KILLED"));
                  break;
               case 3:
                  this.showStatus(Localization.get("YOU_CAPTURED_ENEMY_FLAG"));
                  this.recordPieceEvent(this.sides[enemySide].removePiece(toRow, toColumn), enemySide);
                  this.moveSelectedPiece();
                  this.game.playSoundEffect(2);
                  // The defending side is also the losing side here, as in case 0.
                  this.game.getGameController().sendAttack(this.game.getPlayerIndex(), this.selectedPieceIndex, sentFromRow, sentFromColumn, sentToRow, sentToColumn, mover.getRank(), enemySide, enemySide, enemyValue);
                  if(this.game.getGameInfo().isRescueEnabled()) {
                     this.game.getGameController().endTurn();
                  }

                  this.actionPanel.adjustBalance(this.game.getPlayerIndex(), enemyValue);
                  // markTurnOver runs for every flag capture, with or without rescue.
                  this.game.markTurnOver();
                  break;
               default:
                  break;
            }
         }

         // ownMove true updates only this player's arrow, from history slot 0.
         this.updateMarkers(true);
         // The turn stays with this player only while a rescue is pending.
         this.myTurn = this.rescueMode;
         this.selectedPieceIndex = -1;
         this.actionPanel.setTurn(this.myTurn);
         moved = true;
      } else {
         if(timedOut) {
            this.postStatus(Localization.get("TIMEOUT_LOST_YOUR_TURN"), true);
         } else {
            this.postStatus(Localization.get("ILLEGAL_MOVE"), true);
         }

         if(playErrorSound) {
            this.game.playSoundEffect(0);
         }

         moved = false;
      }

      return moved;
   }

   /**
    * Empties the selected piece's old cell, moves the piece to the cursor cell and writes its
    * index there, repaints, and ends this player's turn locally. Callers remove any defender
    * first, since the target cell's value is overwritten.
    */
   private void moveSelectedPiece() {
      Piece piece = this.sides[this.game.getPlayerIndex()].pieces[this.selectedPieceIndex];
      this.grid.setCellValue(piece.getRow(), piece.getColumn(), (short)-1);
      piece.setRow(this.grid.cursorRow);
      piece.setColumn(this.grid.cursorCol);
      this.grid.setCellValue(piece.getRow(), piece.getColumn(), this.selectedPieceIndex);
      this.sides[this.game.getPlayerIndex()].paintPieces(this.offscreenGraphics);
      this.repaint();
      this.myTurn = false;
   }

   /**
    * The grid stores only a piece index, which each side numbers separately, so the owner is the
    * side whose piece with that index sits on this cell. Example: index 3 on (4,5), with side 0's
    * piece 3 at (6,2) and side 1's at (4,5), gives side 1. An empty cell gives -1.
    */
   private byte getOwner(byte row, byte column) {
      byte owner = -1;
      short pieceIndex = this.grid.getCellValue(row, column);
      if(pieceIndex >= 0) {
         for(byte side = 0; side < this.sideCount; ++side) {
            if(this.sides[side].pieces[pieceIndex].getRow() == row && this.sides[side].pieces[pieceIndex].getColumn() == column) {
               owner = side;
               break;
            }
         }
      }

      return owner;
   }

   /**
    * True when history slots first and second hold the same start and end cell.
    */
   private boolean sameMoveAt(int first, int second) {
      return this.samePosition(this.pieceXHistory[first], this.cursorXHistory[first], this.pieceYHistory[first], this.cursorYHistory[first], this.pieceXHistory[second], this.cursorXHistory[second], this.pieceYHistory[second], this.cursorYHistory[second]);
   }

   /**
    * Inclusive at both ends: 2 lies within 2 to 6.
    */
   private boolean inRange(byte value, byte min, byte max) {
      return value <= max && value >= min;
   }

   /**
    * True when the move in the given history slot changed row but not column.
    */
   private boolean movedHorizontally(int index) {
      return this.isHorizontalMove(this.pieceXHistory[index], this.cursorXHistory[index], this.pieceYHistory[index], this.cursorYHistory[index]);
   }

   /**
    * cursorRow comes from the x pixel, so a change of row with the same column is a move along the
    * screen's x axis.
    */
   private boolean isHorizontalMove(byte fromRow, byte toRow, byte fromColumn, byte toColumn) {
      return fromRow != toRow && fromColumn == toColumn;
   }

   /**
    * True when the history slot holds exactly the given start and end cell.
    */
   private boolean isHistoryPosition(int index, byte fromRow, byte toRow, byte fromColumn, byte toColumn) {
      return this.samePosition(this.pieceXHistory[index], this.cursorXHistory[index], this.pieceYHistory[index], this.cursorYHistory[index], fromRow, toRow, fromColumn, toColumn);
   }

   private boolean samePosition(byte fromRowA, byte toRowA, byte fromColumnA, byte toColumnA, byte fromRowB, byte toRowB, byte fromColumnB, byte toColumnB) {
      return fromRowA == fromRowB && toRowA == toRowB && fromColumnA == fromColumnB && toColumnA == toColumnB;
   }

   /**
    * Refuses a sixth move in a row by one piece that repeats an alternating pattern. All five
    * history slots must hold this piece; then slots 0, 2 and 4 must match, slots 1 and 3 must
    * match, and the proposed move must equal slot 1, so moves A, B, A, B, A followed by B are
    * refused. Rank 8 gets a wider test below. A refusal shows a notice and sleeps the calling
    * thread for 750 ms.
    */
   private boolean isBackAndForth(Piece piece, byte row, byte column) {
      boolean backAndForth = false;
      boolean samePiece = true;

      for(int index = 0; index < this.recentPieces.length && samePiece; ++index) {
         // Pieces are compared by identity, and an empty slot holds null, so fewer than five
         // recorded moves never match.
         if(piece != this.recentPieces[index]) {
            samePiece = false;
         }
      }

      if(samePiece) {
         if(this.sameMoveAt(1, 3) && this.sameMoveAt(0, 2) && this.sameMoveAt(2, 4) && this.isHistoryPosition(1, piece.getRow(), row, piece.getColumn(), column)) {
            backAndForth = true;
         } else if(piece.getRank() == 8) {
            boolean consistent = true;
            boolean horizontal = false;

            for(int index = 0; index < this.recentPieces.length && consistent; ++index) {
               if(index == 0) {
                  horizontal = this.movedHorizontally(index);
               } else {
                  consistent = horizontal == this.movedHorizontally(index);
               }
            }

            if(consistent && this.isHorizontalMove(piece.getRow(), row, piece.getColumn(), column) == horizontal && this.sameMoveAt(1, 3) && this.sameMoveAt(0, 2) && this.isHistoryPosition(1, piece.getRow(), row, piece.getColumn(), column)) {
               byte minRow = (byte)Math.min(this.cursorXHistory[4], this.pieceXHistory[4]);
               byte maxRow = (byte)Math.max(this.cursorXHistory[4], this.pieceXHistory[4]);
               byte minColumn = (byte)Math.min(this.cursorYHistory[4], this.pieceYHistory[4]);
               byte maxColumn = (byte)Math.max(this.cursorYHistory[4], this.pieceYHistory[4]);
               if(this.inRange(row, minRow, maxRow) && this.inRange(column, minColumn, maxColumn)) {
                  backAndForth = true;
               }
            }
         }
      }

      if(backAndForth) {
         this.showNotice(Localization.get("ILLEGAL_BACK_AND_FORTH"), true);

         try {
            Thread.sleep(750L);
         } catch (InterruptedException exception) {
            System.out.println(exception);
         }
      }

      return backAndForth;
   }

   /**
    * Checks the cells between the piece and the cursor along the column index, in the piece's row.
    * With long attacks allowed the target cell is left out, so the move may end on an occupied
    * cell; otherwise the target is checked too and must be empty. Example: piece at column 7,
    * cursor at 3: columns 4 to 6 with long attacks, 3 to 6 without.
    */
   protected boolean isBlockedVertically(Piece piece) {
      boolean blocked = false;
      byte start;
      byte end;
      if(piece.getColumn() > this.grid.cursorCol) {
         start = (byte)(this.game.getGameInfo().isLongAttackAllowed()?this.grid.cursorCol + 1:this.grid.cursorCol);
         end = (byte)(piece.getColumn() - 1);
      } else {
         start = (byte)(piece.getColumn() + 1);
         end = (byte)(this.game.getGameInfo().isLongAttackAllowed()?this.grid.cursorCol - 1:this.grid.cursorCol);
      }

      for(byte column = start; column <= end && !blocked; ++column) {
         if(this.grid.getCellValue(piece.getRow(), column) != -1) {
            blocked = true;
         }
      }

      return blocked;
   }

   /**
    * Same check along the row index, in the piece's column, with the same rule for the target
    * cell.
    */
   protected boolean isBlockedHorizontally(Piece piece) {
      boolean blocked = false;
      byte start;
      byte end;
      if(piece.getRow() > this.grid.cursorRow) {
         start = (byte)(this.game.getGameInfo().isLongAttackAllowed()?this.grid.cursorRow + 1:this.grid.cursorRow);
         end = (byte)(piece.getRow() - 1);
      } else {
         start = (byte)(piece.getRow() + 1);
         end = (byte)(this.game.getGameInfo().isLongAttackAllowed()?this.grid.cursorRow - 1:this.grid.cursorRow);
      }

      for(byte row = start; row <= end && !blocked; ++row) {
         if(this.grid.getCellValue(row, piece.getColumn()) != -1) {
            blocked = true;
         }
      }

      return blocked;
   }

   /**
    * Decides whether the selected piece may go to the cursor cell, and records the move in history
    * when it may. A target index of -2 and any back-and-forth repeat are refused first. Moves
    * within one cell each way use the short rules; longer moves need a straight line with a clear
    * path.
    */
   protected boolean isLegalMove(int targetIndex, Piece piece) {
      boolean legal = false;
      if(-2 != targetIndex && !this.isBackAndForth(piece, this.grid.cursorRow, this.grid.cursorCol)) {
         int rowDistance = Math.abs(this.grid.cursorRow - piece.getRow());
         int columnDistance = Math.abs(this.grid.cursorCol - piece.getColumn());
         // Longer moves skip the short rules only when isScoutRunEnabled() is true or the rank is
         // 8; in every other case a move of more than one cell fails them.
         if(!this.game.getGameInfo().isScoutRunEnabled() && piece.getRank() != 8 || rowDistance <= 1 && columnDistance <= 1) {
            // A rank 11 piece, when flags may move, may step one cell only onto an empty cell, so
            // it never attacks.
            if(this.game.getGameInfo().canFlagsMove() && piece.getRank() == 11 && rowDistance + columnDistance == 1) {
               legal = targetIndex == -1;
            } else if(this.game.getGameInfo().hasMobility() && piece.getRank() == 4 && 2 == rowDistance + columnDistance) {
               boolean blocked;
               if(2 == rowDistance && 0 == columnDistance) {
                  blocked = this.isBlockedHorizontally(piece);
               } else if(2 == columnDistance && 0 == rowDistance) {
                  blocked = this.isBlockedVertically(piece);
               } else {
                  // A one-by-one diagonal move is blocked only when both cells beside its path,
                  // (cursorRow, piece column) and (piece row, cursorCol), are occupied.
                  blocked = -1 != this.grid.getCellValue(this.grid.cursorRow, piece.getColumn()) && -1 != this.grid.getCellValue(piece.getRow(), this.grid.cursorCol);
               }

               legal = !blocked;
            } else {
               // Example: from (4,4), the cells (4,5) and (5,4) are legal and (5,5) is not,
               // outside the rank 4 rule.
               legal = rowDistance == 1 && columnDistance == 0 || columnDistance == 1 && rowDistance == 0;
            }
         } else if(rowDistance > 0 && columnDistance == 0 || rowDistance == 0 && columnDistance > 0) {
            // rowDistance 0 means the move runs along the column index, so isBlockedVertically
            // checks it.
            legal = rowDistance == 0?!this.isBlockedVertically(piece):!this.isBlockedHorizontally(piece);
         }

         // Only accepted moves reach the history, so isBackAndForth sees moves that were actually
         // made.
         if(legal) {
            this.recordHistory(piece);
         }
      }

      return legal;
   }

   /**
    * Shifts each of the five history arrays one slot toward the end, dropping the oldest, and puts
    * this move in slot 0: the piece, its current cell as start and the cursor cell as end. It must
    * run before the piece is moved, since it reads the piece's current row and column.
    */
   protected void recordHistory(Piece piece) {
      int index;
      for(index = this.recentPieces.length - 1; index > 0; --index) {
         this.recentPieces[index] = this.recentPieces[index - 1];
      }

      this.recentPieces[0] = piece;

      for(index = this.pieceXHistory.length - 1; index > 0; --index) {
         this.pieceXHistory[index] = this.pieceXHistory[index - 1];
      }

      this.pieceXHistory[0] = piece.getRow();

      for(index = this.pieceYHistory.length - 1; index > 0; --index) {
         this.pieceYHistory[index] = this.pieceYHistory[index - 1];
      }

      this.pieceYHistory[0] = piece.getColumn();

      for(index = this.cursorXHistory.length - 1; index > 0; --index) {
         this.cursorXHistory[index] = this.cursorXHistory[index - 1];
      }

      this.cursorXHistory[0] = this.grid.cursorRow;

      for(index = this.cursorYHistory.length - 1; index > 0; --index) {
         this.cursorYHistory[index] = this.cursorYHistory[index - 1];
      }

      this.cursorYHistory[0] = this.grid.cursorCol;
   }

   /**
    * Applies a purchase event: another player's bought piece is placed at the converted cell, and
    * the buyer's balance drops by the cost.
    */
   void onPurchase(MoveEvent event) {
      if(event.getPlayer() != this.game.getPlayerIndex()) {
         synchronized(this.game.syncLock) {
            this.updatePiece(event.getPlayer(), event.getRank(), this.mapCoordinate((byte)1, event.getToX()), this.mapCoordinate((byte)2, event.getToY()), true);
         }

         this.game.playSoundEffect(1);
      }

      // This runs for every purchase, this player's own included, because the local buy path in
      // mousePressed does not charge the balance.
      this.actionPanel.adjustBalance(event.getPlayer(), 0 - event.getCost());
      this.showStatus("A " + Piece.getRankName(event.getRank()) + " has been purchased.");
   }

   /**
    * Another player's rescued piece is placed at the converted cell; a rescue changes no balance.
    */
   void onRescue(MoveEvent event) {
      if(event.getPlayer() != this.game.getPlayerIndex()) {
         synchronized(this.game.syncLock) {
            this.updatePiece(event.getPlayer(), event.getRank(), this.mapCoordinate((byte)1, event.getToX()), this.mapCoordinate((byte)2, event.getToY()), true);
         }

         this.game.playSoundEffect(1);
      }

      this.showStatus("A " + Piece.getRankName(event.getRank()) + " has been rescued.");
   }

   /**
    * Applies a move or combat event from the controller to the local board. In these events the
    * piece is found on the getToX/getToY cell and ends on the getFromX/getFromY cell, both passed
    * through mapCoordinate under syncLock. Board, sound, balance and status changes happen only
    * for events from another side.
    */
   void onMoveReceived(MoveEvent event) {
      ++this.turnNumber;
      // Every received event counts as a turn, and each 60th one (60, 120, ...) calls
      // collectGarbage.
      if(0 == this.turnNumber % 60) {
         this.game.collectGarbage();
      }

      Piece mover = null;
      Piece defender = null;
      Piece reportedPiece = null;
      String message = null;
      if(Debug.active) {
         GamePanel.debugLog(event.toString());
      }

      synchronized(this.game.syncLock) {
         GamePanel.debugLog("MOVE PIECE");
         byte fromX = this.mapCoordinate((byte)1, event.getFromX());
         byte fromY = this.mapCoordinate((byte)2, event.getFromY());
         byte toX = this.mapCoordinate((byte)1, event.getToX());
         byte toY = this.mapCoordinate((byte)2, event.getToY());
         short pieceIndex;
         // A player's own events carry the piece index; for any other event it is read from the
         // grid at the piece's starting cell.
         if(!this.game.isWatching() && event.getPlayer() == this.game.getPlayerIndex()) {
            pieceIndex = event.getPieceId();
         } else {
            pieceIndex = this.grid.getCellValue(toX, toY);
         }

         if(pieceIndex >= 0) {
            mover = this.sides[event.getPlayer()].pieces[pieceIndex];
            GamePanel.debugLog("Piece ID: " + pieceIndex);
            // The event is given the found index so later steps can read it with getPieceId.
            event.setPieceId((byte)pieceIndex);
         } else {
            GamePanel.debugLog("unknown piece at " + toX + "," + toY);
            GamePanel.debugLog("derived id: " + pieceIndex + "   plnum: " + event.getPlayer());
         }

         if(this.game.isWatching()) {
            // Example: a status that last changed at turn 10 is replaced by an empty message from
            // turn 13 on; before that, message stays null.
            if(this.turnNumber >= this.lastStatusTurn + 3) {
               message = "";
            }

            if(77 == event.getKind()) {
               this.game.playSoundEffect(6);
            }
         }

         switch(event.getKind()) {
            case 74:
            case 75:
               // For kinds 74 and 75 the defender is the piece on the end cell, and reportedPiece
               // becomes the loser's piece, or the mover when both lose (loser -1).
               short defenderIndex = this.grid.getCellValue(fromX, fromY);
               if(defenderIndex >= 0) {
                  defender = this.sides[event.getDefender()].pieces[defenderIndex];
               }

               if(event.getDefender() == event.getLoser()) {
                  reportedPiece = defender;
               } else if(event.getPlayer() == event.getLoser()) {
                  reportedPiece = mover;
               } else if(event.getLoser() == -1) {
                  reportedPiece = mover;
               }
               break;
            default:
               break;
         }

         mover.markMoved();
         // A watcher keeps side 0's moves in the history arrays for the first arrow, storing the
         // end cell as the cursor cell.
         if(this.game.isWatching() && event.getPlayer() == 0) {
            this.recordHistory(mover);
            this.cursorXHistory[0] = fromX;
            this.cursorYHistory[0] = fromY;
         }

         // Side 1's moves while watching, and every event while playing, fill lastFrom/lastTo for
         // the second arrow.
         if(!this.game.isWatching() || this.game.isWatching() && event.getPlayer() == 1) {
            this.lastToX = toX;
            this.lastToY = toY;
            this.lastFromX = fromX;
            this.lastFromY = fromY;
         }

         if(this.game.isWatching()) {
            this.updateMarkers(true);
         }

         if(event.getPlayer() != this.game.getPlayerIndex()) {
            if(this.lastAttackCell >= 0) {
               this.lastAttackCell = -1;
            }

            // targetIndex is the index of the piece on the end cell, the defender's, read before
            // any removal.
            short targetIndex = this.grid.getCellValue(fromX, fromY);
            switch(event.getKind()) {
               // Kind 74 is handled as a bomb hit: the mover is removed, the defender gains the
               // cost under the economy, the bomb is removed or revealed, and with blasts on the
               // neighbouring movable pieces go without notifications, which the attacking side
               // sends.
               case 74:
                  this.game.playSoundEffect(5);
                  if(this.game.isWatching()) {
                     message = this.game.getPlayerName(event.getLoser()) + "'s" + " " + reportedPiece + " " + Localization.get("WAS_BLOWN_UP");
                  } else {
                     message = Localization.get("AN_ENEMY") + " " + this.sides[event.getPlayer()].pieces[event.getPieceId()] + " " + Localization.get("WAS_BLOWN_UP");
                  }

                  if(this.game.getGameInfo().isEconomyEnabled()) {
                     this.actionPanel.adjustBalance(event.getDefender(), event.getCost());
                  }

                  // With bomb removal on, the attacker's side also gains the cost and the bomb's
                  // cell is emptied.
                  this.recordPieceEvent(this.sides[event.getPlayer()].removePiece(toX, toY), event.getPlayer());
                  if(this.game.getGameInfo().isBombRemovedOnHit()) {
                     this.actionPanel.adjustBalance(event.getPlayer(), event.getCost());
                     this.recordPieceEvent(this.sides[event.getDefender()].removePiece(fromX, fromY), event.getDefender());
                     this.grid.setCellValue(fromX, fromY, (short)-1);
                  } else if(!this.game.getGameInfo().isHiddenMode()) {
                     this.sides[event.getDefender()].pieces[targetIndex].reveal();
                  }

                  if(this.game.getGameInfo().isBlastEnabled()) {
                     this.blastNeighbours(fromX, fromY, event.getPlayer(), false);
                  }

                  this.grid.setCellValue(toX, toY, (short)-1);
                  break;
               // Kind 75 is an attack: sounds and a message come first when this player lost, then
               // one of three results by loser: the attacker lost, both lost (-1), or the defender
               // lost and the attacker takes its cell.
               case 75:
                  this.game.playSoundEffect(11);
                  if(event.getLoser() != -1 && event.getLoser() == this.game.getPlayerIndex()) {
                     this.game.playSoundEffect(7);
                     if(!this.game.getGameInfo().isHiddenMode()) {
                        this.lastAttackCell = (short)(event.getPlayer() * 40 + event.getPieceId());
                        this.setFocusPiece(this.getPieceAt(this.lastAttackCell));
                        message = Localization.get("AN_ENEMY") + " " + mover + " " + Localization.get("KILLED_YOUR") + " " + reportedPiece + ".";
                     } else {
                        message = Localization.get("AN_ENEMY") + " " + Localization.get("KILLED_YOUR") + " " + reportedPiece + ".";
                     }

                     // When this player wins a defence with a rank 11 piece, and is not watching,
                     // the turn is marked over and the flag reported taken.
                     if(11 == this.sides[this.game.getPlayerIndex()].pieces[targetIndex].getRank() && !this.game.isWatching()) {
                        // Reached only when this player is the loser and its piece on the attacked
                        // cell has rank 11, and never for a watcher.
                        this.game.markTurnOver();
                        this.game.getGameController().sendFlagTaken();
                     }
                  }

                  // The attacker lost: it is removed from its start cell and the defender is
                  // revealed unless pieces stay hidden.
                  if(event.getLoser() == event.getPlayer()) {
                     this.recordPieceEvent(this.sides[event.getLoser()].removePiece(toX, toY), event.getLoser());
                     Piece defending = this.sides[event.getDefender()].pieces[targetIndex];
                     if(!this.game.getGameInfo().isHiddenMode()) {
                        defending.reveal();
                     }

                     if(event.getDefender() != this.game.getPlayerIndex()) {
                        message = this.game.getPlayerName(event.getLoser()) + " " + "lost a" + " " + reportedPiece;
                     } else {
                        message = Localization.get("YOUR") + " " + defending + " " + Localization.get("KILLED") + " " + Localization.get("AN_ENEMY") + " " + reportedPiece;
                     }

                     if(this.game.getGameInfo().isEconomyEnabled()) {
                        this.actionPanel.adjustBalance(event.getDefender(), event.getCost());
                     }
                  } else if(event.getLoser() == -1) {
                     if(event.getDefender() == this.game.getPlayerIndex()) {
                        message = Localization.get("MUTUAL_DESTRUCTION") + " " + this.sides[this.game.getPlayerIndex()].pieces[targetIndex] + " " + Localization.get("KILLED");
                     } else if(this.game.isWatching()) {
                        message = Localization.get("MUTUAL_DESTRUCTION") + " " + mover + " " + Localization.get("KILLED");
                     }

                     if(this.game.getGameInfo().isEconomyEnabled()) {
                        this.actionPanel.adjustBalance(event.getPlayer(), event.getCost());
                        this.actionPanel.adjustBalance(event.getDefender(), event.getCost());
                     }

                     this.sides[event.getPlayer()].removePiece(toX, toY);
                     this.recordPieceEvent(this.sides[event.getDefender()].removePiece(fromX, fromY), event.getDefender());
                  } else {
                     // The defender lost: it is removed and the attacker's side gains the cost
                     // under the economy.
                     this.recordPieceEvent(this.sides[event.getLoser()].removePiece(fromX, fromY), event.getLoser());
                     if(this.game.getGameInfo().isEconomyEnabled()) {
                        this.actionPanel.adjustBalance(event.getPlayer(), event.getCost());
                     }

                     if(this.game.isWatching()) {
                        message = this.game.getPlayerName(event.getLoser()) + " " + "lost a" + " " + reportedPiece;
                     }

                     // The attacker moves onto the defender's cell and its index is written there.
                     this.grid.setCellValue(toX, toY, (short)-1);
                     mover.setRow(fromX);
                     mover.setColumn(fromY);
                     if(!this.game.getGameInfo().isHiddenMode()) {
                        mover.reveal();
                     }

                     this.grid.setCellValue(fromX, fromY, event.getPieceId());
                  }
                  break;
               // Kind 77 is a plain move: the start cell is emptied and the piece's index written
               // on the end cell.
               case 77:
                  this.grid.setCellValue(toX, toY, (short)-1);
                  mover.setRow(fromX);
                  mover.setColumn(fromY);
                  this.grid.setCellValue(fromX, fromY, event.getPieceId());
                  break;
               default:
                  break;
            }

            // Updates the opponent's arrow and the turn and time lines.
            this.updateMarkers(false);
            this.updateTurnAndTime(false);
            boolean keepStatus = false;
            if(this.game.getSettings().isShowingHints() && this.game.isWatching() && this.game.getGraveyardView() != 1) {
               switch(event.getKind()) {
                  case 74:
                  case 75:
                     if(reportedPiece != null && reportedPiece.getRank() != 11) {
                     }
                     break;
                  default:
                     break;
               }
            }

            // The status is posted to the event thread instead of drawn here, while syncLock is
            // still held.
            this.queueStatus(message, !keepStatus);
         }

         GamePanel.debugLog("MOVE PIECE DONE");
      }

   }

   /**
    * The same StatusUpdater object is reused, so a second call made before the first has run
    * replaces the text it will show.
    */
   private void queueStatus(String text, boolean overwrite) {
      this.statusUpdater.setOverwrite(overwrite);
      this.statusUpdater.setText(text);
      SwingUtilities.invokeLater(this.statusUpdater);
   }

   /**
    * Applies to all four side slots, not only the first sideCount.
    */
   void setPiecesVisible(boolean visible) {
      for(int side = 0; side < this.sides.length; ++side) {
         if(this.sides[side] != null) {
            this.sides[side].setVisible(visible);
         }
      }

      this.repaint();
   }

   void setPiecesHighlighted(boolean highlighted) {
      for(int side = 0; side < this.sides.length; ++side) {
         if(this.sides[side] != null) {
            this.sides[side].setHighlighted(highlighted);
         }
      }

      this.repaint();
   }

   /**
    * Decodes side * 40 + index: 47 gives side 1 and index 7. -1 would divide to side 0, so
    * negative codes are excluded by the explicit check, and missing sides give null.
    */
   private Piece getPieceAt(short encodedCell) {
      Piece piece = null;
      byte side = (byte)(encodedCell / 40);
      short pieceIndex = (short)(encodedCell - side * 40);
      if(encodedCell >= 0 && side >= 0 && side < this.sides.length && this.sides[side] != null) {
         piece = this.sides[side].pieceAt(pieceIndex);
      }

      return piece;
   }

   /**
    * Uses the same side * 40 + index decoding; a negative lastAttackCell or a missing side does
    * nothing.
    */
   void highlightSelected(boolean highlight) {
      byte side = (byte)(this.lastAttackCell / 40);
      short pieceIndex = (short)(this.lastAttackCell - side * 40);
      if(this.lastAttackCell >= 0 && this.sides[side] != null) {
         this.sides[side].setHighlight(highlight, pieceIndex, this.offscreenGraphics);
         this.repaint();
      }

   }

   /**
    * The rank is handed to placePiece, the same call the local placement paths use with the tray
    * selection.
    */
   void updatePiece(byte side, byte rank, byte row, byte column, boolean redraw) {
      this.sides[side].placePiece(rank, row, column, redraw);
      this.repaint();
   }

   /**
    * A rank counts when the side's originalCounts entry differs from its currentCount and the
    * rules let that rank move: below 10 always, 10 and 11 only when bombs or flags may move. The
    * loop stops at the first rank that counts; an out-of-range or empty side gives false.
    */
   boolean hasMovablePiece(byte side) {
      boolean movable = false;
      if(side >= 0 && side < this.sides.length && this.sides[side] != null) {
         for(byte rank = 0; rank <= 11 && !movable; ++rank) {
            if(this.sides[side].originalCounts[rank] != this.sides[side].currentCount(rank) && (rank < 10 || rank == 10 && this.game.getGameInfo().canBombsMove() || rank == 11 && this.game.getGameInfo().canFlagsMove())) {
               movable = true;
            }
         }
      }

      return movable;
   }

   /**
    * True when any existing side other than this player's passes hasMovablePiece; the loop stops
    * at the first.
    */
   boolean opponentHasMovablePiece() {
      boolean movable = false;

      for(byte side = 0; side < this.sides.length && !movable; ++side) {
         if(side != this.game.getPlayerIndex() && this.sides[side] != null) {
            movable = this.hasMovablePiece(side);
         }
      }

      return movable;
   }

   // removes movable pieces on the four cells next to the given cell
   private void blastNeighbours(byte row, byte column, byte attacker, boolean notify) {
      // Offsets -1 and +1 on each axis give the four orthogonal neighbours; diagonal cells are
      // untouched.
      for(int offset = -1; offset <= 1; offset += 2) {
         this.blastCell((byte)(row + offset), column, attacker, notify);
         this.blastCell(row, (byte)(column + offset), attacker, notify);
      }

      this.repaint();
   }

   // removes a movable piece from the cell; with notify the removal is sent to the server
   private void blastCell(byte row, byte column, byte attacker, boolean notify) {
      byte owner = this.getOwner(row, column);
      if(owner >= 0) {
         short pieceIndex = this.grid.getCellValue(row, column);
         // Only ranks below 10 are removed, so pieces of rank 10 and 11 survive a blast.
         if(pieceIndex >= 0 && this.sides[owner].pieces[pieceIndex].getRank() < 10) {
            this.sides[owner].removePiece(row, column);
            this.grid.setCellValue(row, column, (short)-1);
            if(notify) {
               // The removed piece is read back from the side's array by its old index to report
               // its rank and value.
               Piece removed = this.sides[owner].pieces[pieceIndex];
               byte value = 0;
               // A value is sent only under the economy and only for another side's piece; this
               // player's own losses are sent as 0.
               if(this.game.getGameInfo().isEconomyEnabled() && owner != this.game.getPlayerIndex()) {
                  value = removed.getPointValue();
               }

               this.game.getGameController().sendRemoval(owner, this.mapCoordinate((byte)1, row), this.mapCoordinate((byte)2, column), removed.getRank(), attacker, value);
            }
         }
      }
   }

   void clearMarks() {
      this.sides[this.game.getPlayerIndex()].resetMarks(this.offscreenGraphics);
      this.repaint();
   }

   /**
    * moved selects mark style 1 for this player's pieces, otherwise style 2.
    */
   void showMarks(boolean moved) {
      this.sides[this.game.getPlayerIndex()].setMarks(moved?1:2, this.offscreenGraphics);
      this.repaint();
   }

   void showPlacementHints() {
      this.sides[this.game.getPlayerIndex()].showAll();
      this.repaint();
   }

   /**
    * Mirrors this player's setup left to right, or front to back.
    */
   void flip(boolean horizontal) {
      this.sides[this.game.getPlayerIndex()].flip(horizontal);
      this.repaint();
   }

   /**
    * Places the pieces left in this player's tray on free setup cells at random.
    */
   void randomize() {
      this.sides[this.game.getPlayerIndex()].randomize();
      this.repaint();
   }

   /**
    * Returns the array itself, so a caller's changes to its slots are seen here.
    */
   Geometry[] getSides() {
      return this.sides;
   }

   void setActionPanel(ActionPanel panel) {
      this.actionPanel = panel;
   }

   private void createGrid(byte boardLayout) {
      // Builds a fresh Board at 250, 32, the same pair createSides gives each Geometry, then sets
      // its image, selects the layout, empties the cells and sets the flag on cell (8, 8).
      this.grid = new Board(250, 32);
      this.updateGridImage();
      this.grid.select(boardLayout);
      // select loads the layout's tile values; the playing cells start empty.
      this.grid.reset();
      this.grid.setCellFlag((byte)8, (byte)8, true);
      this.repaint();
   }

   /**
    * Creates the tracker once and resets it for later games, only in games with rescue enabled;
    * otherwise an earlier tracker stays as it was.
    */
   private void initRescueTracker() {
      if(this.game.getGameInfo().isRescueEnabled()) {
         if(this.rescueTracker == null) {
            this.rescueTracker = new RescueTracker(this.game.getPlayerIndex(), (byte)this.game.getGameInfo().getGameType());
         } else {
            this.rescueTracker.reset(this.game.getPlayerIndex(), (byte)this.game.getGameInfo().getGameType());
         }
      }

   }

   /**
    * Builds one Geometry per side and the two move arrows, both starting at side 0's origin. For a
    * player the first arrow shows its own moves, red for side 0 and Geometry.sideColor otherwise,
    * and the second shows the other side's moves in the other colour. startGame must run first, as
    * it sets sideCount.
    */
   void createSides(byte gameType) {
      this.initRescueTracker();

      for(byte side = 0; side < this.sideCount; ++side) {
         this.sides[side] = new Geometry(250, 32, side, this.game, gameType, this, this.baseFont);
      }

      int originX = this.sides[0].originX;
      int originY = this.sides[0].originY;
      if(this.game.isWatching()) {
         // A watcher gets red for the first arrow, which shows side 0's moves, and sideColor for
         // the second.
         this.playerOneMarker = new DirectionArrow(originX, originY, Color.red, Color.black);
         this.playerTwoMarker = new DirectionArrow(originX, originY, Geometry.sideColor, Color.black);
      } else {
         this.playerOneMarker = new DirectionArrow(originX, originY, this.game.getPlayerIndex() == 0?Color.red:Geometry.sideColor, Color.black);
         this.playerTwoMarker = new DirectionArrow(originX, originY, this.game.getPlayerIndex() == 0?Geometry.sideColor:Color.red, Color.black);
      }

   }

   boolean isBuyMode() {
      return this.buyMode;
   }

   void setBuyMode(boolean buy) {
      this.buyMode = buy;
   }

   boolean isRescueMode() {
      return this.rescueMode;
   }

   public void componentHidden(ComponentEvent event) {
   }

   public void componentMoved(ComponentEvent event) {
   }

   /**
    * Example: a 1170 by 900 component gives 1.5 on both axes, so a click at (375, 300) maps to
    * (250, 200) in image space.
    */
   public void componentResized(ComponentEvent event) {
      Dimension size = this.getSize();
      GamePanel.debugLog("Component resized: " + size.width + "x" + size.height);
      this.scaleX = size.width / 780.0D;
      this.scaleY = size.height / 600.0D;
   }

   public void componentShown(ComponentEvent event) {
   }

}
