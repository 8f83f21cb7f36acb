package app.ui;

import java.awt.Color;

/**
 * A chat line: its sender, its text as shown, and whether it was addressed to this user alone.
 */
public class Message {
    protected String sender;
    protected String text;
    protected long time;
    protected final boolean direct;
    protected final boolean ignored;
    protected final Color attribute;
    private boolean handled;

    public Message(String sender, String text, boolean direct, boolean ignored) {
        this(sender, text, direct, ignored, null);
    }

    /**
     * attribute is the colour of the line; null shows it in the board's colour.
     */
    public Message(String sender, String text, boolean direct, boolean ignored, Color attribute) {
        this.sender = sender;
        this.text = text;
        this.direct = direct;
        this.ignored = ignored;
        this.attribute = attribute;
        time = System.currentTimeMillis();
    }

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getTime() {
        return time;
    }

    public boolean isPrivate() {
        return direct;
    }

    /**
     * A message without a sender comes from the server.
     */
    public boolean isServerMessage() {
        return sender == null || sender.length() == 0;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public Color getAttribute() {
        return attribute;
    }

    /**
     * Set once a private-chat window has shown the message.
     */
    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
