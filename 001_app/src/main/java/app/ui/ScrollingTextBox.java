/*
 * A scrolling text display painted onto a host component. appendText word-wraps text into TextLine
 * rows of plain words, links and images to fit the component's width, and keeps at most maxLines
 * rows. paint draws rows from scrollPos for as many as fit in the height. A scrollbar's
 * adjustmentValueChanged moves scrollPos. run opens a link whose address is carried in the
 * thread's name. Wrapping, row height and visible-row count all depend on the component's size and
 * on metrics, which paint and appendText both reassign.
 */
package app.ui;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import com.belmerex.util.BrowserLauncher;
import com.belmerex.util.StringUtil;

public class ScrollingTextBox
  implements AdjustmentListener, Runnable
{
  protected final Component component;
  protected Dimension preferredSize;
  /**
   * When appendText exceeds this limit, the oldest rows are dropped first.
   */
  protected int maxLines = 1500;
  protected final Vector lines = new Vector();
  protected Color linkColor = Color.blue;
  /**
   * Reassigned to bold or plain metrics by paint and appendText, so getVisibleLines uses whichever
   * was set last.
   */
  protected FontMetrics metrics;
  protected int scrollPos;
  /**
   * Kept in 0 to 2 by setMode. In mode 0 links are underlined on every row; in other modes only on
   * bold rows.
   */
  protected int mode = 0;
  protected AppletContext appletContext;
  protected static final String[] urlPrefixes = { "http://", "https://", "ftp://", "gopher://" };
  
  public static Font defaultFont = new Font("Helvetica", Font.PLAIN, 12);
  protected Font boldFont = new Font(defaultFont.getName(), Font.BOLD, defaultFont.getSize());
  /**
   * Static and shared by every instance; maps a token in the text to the image drawn in its place.
   */
  private static final HashMap imageMap = new HashMap();
  
  public static void registerImages(String[][] paramArrayOfString, Image[] paramArrayOfImage)
  {
    // Mismatched array lengths register nothing. Every name in row i maps to image i, and a
    // repeated name keeps the last image.
    if (paramArrayOfString.length == paramArrayOfImage.length) {
      for (int i = 0; i < paramArrayOfString.length; i++) {
        for (int j = 0; j < paramArrayOfString[i].length; j++) {
          imageMap.put(paramArrayOfString[i][j], paramArrayOfImage[i]);
        }
      }
    }
  }
  
  public ScrollingTextBox(Component paramComponent)
  {
    this.component = paramComponent;
    this.metrics = paramComponent.getFontMetrics(paramComponent.getFont());
    this.component.addMouseListener(new TextMouseListener(this));
  }
  
  public void paint(Graphics paramGraphics)
  {
    int j = 0;
    // Draws rows scrollPos through min(scrollPos + visible, size) - 1, with y measured from the
    // top of the component.
    for (int k = this.scrollPos; k < Math.min(this.scrollPos + getVisibleLines(), this.lines.size()); k++)
    {
      TextLine localTextLine;
      Color localColor = (localTextLine = (TextLine)this.lines.elementAt(k)).getColor() != null ? localTextLine.getColor() : this.component.getForeground();
      
      paramGraphics.setColor(localColor);
      paramGraphics.setFont(localTextLine.isBold() ? this.boldFont : defaultFont);
      this.metrics = (localTextLine.isBold() ? this.component.getFontMetrics(this.boldFont) : this.component.getFontMetrics(defaultFont));
      
      // Row height is the font size plus the max descent; the baseline of the k-th visible row
      // (counting from 1) is height times k. For example, size 12 with descent 3 gives 15, so the
      // third visible row sits at 45.
      int i = this.component.getFont().getSize() + this.metrics.getMaxDescent();
      int m = i * (k - this.scrollPos + 1);
      int n = 0;
      for (LabeledItem localItem : localTextLine.getItems()) {
        if (localItem.hasIcon())
        {
          Image localImage;
          int imageWidth = (localImage = localItem.getIcon()).getWidth(null);
          // Images after the first item get a 2-pixel gap before them, and every image is followed
          // by another 2 pixels.
          if (n > 0) {
            j += 2;
          }
          paramGraphics.drawImage(localImage, j, m - i, null);
          j += imageWidth + 2;
        }
        else if (localItem.isSelected())
        {
          String linkText = localItem.getLabel();
          paramGraphics.setColor(this.linkColor);
          paramGraphics.drawString(linkText, j, m);
          
          int textWidth = this.metrics.stringWidth(linkText);
          if ((localTextLine.isBold()) || (0 == this.mode))
          {
            paramGraphics.drawLine(j, m + 2, j + textWidth, m + 2);
          }
          paramGraphics.setColor(localColor);
          // A link advances x by its width plus one space width; plain text advances by its own
          // width only.
          j += textWidth + this.metrics.stringWidth(" ");
        }
        else
        {
          String text = localItem.getLabel();
          paramGraphics.drawString(text, j, m);
          j += this.metrics.stringWidth(text);
        }
        n++;
      }
      // Each row starts again at the left edge.
      j = 0;
    }
  }
  
  public void setMode(int paramInt)
  {
    // Values outside 0 to 2 are ignored and keep the current mode.
    if ((paramInt >= 0) && (paramInt <= 2)) {
      this.mode = paramInt;
    }
  }
  
  public void setPreferredSize(Dimension paramDimension)
  {
    this.preferredSize = paramDimension;
  }
  
  public void setAppletContext(AppletContext paramAppletContext)
  {
    this.appletContext = paramAppletContext;
  }
  
  public void adjustmentValueChanged(AdjustmentEvent paramAdjustmentEvent)
  {
    // The component repaints only when the position actually changes.
    if (this.scrollPos != paramAdjustmentEvent.getValue())
    {
      this.scrollPos = paramAdjustmentEvent.getValue();
      this.component.repaint();
    }
  }
  
  public int getLineCount()
  {
    return this.lines.size();
  }
  
  public int getVisibleLines()
  {
    // Rows that fit in the height less 2 pixels. For example, height 302 with a 15-pixel row gives
    // 20.
    return (this.component.getSize().height - 2) / (this.component.getFont().getSize() + this.metrics.getMaxDescent());
  }
  
  public Dimension getPreferredSize()
  {
    return this.preferredSize;
  }
  
  public Dimension getDisplaySize()
  {
    return this.preferredSize;
  }
  
  private static boolean isUrl(String paramString)
  {
    for (int i = 0; i < urlPrefixes.length; i++) {
      if ((paramString.regionMatches(true, 0, urlPrefixes[i], 0, urlPrefixes[i].length())) && (paramString.length() > urlPrefixes[i].length())) {
        return true;
      }
    }
    return false;
  }
  
  // Wraps the text to the component width, splitting words that are too long; returns the number of lines added
  public synchronized int appendText(String paramString, Color paramColor, boolean paramBoolean)
  {
    // One font, bold or plain, applies to the whole call, and every row it creates gets the same
    // bold flag and colour.
    this.metrics = this.component.getFontMetrics(paramBoolean ? this.boldFont : defaultFont);
    
    int i = 0;
    // StringTokenizer skips consecutive newlines, so blank input lines add no rows.
    StringTokenizer lineTokenizer = new StringTokenizer(paramString, "\n");
    // Holds a URL word until it has been placed on a row as a link.
    String pendingUrl = null;
    while (lineTokenizer.hasMoreTokens())
    {
      String rawLine = lineTokenizer.nextToken();
      StringTokenizer wordTokenizer = new StringTokenizer(rawLine);
      int lineWidth = 0;
      String trailing = "";
      
      TextLine localTextLine;
      (localTextLine = new TextLine()).setBold(paramBoolean);
      localTextLine.setColor(paramColor);
      while (wordTokenizer.hasMoreTokens())
      {
        String word = wordTokenizer.nextToken();
        String spacedWord = word + " ";
        Image localImage = null;
        if (isUrl(word)) {
          pendingUrl = word;
        }
        int wordWidth = this.metrics.stringWidth(spacedWord);
        // A registered token is measured by its image's width instead of its text.
        if (imageMap.containsKey(word))
        {
          localImage = (Image)imageMap.get(word);
          wordWidth = localImage.getWidth(null);
        }
        // A word fits only if the new width stays strictly below the component width less 2.
        if (lineWidth + wordWidth < this.component.getSize().width - 2)
        {
          if (localImage != null)
          {
            localTextLine.addImage(word, localImage);
            lineWidth += localImage.getWidth(null);
          }
          else if (pendingUrl != null)
          {
            // A link adds the word's width without the trailing space, unlike plain text.
            localTextLine.addLink(pendingUrl, true);
            pendingUrl = null;
            lineWidth += this.metrics.stringWidth(word);
          }
          else
          {
            localTextLine.addText(word);
            lineWidth += this.metrics.stringWidth(spacedWord);
          }
        }
        else
        {
          // The full row is stored before a new one starts; an empty row is never stored.
          if (!localTextLine.isEmpty()) {
            this.lines.addElement(localTextLine);
            i++;
          }
          (localTextLine = new TextLine()).setBold(paramBoolean);
          localTextLine.setColor(paramColor);
          
          String rest = spacedWord;
          // A word wider than the whole box is split across as many rows as it needs.
          if (this.metrics.stringWidth(rest) >= this.component.getSize().width - 2)
          {
            lineWidth = 0;
            String remainder = null;
            boolean done = false;
            do
            {
              int low = 0;
              int high = rest.length();
              // Addition binds tighter than the shift, so this is half the length; for a length of
              // 20 it starts at 10.
              int mid = 0 + rest.length() >> 1;
              String chunk;
              
              boolean found = false;
              // binary search for the longest prefix that still fits
              do
              {
                chunk = rest.substring(0, mid);
                if (lineWidth + this.metrics.stringWidth(chunk) < this.component.getSize().width - 2)
                {
                  low = mid;
                  mid = mid + high >> 1;
                }
                else
                {
                  high = mid;
                  mid = low + mid >> 1;
                }
                // The search stops once high and low are adjacent, and the prefix of length low is
                // used. For example, with length 8 and 5 characters fitting, mid goes 4, 6, 5 and
                // ends with a chunk of length 5.
                if (high - low <= 1)
                {
                  chunk = rest.substring(0, low);
                  remainder = rest.substring(low);
                  found = true;
                }
              } while (!found);
              if (pendingUrl != null)
              {
                // Each piece of a split URL becomes a link whose custom text is the full URL, so
                // every piece opens the same address.
                localTextLine.addLink(chunk, true).setCustomText(pendingUrl);
              }
              else
              {
                localTextLine.addText(chunk);
              }
              this.lines.addElement(localTextLine);
              i++;
              
              (localTextLine = new TextLine()).setBold(paramBoolean);
              localTextLine.setColor(paramColor);
              trailing = remainder;
              // Once the remainder fits, it starts the next row and sets the width that following
              // words build on.
              if (this.metrics.stringWidth(trailing) < this.component.getSize().width - 2)
              {
                if (pendingUrl != null)
                {
                  localTextLine.addLink(trailing, true).setCustomText(pendingUrl);
                  pendingUrl = null;
                  lineWidth = this.metrics.stringWidth(trailing) + this.metrics.stringWidth(" ");
                }
                else
                {
                  localTextLine.addText(trailing);
                  lineWidth = this.metrics.stringWidth(trailing) + this.metrics.stringWidth(" ");
                }
                done = true;
              }
              else
              {
                // If no prefix fit (the remainder is still the whole word), the loop stops to
                // avoid repeating forever.
                if (StringUtil.equal(remainder, spacedWord)) {
                  done = true;
                }
                rest = remainder;
              }
            } while (!done);
          }
          else
          {
            if (pendingUrl != null)
            {
              localTextLine.addLink(word, true);
              pendingUrl = null;
            }
            else
            {
              localTextLine.addText(word);
            }
            // The new row's width starts at the width of the word moved onto it.
            lineWidth = this.metrics.stringWidth(spacedWord);
          }
        }
      }
      if (!localTextLine.isEmpty()) {
        this.lines.addElement(localTextLine);
        i++;
      }
    }
    // Each removed row also lowers the count, so the return value is the net change in rows.
    while (this.lines.size() > this.maxLines)
    {
      this.lines.removeElementAt(0);
      i--;
    }
    this.component.repaint();
    
    return i;
  }
  
  public String getText()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    if (this.lines != null) {
      for (int i = 0; i < this.lines.size(); i++)
      {
        ((TextLine)this.lines.elementAt(i)).appendTo(localStringBuilder);
        localStringBuilder.append("\n");
      }
    }
    return localStringBuilder.toString();
  }
  
  public synchronized void clear()
  {
    this.lines.removeAllElements();
    // Scrolling returns to the top along with the emptied text.
    this.scrollPos = 0;
    this.component.repaint();
  }
  
  // The thread name holds the address to open and, optionally, the target frame
  public void run()
  {
    // Whitespace separates the address from the optional target; an unnamed or empty thread name
    // opens nothing.
    StringTokenizer localStringTokenizer = new StringTokenizer(Thread.currentThread().getName());
    String target = "_blank";
    if (localStringTokenizer.hasMoreTokens())
    {
      String address = localStringTokenizer.nextToken();
      if (localStringTokenizer.hasMoreTokens()) {
        target = localStringTokenizer.nextToken();
      }
      if (this.appletContext != null) {
        try
        {
          URL localURL = new URL(address);
          // With an applet context, the status shows the URL being loaded, or "Invalid URL" with
          // the address if parsing fails.
          this.appletContext.showStatus("Loading " + localURL);
          this.appletContext.showDocument(localURL, target);
        }
        catch (MalformedURLException localMalformedURLException)
        {
          this.appletContext.showStatus("Invalid URL: " + address);
          localMalformedURLException.printStackTrace();
        }
      } else {
        try
        {
          // Without an applet context, the address goes to the desktop browser, the target is
          // ignored, and any failure is only printed.
          BrowserLauncher.openURL(address);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
  }
}
