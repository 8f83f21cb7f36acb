// Stand-in for the plain files of the web hosts (chat filter lists, pages, small flags) and for the error report address.
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the plain files of the web hosts that the client names, and
 * for the address it sends its error reports to.
 * <ul>
 * <li>Files: each lies in the class path under {@value #ROOT}, at the path of
 *     its address (so {@value #ROOT}/olg/chatfilter.txt answers
 *     http://www.&lt;...&gt;.example/olg/chatfilter.txt): the two chat filter
 *     lists, the pages of the page list and the lost-account page. The content
 *     type follows the file name; a name the JDK doesn't know (.jsp) is sent
 *     as HTML. A path without a file gets 404.</li>
 * <li>Small flags ({@value #FLAGS_PATH}&lt;code&gt;.gif): the one blank image
 *     {@value #FLAG} of 20x13 for every country code.</li>
 * <li>Error reports ({@value #REPORT_PATH}): the posted text is kept in
 *     memory and printed; the reply is one line, OK.</li>
 * </ul>
 */
public class SiteFiles
{
    /** Folder of the class path that holds the files. */
    public static final String ROOT = "/site";

    /** Path beneath which every small flag is answered. */
    public static final String FLAGS_PATH = "/images/smflags/";

    /** Path of the image sent for every small flag. */
    public static final String FLAG = FLAGS_PATH + "blank.gif";

    /** Path of the error report. */
    public static final String REPORT_PATH = "/olg/webstratego/excreport.jsp";

    /** The error reports received, oldest first. */
    private final List<String> reports = new ArrayList<String>();

    /**
     * Sends the file at the path of the request.
     *
     * @param exchange the request and its response.
     * @exception IOException if an I/O error has occurred.
     */
    public void serve(HttpExchange exchange)
        throws IOException
    {
        send(exchange, exchange.getRequestURI().getPath());
    }

    /**
     * Sends the blank small flag, whatever the country code.
     *
     * @param exchange the request and its response.
     * @exception IOException if an I/O error has occurred.
     */
    public void serveFlag(HttpExchange exchange)
        throws IOException
    {
        send(exchange, FLAG);
    }

    /**
     * Keeps and prints the error report sent in the body of the request.
     *
     * @param exchange the request and its response.
     * @exception IOException if an I/O error has occurred.
     */
    public void keepReport(HttpExchange exchange)
        throws IOException
    {
        String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);

        synchronized (reports)
        {
            reports.add(report);
        }
        System.out.println("Error report:\n" + report);
        WebStandIn.send(exchange, 200, "text/plain", "OK\n".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Retrieves the error reports received so far.
     *
     * @return the reports, oldest first.
     */
    public List<String> getReports()
    {
        synchronized (reports)
        {
            return new ArrayList<String>(reports);
        }
    }

    /**
     * Sends the file at the given path, or 404 if there is none.
     *
     * @param exchange the request and its response.
     * @param path the path of the file beneath {@value #ROOT}.
     * @exception IOException if an I/O error has occurred.
     */
    private static void send(HttpExchange exchange, String path)
        throws IOException
    {
        InputStream in = path.endsWith("/") ? null : SiteFiles.class.getResourceAsStream(ROOT + path);

        if (in == null)
        {
            WebStandIn.send(exchange, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }

        byte[] body;

        try
        {
            body = in.readAllBytes();
        }
        finally
        {
            in.close();
        }

        String type = URLConnection.guessContentTypeFromName(path);

        WebStandIn.send(exchange, 200, type == null ? "text/html" : type, body);
    }
}
