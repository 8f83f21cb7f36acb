package app.ui;

import java.awt.Image;
import java.net.MalformedURLException;
import java.util.HashMap;

import javax.swing.ImageIcon;

import com.belmerex.util.TextUtil;

/**
 * One shared cache of icons keyed by ip string.
 */
public class ImageCache extends HashMap{

  private final static ImageCache instance = new ImageCache();

  private ImageCache(){
  }

  public static ImageCache getInstance(){
    return instance;
  }

  public ImageIcon loadIcon(String ip){
    ImageIcon icon = null;

    // An empty ip returns null without a lookup.
    if (!TextUtil.isEmpty(ip)){
      if (containsKey(ip))
        icon = (ImageIcon)get(ip);
      else{
        String url = "http://www.gamesite.example/olg/memberdata/";
        // The ip is used twice, as a directory and as a file name.
        url += ip+"/"+ip;

        try{
          Image img = ImageLoader.getInstance().loadImageFromUrl(url);
          // Failed loads are not cached, so each later call tries again.
          if (img != null){
            icon = new ImageIcon(img);
            put(ip, icon);
          }//end of if statement
        }catch(MalformedURLException ex){
          ex.printStackTrace();
        }
      }//end of if statement
    }//end of if statement
    return icon;
  }//end of loadIcon method

}//end of ImageCache class
