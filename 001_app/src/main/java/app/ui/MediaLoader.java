/*
 * Loads the game's images and sounds through one shared loader and shows progress in a splash
 * dialog. getInstance(game) runs loadAssets, which reads the bundled and user background and board
 * guide files, loads the icon, toolbar and sheet images, and slices the button, small-flag and
 * emoticon sheets at once. It then registers the images with a MediaTracker under consecutive IDs.
 * run(), on this thread, waits on those IDs, loads the sound clips, and slices the
 * flags-and-pieces sheet into the game's piece arrays. It calls game.onImagesLoaded() unless an
 * image error, or an interrupted wait on IDs 2 and 3, stopped the slicing. Every stage advances
 * the same progress task, which updates the dialog on the event dispatch thread.
 */
package app.ui;

import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import com.belmerex.util.Pair;
import com.belmerex.util.StringUtil;
import com.belmerex.util.Messages;

/**
 * Handles loading media for the game, such as images and sounds
 */
public class MediaLoader extends Thread {

    /**
     * run() turns each name into media/sounds/<name>.au, for example media/sounds/bzzt.au, and the
     * name's position is the slot of that clip in game.sounds.
     */
    private static final String[] SOUND_NAMES = { "bzzt", "appear", "victory", "bell", "click2", "boom", "click", "death", "death2", "sword", "sword2", "sword3", "persbell",
            "parley", "playerenter", "playerleave", "alarm", "buzz" };

    private static String soundExtension = ".au";

    /**
     * This relative path keeps its trailing slash because run() adds each sound name directly
     * after it before passing the result to game.loadAudioClip.
     */
    public static String getSoundDirectory() {
        return "media/sounds/";
    }

    /** Rows and columns of the first tile grid in the bulk flags image */
    private static int[] flagTileGridSize = { 8, 15 };

    /** Rows and columns of grid of all pieces */
    private static int[] pieceGridSize = { 2, 13 };

    /** Rows and columns of icons in the small flags image */
    private static int[] flagGridSize = { 7, 10 };

    /**
     * Image tracker
     */
    private MediaTracker tracker;

    /**
     * Stays null on a standalone instance; getInstance(game) treats null as not yet loaded and
     * runs loadAssets, and loadMediaImage and the slicing methods need it set.
     */
    private GamePanel game = null;

    // Images

    /** Bulk flag image containing all flags */
    private Image flagsImage;

    /** Background image for painting the board */
    private Image boardImage;

    /**
     * When loadAssets gets a non-null image here, it is the first image given to the tracker, so
     * run() waits on it as ID 0.
     */
    private Image rotatorImage;
    private Image closeIcon;
    private Image configIcon;
    private Image maximizeIcon;

    /**
     * Four pieces cut from buttonstack.jpg by loadButtonStacks, each the full width and a quarter
     * of the height.
     */
    private Image[] buttonStack;

    /**
     * Split the same way as buttonStack, from buttonstacksm.jpg.
     */
    private Image[] buttonStackSmall;

    /**
     * Five images, media/toolbar0.jpg to toolbar4.jpg, indexed by the number in the file name; a
     * null slot is left out of the tracker.
     */
    private Image[] toolbarImages;

    /**
     * Six images, gametoolbar0.jpg to gametoolbar5.jpg, handled like toolbarImages.
     */
    private Image[] gameToolbarImages;

    /**
     * Seven images, cmdtoolbar0.jpg to cmdtoolbar6.jpg, handled like toolbarImages.
     */
    private Image[] cmdToolbarImages;

    /** Array containing the cropped up tiles */
    private Image[][] boardTiles;

    /**
     * Cropped up emoticons used per EMOTICON_TABLE below
     * 
     * @see EMOTICON_TABLE
     */
    private Image[] emoticonImages;

    /**
     * Created and shown in loadAssets; run() hides and disposes it at its end whatever happened,
     * so run() has to follow loadAssets.
     */
    ProgressSplash progressDialog;

    /**
     * Bundled backgrounds that are shipped with the package, as name and image
     * pairs.
     */
    private final ArrayList bundledBackgrounds;

    /**
     * Backgrounds the user added under user/media/backgrounds/, as name and
     * image pairs.
     */
    private final ArrayList userBackgrounds;

    /**
     * Bundled boards that are shipped with the package, as name and image
     * pairs.
     */
    private final ArrayList bundledBoards;

    /**
     * Boards the user added under user/media/boards/, as name and image pairs.
     */
    private final ArrayList userBoards;

    /**
     * Textual forms of each emoticon, one row per emoticon image.
     */
    private static final String[][] EMOTICON_TABLE = new String[][] { { ":)", ":-)" }, { ":(", ":-(" }, { ";)", ";-)" }, { ":D", ":d", ":-D", ":-d" }, { ":x", ":X", ":-x", ":-X" },
            { ":p", ":P", ":-p", ":-P" }, { ":o", ":-o", ":O", ":-O" }, { "x(", "x-(", "X-(", "X(" }, { ":((", ":-((" }, { ":))", ":-))" }, { ":B" }, { "=;" } };

    /**
     * Drops the shared loader so the next getInstance or getStandaloneInstance call builds a fresh
     * one.
     */
    static void resetInstance() {
        instance = null;
    }

    /**
     * On first use this builds the loader and loads its assets. If a standalone instance exists
     * with no game, it loads that instance's assets now. A later call with any game returns the
     * already loaded instance unchanged.
     */
    public static MediaLoader getInstance(GamePanel game) {
        if (instance == null) {
            instance = new MediaLoader(game);
        } else if (instance.game == null)
            instance.loadAssets(game);
        return instance;
    }

    /**
     * Creates the shared loader without loading anything if none exists; until loadAssets runs,
     * its image fields stay null and its name lists stay empty.
     */
    public static MediaLoader getStandaloneInstance() {
        if (instance == null)
            instance = new MediaLoader();
        return instance;
    }

    /**
     * Does all the synchronous loading on the caller's thread and prepares the tracker for run().
     * The guides come first, then the icons and toolbars, then the sliced sheets. Tracker IDs are
     * handed out last, in a fixed order that run() depends on.
     */
    private void loadAssets(GamePanel game) {
        int id = 0;
        this.game = game;
        // The tracker watches images against the game component and has to exist before run()
        // starts.
        tracker = new MediaTracker(this.game);

        // Show loading progress information.
        progressDialog = ImageLoader.create(!this.game.isAppletMode()).createProgressDialog(this.game.getParentFrame(), "  Brigade   " + GamePanel.getVersion(),
                Messages.getString("LOADING_MEDIA"), 256 - 11);
        progressDialog.getProgressBar().setStringPainted(true);
        progressDialog.setVisible(true);
        // Two rows of thirteen, taken from the static pieceGridSize; sliceBoardTiles fills them
        // later from the lower part of the flags sheet.
        this.boardTiles = new Image[MediaLoader.getStandaloneInstance().getPieceRows()][];
        for (int i = 0; i < this.boardTiles.length; i++) {
            this.boardTiles[i] = new Image[MediaLoader.getStandaloneInstance().getPieceCols()];
        }

        // Applets load through the applet reference instead of the toolkit, so the mode must be
        // set before the first loadImage call.
        ImageLoader.getInstance().setUseToolkit(!game.isAppletMode());
        if (game.isAppletMode())
            ImageLoader.getInstance().setApplet(game.getApplet());
        rotatorImage = ImageLoader.getInstance().loadImage("media/rotator.gif");
        closeIcon = ImageLoader.getInstance().loadImage("media/closeicon.jpg");
        configIcon = ImageLoader.getInstance().loadImage("media/config.gif");
        maximizeIcon = ImageLoader.getInstance().loadImage("media/maximize.gif");

        // A failed guide read is only printed; the list keeps whatever pairs were added before the
        // failure and loading continues.
        try {
            this.loadBackgrounds(false);
        } catch (IOException ioe) {
            System.out.println("Can\'t open bundled backgrounds.");
        }
        // User folders are read from the local file system and are skipped in applet mode.
        if (!game.isAppletMode()) {
            try {
                this.loadBackgrounds(true);
            } catch (IOException ioe) {
                System.out.println("Can\'t open user custom backgrounds.");
            }
        }
        try {
            this.loadBoards(false);
        } catch (IOException ioe) {
            System.out.println("Can\'t open bundled boards.");
        }
        if (!game.isAppletMode()) {
            try {
                this.loadBoards(true);
            } catch (IOException ioe) {
                System.out.println("Can\'t open user custom boards.");
            }
        }
        String imagePath;
        this.toolbarImages = new Image[5];
        for (int i = 0; i < this.toolbarImages.length; i++) {
            imagePath = "media/toolbar" + i + ".jpg";
            this.toolbarImages[i] = ImageLoader.getInstance().loadImage(imagePath);
        }
        this.gameToolbarImages = new Image[6];
        for (int i = 0; i < this.gameToolbarImages.length; i++) {
            imagePath = "media/gametoolbar" + i + ".jpg";
            this.gameToolbarImages[i] = ImageLoader.getInstance().loadImage(imagePath);
        }
        this.cmdToolbarImages = new Image[7];
        for (int i = 0; i < this.cmdToolbarImages.length; i++) {
            imagePath = "media/cmdtoolbar" + i + ".jpg";
            this.cmdToolbarImages[i] = ImageLoader.getInstance().loadImage(imagePath);
        }

        // Applet mode loads a GIF flags sheet and a different board file; sliceBoardTiles cuts
        // either flags sheet with the same grid.
        if (game.isAppletMode()) {
            flagsImage = ImageLoader.getInstance().loadImage("media/flagsandpieces.gif");
            boardImage = ImageLoader.getInstance().loadImage("media/boardimg1lq.jpg");
        } else {
            flagsImage = ImageLoader.getInstance().loadImage("media/flagsandpieces.jpg");
            boardImage = ImageLoader.getInstance().loadImage("media/boardimg1.jpg");
        }
        // Each of these waits for its own sheet to finish and ticks the progress bar while
        // cropping, so the dialog moves before run() starts.
        loadButtonStacks();
        loadFlags();
        loadEmoticons();

        // IDs count up from 0 in this order and skip null icons, so IDs 0 to 3 are the first four
        // images registered; run() waits on those four one at a time before the rest.
        if (rotatorImage != null)
            tracker.addImage(rotatorImage, id++);
        if (closeIcon != null)
            tracker.addImage(closeIcon, id++);
        if (configIcon != null)
            tracker.addImage(configIcon, id++);
        if (maximizeIcon != null)
            tracker.addImage(maximizeIcon, id++);

        for (java.util.Iterator iter = this.bundledBackgrounds.iterator(); iter.hasNext();)
            tracker.addImage((Image) ((Pair) iter.next()).getSecond(), id++);
        for (java.util.Iterator iter = this.userBackgrounds.iterator(); iter.hasNext();)
            tracker.addImage((Image) ((Pair) iter.next()).getSecond(), id++);
        for (java.util.Iterator iter = this.bundledBoards.iterator(); iter.hasNext();)
            tracker.addImage((Image) ((Pair) iter.next()).getSecond(), id++);
        for (java.util.Iterator iter = this.userBoards.iterator(); iter.hasNext();)
            tracker.addImage((Image) ((Pair) iter.next()).getSecond(), id++);

        for (int i = 0; i < this.toolbarImages.length; i++)
            if (this.toolbarImages[i] != null)
                tracker.addImage(this.toolbarImages[i], id++);
        for (int i = 0; i < this.gameToolbarImages.length; i++)
            if (this.gameToolbarImages[i] != null)
                tracker.addImage(this.gameToolbarImages[i], id++);
        for (int i = 0; i < this.cmdToolbarImages.length; i++)
            if (this.cmdToolbarImages[i] != null)
                tracker.addImage(this.cmdToolbarImages[i], id++);

        if (flagsImage != null)
            tracker.addImage(flagsImage, id++);
        if (boardImage != null)
            tracker.addImage(boardImage, id++);
        loadCount = id;
    }

    /**
     * Names come in guide-file order; position i matches getBoardPreview(i) for bundled boards and
     * getBoardPreview(i + 256) for user boards.
     */
    public String[] getBoardNames(boolean user) {
        java.util.ArrayList list;
        if (user)
            list = this.userBoards;
        else
            list = this.bundledBoards;
        String[] images = new String[list.size()];
        int pos = 0;
        for (java.util.Iterator iter = list.iterator(); iter.hasNext();)
            images[pos++] = (String) ((Pair) iter.next()).getFirst();
        return images;
    }

    /**
     * Works like getBoardNames, but for the background lists; the positions pair with
     * getBackgroundImage.
     */
    public String[] getBackgroundNames(boolean user) {
        java.util.ArrayList list;
        if (user)
            list = this.userBackgrounds;
        else
            list = this.bundledBackgrounds;
        String[] images = new String[list.size()];
        int pos = 0;
        for (java.util.Iterator iter = list.iterator(); iter.hasNext();)
            images[pos++] = (String) ((Pair) iter.next()).getFirst();
        return images;
    }

    /**
     * Index 259 selects user entry 3 and index 5 selects bundled entry 5; an index at or past the
     * size of the chosen list returns null.
     */
    public Image getBackgroundImage(int skinIndex) {
        Image image = null;
        // the high bit is the user flag
        boolean user = skinIndex >= 256;
        if (user)
            skinIndex = skinIndex - 256;

        java.util.ArrayList list;

        if (user)
            list = this.userBackgrounds;
        else
            list = this.bundledBackgrounds;

        if (skinIndex < list.size()) {
            image = (Image) ((Pair) list.get(skinIndex)).getSecond();
        }

        return image;
    }

    /**
     * Uses the same index scheme as getBackgroundImage; for example, 256 is the first user board.
     */
    public Image getBoardPreview(int boardIndex) {
        Image image = null;
        // the high bit is the user flag
        boolean user = boardIndex >= 256;
        if (user)
            boardIndex = boardIndex - 256;

        java.util.ArrayList list;
        if (user)
            list = this.userBoards;
        else
            list = this.bundledBoards;

        if (boardIndex < list.size()) {
            image = (Image) ((Pair) list.get(boardIndex)).getSecond();
        }

        return image;
    }

    /**
     * Reads a guide of alternating name and path lines and adds one name and image pair for each
     * usable pair. A blank line or one starting with '#' skips the whole pair, so the line read
     * with it is dropped too. A final name with no path line is ignored, and an IOException while
     * reading reaches loadAssets with the pairs already added kept.
     */
    private void loadBoards(boolean user) throws IOException {
        java.util.ArrayList list;
        if (user)
            list = this.userBoards;
        else
            list = this.bundledBoards;
        InputStream is = null;
        if (!user) {
            // The bundled guide comes from the class path; if the resource is missing, is stays
            // null and nothing is added.
            URL url = this.getClass().getClassLoader().getResource("media/boardguide.mdat");
            if (url != null)
                is = url.openConnection().getInputStream();
        } else {
            // The path is resolved against the working directory; a missing folder or unreadable
            // guide adds nothing.
            File guideFileDir = new File("user/media/boards/");

            boolean isDir = guideFileDir.exists();
            if (isDir) {
                File guideFile = new File(guideFileDir, "boardguide.mdat");
                if (guideFile.exists() && guideFile.canRead())
                    is = new FileInputStream(guideFile);
            }
        }

        if (is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String name, path;
            do {
                name = reader.readLine();
                path = reader.readLine();
                if (name != null && path != null) {
                    name = name.trim();
                    path = path.trim();

                    // continue jumps to the while test, which is still true here, so reading moves
                    // on to the next pair.
                    if (StringUtil.isEmpty(name) || StringUtil.isEmpty(path) || name.startsWith("#") || path.startsWith("#"))
                        continue;
                    else {
                        // Relative user paths are moved into the user boards folder, so b.png
                        // becomes user/media/boards/b.png; user images load with fromResource
                        // false and bundled ones with true.
                        if (user && !path.startsWith("user/media/boards/"))
                            path = "user/media/boards/" + path;

                        Image image = this.loadImage(path, !user);
                        list.add(new Pair(name, image));
                    }
                }
            } while (name != null && path != null);
            try {
                reader.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Follows the same guide format and rules as loadBoards, using bkgguide.mdat and the
     * backgrounds folders.
     */
    private void loadBackgrounds(boolean user) throws IOException {
        java.util.ArrayList list;
        if (user)
            list = this.userBackgrounds;
        else
            list = this.bundledBackgrounds;
        InputStream is = null;
        if (!user) {
            URL url = this.getClass().getClassLoader().getResource("media/bkgguide.mdat");
            if (url != null)
                is = url.openConnection().getInputStream();
        } else {
            File guideFileDir = new File("user/media/backgrounds/");

            boolean isDir = guideFileDir.exists();
            if (isDir) {
                File guideFile = new File(guideFileDir, "bkgguide.mdat");
                if (guideFile.exists() && guideFile.canRead())
                    is = new FileInputStream(guideFile);
            }
        }

        if (is != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String name, path;
            do {
                name = reader.readLine();
                path = reader.readLine();
                if (name != null && path != null) {
                    name = name.trim();
                    path = path.trim();

                    if (StringUtil.isEmpty(name) || StringUtil.isEmpty(path) || name.startsWith("#") || path.startsWith("#"))
                        continue;
                    else {
                        if (user && !path.startsWith("user/media/backgrounds/"))
                            path = "user/media/backgrounds/" + path;

                        Image image = this.loadImage(path, !user);
                        list.add(new Pair(name, image));
                    }
                }
            } while (name != null && path != null);
            try {
                reader.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * The shared loader returned by getInstance and getStandaloneInstance and cleared by
     * resetInstance.
     */
    private static MediaLoader instance;

    /**
     * The number of tracker IDs handed out by loadAssets; run() waits on every ID below it, the
     * later ones one tick each.
     */
    private int loadCount;

    /**
     * Builds only the empty lists and the progress task, leaving tracker null; run() needs
     * loadAssets to have run first.
     */
    private MediaLoader() {
        this.tracker = null;
        this.setName("MediaLoader");
        bundledBackgrounds = new java.util.ArrayList();
        userBackgrounds = new java.util.ArrayList();
        bundledBoards = new java.util.ArrayList();
        userBoards = new java.util.ArrayList();
        loadTask = new LoadProgressTask(this);
    }

    private MediaLoader(GamePanel game) {
        this();
        loadAssets(game);
    }

    /**
     * 8 rows by 15 columns gives 120 flag tiles in the top part of the flags sheet.
     */
    int getTileCount() {
        return flagTileGridSize[0] * flagTileGridSize[1];
    }

    int getPieceRows() {
        return pieceGridSize[0];
    }

    int getPieceCols() {
        return pieceGridSize[1];
    }

    /**
     * The media/ prefix is added only when fromResource is true, so user paths, which are loaded
     * with false, keep their own folder.
     */
    Image loadImage(String path, boolean fromResource) {
        // For example, boards/b.jpg with fromResource true loads media/boards/b.jpg, and a path
        // already starting with media/ is kept as it is.
        if (!path.startsWith("media/") && fromResource)
            path = "media/" + path;
        Image image = ImageLoader.getInstance().loadImage(path, fromResource);

        return image;
    }

    /**
     * Always loads from inside media/, so emot.gif and media/emot.gif name the same file; tracked
     * loading uses game, so this works only after loadAssets has set it.
     */
    Image loadMediaImage(String path) {
        if (!path.startsWith("media/"))
            path = "media/" + path;
        Image image = ImageLoader.getInstance().loadImageTracked(path, game);
        return image;
    }

    /**
     * Cuts the flags-and-pieces sheet in two passes. The first takes the 8 by 15 flag grid in
     * row-major order into game.pieceImages. The second takes the 2 by 13 piece grid right below
     * it into both game.allImages and boardTiles. Each tile is awaited before it is stored and
     * ticks once, 146 ticks in all.
     */
    private void sliceBoardTiles() {
        // First crop up bulk image into individual images.
        int tileWidth = FlagIcon.getFlagSize().width;
        int tileHeight = FlagIcon.getFlagSize().height;

        int cropY = 0;
        for (int r1 = 0; r1 < flagTileGridSize[0]; r1++) {
            int cropX = 0;
            for (int c1 = 0; c1 < flagTileGridSize[1]; c1++) {
                // The slot is row-major; for example, row 2, column 3 gives 15 * 2 + 3 = 33.
                int index = flagTileGridSize[1] * r1 + c1;
                Image tile = ImageUtil.cropImage(flagsImage, cropX, cropY, tileWidth, tileHeight, this.game);
                ImageUtil.waitForImage(tile);
                game.pieceImages[index] = tile;
                tick();
                cropX += tileWidth;
            }
            cropY += tileHeight;
        }
        Image[] tempImages;
        tempImages = new Image[game.pieceImages.length];
        // FlagIcon gets its own array, so later writes to game.pieceImages do not change its set,
        // while the Image objects themselves are shared.
        System.arraycopy(game.pieceImages, 0, tempImages, 0, game.pieceImages.length);
        FlagIcon.setFlagImages(tempImages);
        // The piece grid starts just under the eight flag rows, at y = 8 * tileHeight.
        cropY = tileHeight * flagTileGridSize[0];
        for (int r2 = 0; r2 < pieceGridSize[0]; r2++) {
            int cropX = 0;
            for (int c = 0; c < pieceGridSize[1]; c++) {
                Image tile = ImageUtil.cropImage(flagsImage, cropX, cropY, tileWidth, tileHeight, this.game);
                ImageUtil.waitForImage(tile);
                game.allImages[r2][c] = tile;
                // The same tile object goes into both arrays.
                this.boardTiles[r2][c] = tile;
                tick();
                cropX += tileWidth;
            }
            cropY += tileHeight;
        }
    }

    /**
     * Gets a row from the cropped up tiles array.
     * 
     * @param rowNumber
     *            The row to retrieve.
     * @return The row retrieved.
     */
    public Image[] getBoardTileRow(int rowNumber) {
        // Returns the stored row itself, so writes to it change boardTiles; an out-of-range row
        // gives null, and boardTiles exists only after loadAssets.
        Image[] result = null;
        if (rowNumber >= 0 && rowNumber < this.boardTiles.length) {
            result = this.boardTiles[rowNumber];
        }
        return result;
    }

    /**
     * Holds one image per EMOTICON_TABLE row, in the same order; it is null until loadAssets runs.
     */
    public Image[] getEmoticonImages() {
        return this.emoticonImages;
    }

    /**
     * Gets the emoticon table.
     * 
     * @return One row per emoticon, holding the textual forms that represent
     *         it.
     */
    public String[][] getEmoticons() {
        // Returns the shared static table itself rather than a copy, so a change made by one
        // caller is seen by all of them.
        return MediaLoader.EMOTICON_TABLE;
    }

    public Image[] getButtonStack() {
        return this.buttonStack;
    }

    public Image[] getButtonStackSmall() {
        return this.buttonStackSmall;
    }

    public Image[] getToolbarImages() {
        return this.toolbarImages;
    }

    public Image[] getGameToolbarImages() {
        return this.gameToolbarImages;
    }

    public Image[] getCmdToolbarImages() {
        return this.cmdToolbarImages;
    }

    /**
     * Each sheet is awaited before it is measured, because Image.getHeight returns -1 while the
     * size is unknown. The height is quartered with >> 2, so a 100-pixel sheet gives strips of 25,
     * and a 102-pixel sheet also gives 25. Each sheet then adds 2 ticks.
     */
    private void loadButtonStacks() {
        Image buttongradsm = null, buttonstack = null;

        buttonstack = this.loadMediaImage("buttonstack.jpg");
        buttongradsm = this.loadMediaImage("buttonstacksm.jpg");

        ImageUtil.waitForImage(buttonstack);
        int imageHeight = buttonstack.getHeight(null);
        int imageWidth = buttonstack.getWidth(null);
        imageHeight >>= 2;
        this.buttonStack = ImageUtil.cropImages(buttonstack, 0, 0, new Dimension(imageWidth, imageHeight), 4, false, this.game);
        this.advanceProgress(2);

        ImageUtil.waitForImage(buttongradsm);
        imageHeight = buttongradsm.getHeight(null);
        imageWidth = buttongradsm.getWidth(null);
        imageHeight >>= 2;
        this.buttonStackSmall = ImageUtil.cropImages(buttongradsm, 0, 0, new Dimension(imageWidth, imageHeight), 4, false, this.game);
        this.advanceProgress(2);
    }

    /**
     * Cuts one 18 by 18 tile per EMOTICON_TABLE row from left to right, so row i starts at x = 18
     * * i and the twelfth row at 198; the whole strip adds a single tick.
     */
    private void loadEmoticons() {
        this.emoticonImages = new Image[MediaLoader.EMOTICON_TABLE.length];
        Image emotsImage = this.loadMediaImage("media/emot.gif");
        ImageUtil.waitForImage(emotsImage);
        int cropX = 0;
        for (int i = 0; i < this.emoticonImages.length; i++) {
            Image tile = ImageUtil.cropImage(emotsImage, cropX, 0, 18, 18, this.game);
            this.emoticonImages[i] = tile;
            ImageUtil.waitForImage(this.emoticonImages[i]);
            cropX += 18;
        }
        this.tick();

    }

    /**
     * The local flagsImage hides the field and holds the small-flags sheet, so the main flags
     * sheet is left alone. The method cuts 7 by 10 = 70 icons in row-major order, one tick each,
     * and passes the whole array to FlagCache.
     */
    private void loadFlags() {
        Image[] flags;
        flags = new Image[flagGridSize[0] * flagGridSize[1]];

        Image flagsImage = this.loadMediaImage("allsmallflags.gif");

        ImageUtil.waitForImage(flagsImage);
        int tileWidth = FlagCache.getIconSize().width;
        int tileHeight = FlagCache.getIconSize().height;

        int cropY = 0;
        for (int r1 = 0; r1 < flagGridSize[0]; r1++) {
            int cropX = 0;
            for (int c1 = 0; c1 < flagGridSize[1]; c1++) {
                int index = flagGridSize[1] * r1 + c1;
                Image tile = ImageUtil.cropImage(flagsImage, cropX, cropY, tileWidth, tileHeight, this.game);
                flags[index] = tile;
                ImageUtil.waitForImage(flags[index]);
                tick();
                cropX += tileWidth;
            }
            cropY += tileHeight;
        }
        FlagCache.getInstance().loadFlags(flags);
    }

    /**
     * Must start only after loadAssets, which sets tracker, game and loadCount. It waits for IDs 0
     * and 1 and re-lays out the game once ID 1 loads. It then loads the sounds, waits for IDs 2
     * and 3, slices the flags sheet, and waits for the remaining IDs. Errors on those later IDs
     * are only printed and do not block onImagesLoaded.
     */
    @Override
    public void run() {
        boolean hadError = false;
        try {
            // checkID without the load flag does not start loading, so the loop relies on
            // waitForID to load ID 0 and repeats until the ID reports complete.
            while (!tracker.checkID(0)) {
                tracker.waitForID(0);
            }
            if (!tracker.isErrorID(0))
                tick();
            while (!tracker.checkID(1)) {
                tracker.waitForID(1);
            }
            if (!tracker.isErrorID(1)) {
                this.tick();
                game.revalidateLayout();
            }

        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        // IDs 0 and 1 are done; i carries on through 2 and 3 and then the remaining IDs.
        int i = 2;
        game.showStatus("Loading sounds...");
        game.sounds = new AudioClip[SOUND_NAMES.length];
        for (int j = 0; j < MediaLoader.SOUND_NAMES.length; j++) {
            String fileName = getSoundDirectory() + MediaLoader.SOUND_NAMES[j] + soundExtension;
            AudioClip ac = game.loadAudioClip(fileName);
            game.sounds[j] = ac;
        }
        game.showStatus("Sound loading complete.");
        // IDs 2 and 3 are worth 3 ticks each; an interruption here counts as an error and blocks
        // both slicing and onImagesLoaded.
        while (i <= 3) {
            try {
                tracker.waitForID(i);
                this.advanceProgress(3);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                hadError = true;
            }
            i++;
        }
        // isErrorAny checks every image in the tracker, not only the IDs awaited so far.
        if (!tracker.isErrorAny() && !hadError) {
            this.sliceBoardTiles();
        } else {
            this.game.showStatus("ERROR LOADING IMAGES!");
            System.out.println("ERROR LOADING IMAGES!");
            hadError = true;
        }

        try {

            // Errors on these IDs are printed but leave hadError unset; an interruption ends this
            // loop early.
            while (i < this.loadCount) {
                tracker.waitForID(i);
                if (tracker.isErrorID(i)) {
                    Object[] errors = tracker.getErrorsID(i);
                    System.out.println("Errors encountered:");
                    for (int j = 0; j < errors.length; j++) {
                        System.out.println(errors[j]);
                    }
                }

                tick();

                i++;
            }

        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        // In applet mode each clip is played once, with one tick per clip.
        if (game.isAppletMode()) {
            for (int k = 0; k < game.sounds.length; k++) {
                game.playClip(game.sounds[k]);
                tick();
            }
        }

        if (!hadError) {
            game.onImagesLoaded();
        }

        progressDialog.setVisible(false);
        progressDialog.dispose();

    }

    Image getBoardImage() {
        return this.boardImage;
    }

    Image getRotatorImage() {
        return this.rotatorImage;
    }

    Image getCloseIcon() {
        return this.closeIcon;
    }

    Image getConfigIcon() {
        return this.configIcon;
    }

    Image getMaximizeIcon() {
        return this.maximizeIcon;
    }

    /**
     * A single progress step, used for most crops and later tracker IDs.
     */
    private void tick() {
        this.advanceProgress(1);
    }

    /**
     * Holds the load progress task.
     */
    private final LoadProgressTask loadTask;

    /**
     * Advances the progress dialog, updating it on the event dispatch thread.
     */
    private void advanceProgress(int ticks) {
        // The ticks go into the one shared loadTask before it runs; on the event dispatch thread
        // it runs at once, and from other threads such as run() it is queued with invokeLater.
        this.loadTask.advance(ticks);
        if (SwingUtilities.isEventDispatchThread()) {
            this.loadTask.run();
        } else {
            SwingUtilities.invokeLater(this.loadTask);
        }
    }
}
