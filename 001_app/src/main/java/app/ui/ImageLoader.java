package app.ui;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

//**********************************************************************
// ImageLoader manager
//**********************************************************************
public class ImageLoader {
  protected Toolkit toolkit; ///< graphic tool kit
  protected boolean useToolkit; ///< use tool kit, else use applet image loader
  /// applet to load images
  protected Applet applet;
  /**
   * The single shared instance; it stays null until create is called, so getInstance may return
   * null.
   */
  private static ImageLoader instance = null;

  //-----------------------------------------------------------
  // Hidden constructor, use 'create' to make the one instance
  // and 'getInstance' to get the instance later.
  //-----------------------------------------------------------
  private ImageLoader(boolean fromToolkit) {
    useToolkit = fromToolkit;
    // The toolkit is fetched here, or by setUseToolkit, for the toolkit path.
    if (useToolkit && toolkit == null) {
      toolkit = Toolkit.getDefaultToolkit();
    }
  }
  
  //-----------------------------------------------------------
  // Load an image and return it
  //-----------------------------------------------------------
  public Image loadImage(String imageFile) {
    Image image = null;
    if (useToolkit) {
      // Resolves the name as a class-loader resource; getResource gives null when nothing matches.
      image = toolkit.getImage(this.getClass().getClassLoader().getResource(imageFile)); 
    } else {
      // The applet path needs setApplet first and resolves the name against the applet's code
      // base.
      image = applet.getImage(applet.getCodeBase(), imageFile);
    }

    return image;
  }

  //-----------------------------------------------------------
  // Load an image and return it
  //-----------------------------------------------------------
  public Image loadImageFromUrl(String imageFile) throws MalformedURLException {
    Image image = null;
    // A malformed string throws before either loading path is tried.
    URL imageUrl = new URL(imageFile);
    if (useToolkit) {
      image = toolkit.createImage(imageUrl);
    } else {
      image = applet.getImage(imageUrl);
    }

    return image;
  }

  //-----------------------------------------------------------
  // Load an image and return it
  //-----------------------------------------------------------
  public Image loadImage(String url, boolean fromResource) {
    // Load directly by file name unless a resource is requested
    if (this.useToolkit && !fromResource) {
      return toolkit.getImage(url);
    } else {
      return loadImage(url);
    }
  }

  //-----------------------------------------------------------
  // Load an image and return it
  //-----------------------------------------------------------
  public Image loadImageTracked(String url, Component observer) {
    return loadImageTrackedOrUrl(url, observer, false);
  }

  //-----------------------------------------------------------
  // Load an image and return it
  //-----------------------------------------------------------
  public Image loadImageTrackedOrUrl(String url, Component observer, boolean isUrl) {
    Image result = null;
    // A null observer returns null without loading anything.
    if (observer != null) {
      // Track the image until it has loaded
      MediaTracker tracker = new MediaTracker(observer);
      try {
        if (isUrl) {
          result = loadImageFromUrl(url);
        } else {
          result = loadImage(url);
        }
      } catch (MalformedURLException exc) {
        exc.printStackTrace(); 
      }
      if (result != null) {
        tracker.addImage(result, 0);
        try {
          // Blocks the calling thread until the image finishes loading or fails.
          while (!tracker.checkID(0)) {
            tracker.waitForID(0);
          }
          // Invalidate the image if there is an error
          if (tracker.isErrorID(0)) {
            result = null;
          }
        } catch (InterruptedException exc) {
          // Interrupted while waiting, give up on the image
          exc.printStackTrace(); 
          result = null;
        }
      }
    }

    return result;
  }

  //-----------------------------------------------------------
  // Create a new progress dialog box
  //-----------------------------------------------------------
  public ProgressSplash createProgressDialog(Frame frame, String title, String message, int maxProgress) {
    // Create the progress dialog
    ProgressSplash dialog = new ProgressSplash(frame, title, message);
    dialog.getProgressBar().setMinimum(0);
    dialog.getProgressBar().setMaximum(maxProgress);
    dialog.pack();

    // Determine screen width
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    if (screen != null) {
      // Center horizontally, a quarter down from the top of the screen
      dialog.setLocation((screen.width - dialog.getSize().width) >> 1, screen.height / 4);
    }

    return dialog;
  }

  //-----------------------------------------------------------
  // Get the shared instance
  //-----------------------------------------------------------
  public static ImageLoader getInstance() {
    return instance;
  }

  //-----------------------------------------------------------
  // Create the shared instance if it does not exist yet
  //-----------------------------------------------------------
  public static ImageLoader create(boolean fromToolkit) {
    // Later calls ignore fromToolkit and return the existing instance unchanged.
    if (instance == null) {
      instance = new ImageLoader(fromToolkit);
    }

    return instance;
  }

  /**
   * Set a new value to applet.
   *  
   */
  public void setApplet(Applet a) {
    applet = a;
  }

  //-----------------------------------------------------------
  // Set the boolean indicating whether to use the tool kit
  //-----------------------------------------------------------
  public void setUseToolkit(boolean useTK) {
    // Switches the loading path, and fetches the toolkit if the constructor did not.
    useToolkit = useTK;
    if (useToolkit && toolkit == null) {
      toolkit = Toolkit.getDefaultToolkit();
    }
  }
}
