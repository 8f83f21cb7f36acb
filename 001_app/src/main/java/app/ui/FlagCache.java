/*
 * Keeps one shared table from the two-letter codes in COUNTRY_CODES to flag icons, filled in bulk
 * by loadFlags from an image array in the same order as the codes. getFlag answers from that table
 * and, for a code not in it, asks the ImageLoader singleton to fetch a GIF named after the code
 * from a remote image folder. getInstance creates the single instance on first use, so every
 * caller shares one table.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Image;
import java.net.MalformedURLException;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Managing a convenience copy of Flag icons
 */
public class FlagCache {
    /**
     * Keys are code strings; values are ImageIcons built from the image at the code's index.
     */
    private Hashtable icons;
    private static final Dimension iconSize = new Dimension(20, 13);
    /**
     * Each code's position is the index of its image in the array given to loadFlags, so
     * reordering or inserting codes changes which image a code gets.
     */
    public static final String [] COUNTRY_CODES = {
            "ad", 
            "ar", 
            "at", 
            "au", 
            "aw", 
            "be", 
            "br", 
            "ca", 
            "cf", 
            "ch", 
            "cl", 
            "cn", 
            "co", 
            "cz", 
            "de", 
            "dk", 
            "ee", 
            "en", 
            "es", 
            "fi", 
            "fr", 
            "gr", 
            "hk", 
            "hu", 
            "ie", 
            "il", 
            "in", 
            "ir", 
            "it", 
            "kr", 
            "ky", 
            "lb", 
            "lu", 
            "mk",
            "mt",
            "mx",
            "my",
            "nl",
            "no",
            "nz",
            "om",
            "pe",
            "ph",
            "pl",
            "pt",
            "qb",
            "ru",
            "sa",
            "sc",
            "se",
            "sg",
            "sk",
            "sv",
            "sy",
            "th",
            "tr",
            "ua",
            "uk",
            "us",
            "uy",
            "ve",
            "cr",
            "cy",
            "fj",
            "hr",
            "lv",
            "pa",
            "pk",
            "ro",
            "si"
    };
    
    private static FlagCache instance = null;
    
    
    public static FlagCache getInstance() {
        if (instance == null) {
            instance = new FlagCache();
        }
        return instance;
    }
    
    private FlagCache() {
        this.icons = new Hashtable();
    }
    
    public boolean loadFlags(Image [] flags) {
        boolean ret = false;
        // With 70 codes, 80 images load the first 70 and ignore the rest, while 69 images load
        // nothing and return false.
        if (flags.length >= this.COUNTRY_CODES.length) {
            for (int i=0;i<this.COUNTRY_CODES.length;++i) {
                this.icons.put(COUNTRY_CODES[i], new ImageIcon(flags[i]));
            }
            ret = true;
        }
        return ret;
    }
    
    public ImageIcon getFlag(String countryCode) {
        ImageIcon ret = (ImageIcon)this.icons.get(countryCode);
        // A fetched icon is returned without being stored in the table, so the next miss for that
        // code fetches it again; a null loader or a malformed URL yields null.
        if (ret == null) {
            ImageLoader loader = ImageLoader.getInstance();
            if (loader != null) {
                try {
                    Image image = loader.loadImageFromUrl("http://www.gamesite.example/images/smflags/" + countryCode + ".gif");
                    ret = new ImageIcon(image);
                }
                catch (MalformedURLException mue) {
                    ret = null;
                }
            }
        }
        return ret;
    }
    
    public static Dimension getIconSize() {
        return iconSize;
    }
}
