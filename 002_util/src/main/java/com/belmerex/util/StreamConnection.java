package com.belmerex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * A line connection over a pair of streams, such as those of a socket. Lines are UTF-8 text, each
 * ended by a newline.
 *
 */
public class StreamConnection implements LineConnection
{
	private final InputStream input;
	private final OutputStream output;

	private BufferedReader reader;
	private Writer writer;

	/**
	 * @param input the stream lines are read from.
	 * @param output the stream lines are sent to.
	 */
	public StreamConnection(InputStream input, OutputStream output)
	{
		this.input = input;
		this.output = output;
	}

	public void open() throws IOException
	{
		reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
		writer = new OutputStreamWriter(output, "UTF-8");
	}

	public void send(String line) throws IOException
	{
		writer.write(line);
		writer.write('\n');
		writer.flush();
	}

	/**
	 * Reads the next line.
	 *
	 * @return the line without its line end, or null at the end of the stream.
	 * @throws IOException if reading fails.
	 */
	public String readLine() throws IOException
	{
		return reader.readLine();
	}

	public void close() throws IOException
	{
		try
		{
			input.close();
		}
		finally
		{
			output.close();
		}
	}
}
