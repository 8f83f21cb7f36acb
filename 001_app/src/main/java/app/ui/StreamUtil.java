package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** This class provides a utility function to copy contents at the byte-level
 * between two streams.
 */
public class StreamUtil {

  /** Utility method that exports an input stream to an output stream. It
   * repeatedly reads as many bytes as the input reports available, at least
   * one, and writes them to the output, until the end of the input. Both streams
   * are closed afterwards; errors while closing are ignored.
   *
   * @param inputStream The input stream to read data from.
   * @param outputStream The output stream to save data into.
   * @exception IOException Throws this if something goes wrong with the
   * reading or writing processes
   */
  public static void copyStream(InputStream inputStream, OutputStream outputStream)
      throws IOException {
    byte[] inputBuf = null;
    int available, completed;

    try{
      do{
        // When available() reports 0, the read waits for one byte, so only the end of the input
        // ends the copy.
        available = Math.max(inputStream.available(), 1);

        // The buffer only grows; a smaller count reuses the larger buffer.
        if(inputBuf == null || available > inputBuf.length)
          inputBuf = new byte[available];

        completed = inputStream.read(inputBuf, 0, available);

        // A read of -1 at end of stream stops the loop.
        if(completed > 0)
          outputStream.write(inputBuf, 0, completed);
      } while (completed > 0);
    } finally{
      // Both streams are closed even though this method did not open them.
      try{ inputStream.close(); } catch(IOException ioEx){}
      try{ outputStream.close(); } catch(IOException ioEx){}
    }
  }//end of copyStream method

}//end of StreamUtil class
