/*
 * Callback receiving a one-byte header together with its string content.
 */
package app.ui;

public interface ByteStringCallback {

	void onByteString(byte header, String content);
	
}
