/*
 * Pairs a key and a priority with a parsed URL, and keeps one static registry of these pairs by
 * key for the whole class. The constructor parses the string at once, so a malformed address
 * throws MalformedURLException and no instance is made. The one-argument form uses an empty key
 * and priority -1.
 */
package app.ui;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class NamedUrl {

	protected final String key;
	protected String urlString;
	protected int priority;
	protected URL url;
	protected static final Hashtable registry = new Hashtable();

	public NamedUrl(String address) throws MalformedURLException {
		this("", address, -1);
	}

	public NamedUrl(String key, String urlString, int priority)
			throws MalformedURLException {
		super();
		this.priority = priority;
		this.urlString = urlString;
		this.key = key;
		url = new URL(this.urlString);
	}

	public String getUrlString() {
		return urlString;
	}

	public URL getUrl() {
		return url;
	}

	public String getKey() {
		return key;
	}

	public int getPriority() {
		return priority;
	}
	
	/**
	 * Returns the entry registered earlier under the same key, or null; the new entry replaces it.
	 */
	public static NamedUrl register(NamedUrl namedUrl) {
		return (NamedUrl)registry.put(namedUrl.getKey(), namedUrl);
	}
	
	public static NamedUrl lookup(String key) {
		return (NamedUrl)registry.get(key);
	}
	
	public static int getCount() {
		return registry.size();
	}
	
	public static Enumeration getKeys() {
		return registry.keys();
	}
}
