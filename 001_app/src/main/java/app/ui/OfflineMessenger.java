/*
 * Exchanges offline messages with one fixed HTTP endpoint. fetchMessages and deleteMessage send
 * form-encoded POSTs through openPost. openPost keeps the connection and response code in fields
 * that closeConnection later clears, so calls on one instance must not overlap. openInbox and
 * openReply build a query URL and pass it to the optional PageOpener.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.belmerex.util.StringUtil;

public class OfflineMessenger {
	protected HttpURLConnection connection;
	protected int responseCode;
	private PageOpener pageOpener;
	private String serverUrl;
	
	public OfflineMessenger() {
		serverUrl = "http://www.gameserver.example/olg/offlinemsgs.srv";
		pageOpener = null;
	}
	
	public OfflineMessenger(PageOpener pageOpener) {
		this();
		this.pageOpener = pageOpener;
	}
	
	protected void closeConnection() {
		if (null != connection) {
			connection.disconnect();
			connection = null;
		}
	}
	
	/**
	 * Writes the body as UTF-8 and returns the response stream only for HTTP 200, otherwise null.
	 * Either way the caller must call closeConnection afterwards.
	 */
	protected InputStream openPost(String postString) throws IOException {
		OutputStream outputStream;
		InputStream inputStream;
		
		inputStream = null;
		connection = (HttpURLConnection) new URL(serverUrl).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        outputStream = connection.getOutputStream();
        outputStream.write(postString.getBytes("UTF-8"));
        outputStream.close();
        responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK)
        	inputStream = connection.getInputStream();
        return inputStream;
	}

	/**
	 * Each parameter starts with '&', so the builder must already hold at least one parameter.
	 */
	protected void appendCredentials(String username, String md5Password, StringBuilder builder) {
		builder.append("&user=").append(username);
		builder.append("&passwd=").append(md5Password);
	}
	
	public void openInbox(String username, String md5Password) {
		openReply(username, md5Password, null);
	}
	
	/**
	 * A null or empty messageId leaves out replyto. Without a PageOpener nothing happens, and a
	 * MalformedURLException is only printed.
	 */
	public void openReply(String username, String md5Password, String messageId) {
		StringBuilder url;

		url = new StringBuilder();
		url.append(serverUrl).append("?action=inbox");
		appendCredentials(username, md5Password, url);
		if (!StringUtil.isEmpty(messageId))
			url.append("&replyto=").append(messageId);
		if (null != pageOpener) {
			try {
				pageOpener.openUrl(url.toString(), false);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null, not an empty list, when the status is not 200 or the body is empty. Otherwise
	 * the whole body is buffered and split into consecutive OfflineMessage records.
	 */
	public List fetchMessages(String username, String md5Password, boolean clearInbox) throws IOException {
		List result;
		InputStream inputStream;
		OfflineMessage current;
		StringBuilder postData;
		byte[] resultBytes;
		int idx, len;
		
		result = null;
		postData = new StringBuilder();
		postData.append("action=inbox&del=").append(clearInbox).append("&simple=true");
		appendCredentials(username, md5Password, postData);
		try {
			inputStream = openPost(postData.toString());
	        if ((responseCode == HttpURLConnection.HTTP_OK) && (null != inputStream)) {
	        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        	StreamUtil.copyStream(inputStream, baos);
	        	inputStream.close();
	        	resultBytes = baos.toByteArray();
	        	idx = 0;
	        	// Each parse returns the bytes it consumed, which must be positive for the loop to
	        	// advance.
	        	while (idx < resultBytes.length) {
	        		if (null == result)
	        			result = new ArrayList();
	        		current = new OfflineMessage();
	        		len = current.parse(resultBytes, idx);
	        		result.add(current);
	        		idx += len;
	        	}
	        }
		} finally {
	        // Runs even when reading or parsing throws, so the connection never stays open.
	        closeConnection();
		}
		return result;
	}
	
	/**
	 * The server's response is not read, so a failed delete raises nothing unless the request
	 * itself throws.
	 */
	public void deleteMessage(String username, String md5Password, String messageId) throws IOException {
		StringBuilder postData;
		
		postData = new StringBuilder();
		postData.append("action=delete&id=").append(messageId).append("&simple=true");
		appendCredentials(username, md5Password, postData);
		try {
			openPost(postData.toString());
		} finally {
			closeConnection();
		}
	}
}
