/*
 * Opens web pages, either through the applet context when an applet was given, or otherwise
 * through BrowserLauncher, which shows an error dialog on failure. The openPage,
 * openPageWithStatus and openPageWithMessages overloads fill in defaults (target "_blank", null
 * statuses, no suffix) and end in openPageInTarget. openPageInTarget shows a loading status,
 * resolves the URL and opens it, then shows a success or failure status. Subclasses supply the
 * feedback, results, rankings and profile pages.
 */
package app.ui;

import java.applet.Applet;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

import com.belmerex.util.BrowserException;
import com.belmerex.util.BrowserLauncher;
import com.belmerex.util.Messages;

public abstract class PageOpener
{
  private Applet applet;
  
  public PageOpener()
  {
    // Without an applet, pages open in the desktop browser and no status text is ever shown.
    this(null);
  }
  
  public PageOpener(Applet paramApplet)
  {
    this.applet = paramApplet;
  }
  
  public boolean openPage(NamedUrl paramNamedUrl)
  {
    return openPageWithStatus(paramNamedUrl, null, null, null);
  }
  
  public boolean openPageWithStatus(NamedUrl paramNamedUrl, String loadingStatus, String successStatus, String failureStatus)
  {
    return openPageWithMessages(paramNamedUrl, "_blank", loadingStatus, successStatus, failureStatus);
  }
  
  public boolean openPageWithMessages(NamedUrl paramNamedUrl, String target, String loadingStatus, String successStatus, String failureStatus)
  {
    return openPageInTarget(paramNamedUrl, target, loadingStatus, successStatus, failureStatus, null);
  }
  
  public boolean openPageInTarget(NamedUrl paramNamedUrl, String target, String loadingStatus, String successStatus, String failureStatus, String suffix)
  {
    boolean bool = false;
    // Set to 1 when there is no page or the suffixed URL is malformed; it then skips the open and
    // selects failureStatus.
    int i = 0;
    if ((null != loadingStatus) && (this.applet != null)) {
      this.applet.showStatus(loadingStatus);
    }
    URL localURL = null;
    if (paramNamedUrl == null)
    {
      // A page the server did not name opens nothing and shows failureStatus.
      i = 1;
    }
    else
    {
      localURL = paramNamedUrl.getUrl();
    }
    if (suffix != null && i == 0)
    {
      try
      {
        // The suffix is appended to the raw URL string. For example, a name is appended to an
        // address ending in "username=".
        localURL = new URL(paramNamedUrl.getUrlString() + suffix);
      }
      catch (MalformedURLException localMalformedURLException)
      {
        // A malformed suffixed URL, like a page the server did not name, returns false and shows
        // failureStatus.
        i = 1;
        localMalformedURLException.printStackTrace();
      }
    }
    if (i == 0)
    {
      if (this.applet != null)
      {
        this.applet.getAppletContext().showDocument(localURL, target);
      }
      else
      {
        try
        {
          // A browser error shows a dialog, but the method still returns true and shows
          // successStatus.
          BrowserLauncher.open(localURL.toString(), false);
        }
        catch (BrowserException localBrowserException)
        {
          JOptionPane.showMessageDialog(null, localBrowserException.getMessage(), "Browser Error", JOptionPane.ERROR_MESSAGE);
        }
      }
      bool = true;
    }
    // An empty string (as openRegistrationPage passes) clears the status line; null leaves it as
    // it is.
    String status = bool ? successStatus : failureStatus;
    if ((null != status) && (this.applet != null)) {
      this.applet.showStatus(status);
    }
    return bool;
  }
  
  public void openUrl(String paramString, boolean paramBoolean)
    throws MalformedURLException
  {
    openUrlInTarget(paramString, paramBoolean, "_blank");
  }
  
  public void openUrlInTarget(String url, boolean paramBoolean, String target)
    throws MalformedURLException
  {
    // When the flag is set, url is taken as relative to the applet code base; otherwise it must be
    // absolute. A malformed result throws MalformedURLException to the caller.
    URL localURL = new URL(paramBoolean ? this.applet.getCodeBase() + url : url);
    if (this.applet != null)
    {
      if (target != null)
      {
        this.applet.getAppletContext().showDocument(localURL, target);
      }
      else
      {
        // With no target, the applet context uses its default frame.
        this.applet.getAppletContext().showDocument(localURL);
        return;
      }
    }
    else {
      try
      {
        // Without an applet, a launch failure shows an error dialog instead of throwing.
        BrowserLauncher.open(url, false);
      }
      catch (BrowserException localBrowserException)
      {
        JOptionPane.showMessageDialog(null, localBrowserException.getMessage(), "Browser Error", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  public boolean openAliasSniffPage(String paramString)
  {
    NamedUrl localNamedUrl = NamedUrl.lookup("ALIASSNIFF_PAGE");
    // Without a configured entry, a built-in address is used; the name is appended to either. If
    // that also fails, false is returned.
    if (localNamedUrl == null) {
      try
      {
        localNamedUrl = new NamedUrl("ALIASSNIFF_PAGE", "http://www.games.example/olg/admin/aliassniffuser.jsp?username=", -1);
      }
      catch (MalformedURLException localMalformedURLException)
      {
        localNamedUrl = null;
      }
    }
    boolean bool = false;
    if (localNamedUrl != null) {
      bool = openPageInTarget(localNamedUrl, "_blank", null, null, null, paramString);
    }
    return bool;
  }
  
  public boolean openRegistrationPage()
  {
    boolean bool = false;
    NamedUrl localNamedUrl;
    // With no REGISTRATION_PAGE entry, nothing opens, no status is shown, and false is returned.
    if ((localNamedUrl = NamedUrl.lookup("REGISTRATION_PAGE")) != null) {
      bool = openPageWithStatus(localNamedUrl, Messages.get("LOADING_REGISTRATION"), "", Messages.get("REGISTRATION_UNAVAILABLE"));
    }
    return bool;
  }
  
  public abstract boolean openFeedbackPage(String paramString);
  
  public abstract boolean openResultsPage();
  
  public abstract boolean openRankingsPage();
  
  public abstract boolean openProfilePage(String paramString);
  
  public boolean openChatroomInstructions()
  {
    // If the entry is missing, openPageInTarget shows the empty failure status and returns false.
    return openPageWithStatus(NamedUrl.lookup("CHATROOMINSTR_PAGE"), Messages.get("RETRIEVINGINSTRUCTIONS"), "", "");
  }
  
  public boolean openMessageBoard()
  {
    return openPageWithStatus(NamedUrl.lookup("MESSAGEBOARD_PAGE"), Messages.get("ACCESSING_MB"), "", Messages.get("MB_UNAVAILABLE"));
  }
}
