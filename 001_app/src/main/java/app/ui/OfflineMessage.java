package app.ui;

import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

/**
 * A message left for this user while offline, read from the offline message service.
 */
public class OfflineMessage extends Message {
    /** The service's id of the message, which Reply and Delete name. */
    String id;

    public OfflineMessage() {
        super(null, null, true, false);
    }

    /**
     * Reads one message from the service's reply at offset and returns the bytes read. A message
     * is a UTF-8 line "id time length sender" (time in milliseconds since the epoch, length the
     * byte count of the text, the sender the rest of the line), then the text and a line break. A
     * short header throws NoSuchElementException, a bad number NumberFormatException.
     */
    public int parse(byte[] bytes, int offset) {
        int end = offset;
        while (bytes[end] != '\n') {
            end++;
        }
        StringTokenizer fields = new StringTokenizer(new String(bytes, offset, end - offset, StandardCharsets.UTF_8));
        id = fields.nextToken();
        time = Long.parseLong(fields.nextToken());
        int length = Integer.parseInt(fields.nextToken());
        sender = fields.nextToken("\n").trim();
        text = new String(bytes, end + 1, length, StandardCharsets.UTF_8);
        // The header's and the text's line breaks belong to this message.
        return end + 1 + length + 1 - offset;
    }
}
