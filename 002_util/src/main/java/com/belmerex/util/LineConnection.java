package com.belmerex.util;

import java.io.IOException;

/**
 * A connection that carries one line of text a message.
 *
 */
public interface LineConnection
{
	/**
	 * Makes the connection ready to send.
	 *
	 * @throws IOException if it cannot be opened.
	 */
	void open() throws IOException;

	/**
	 * Sends one line.
	 *
	 * @param line the line, without its line end.
	 * @throws IOException if the line cannot be sent.
	 */
	void send(String line) throws IOException;

	/**
	 * Closes the connection.
	 *
	 * @throws IOException if closing fails.
	 */
	void close() throws IOException;
}
