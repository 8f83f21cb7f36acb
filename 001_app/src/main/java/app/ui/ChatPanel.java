package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * A chat board: word-wrapped text over an optional background image, with a scroll bar that
 * follows the newest line.
 */
public class ChatPanel extends JPanel {
    private final ScrollingTextBox textBox;
    private final JScrollBar scrollBar;
    private final Image background;

    /**
     * The board takes the size of the background image.
     */
    public ChatPanel(int mode, Image background) {
        this(mode, background, new Dimension(background.getWidth(null), background.getHeight(null)));
    }

    /**
     * mode is the ScrollingTextBox mode, 0 to 2.
     */
    public ChatPanel(int mode, Image background, Dimension size) {
        super(new BorderLayout());
        this.background = background;
        setFont(ScrollingTextBox.defaultFont);
        setPreferredSize(size);
        textBox = new ScrollingTextBox(this);
        textBox.setMode(mode);
        textBox.setPreferredSize(size);
        scrollBar = new JScrollBar(JScrollBar.VERTICAL);
        scrollBar.addAdjustmentListener(textBox);
        add("East", scrollBar);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (background != null) {
            g.drawImage(background, 0, 0, this);
        }
        textBox.paint(g);
    }

    public void appendText(String text) {
        display(text, (Color) null, text);
    }

    /**
     * Shows text in the board's colour. message is the message's own text, of which text is the
     * shown form.
     */
    public void display(String text, String message) {
        display(text, (Color) null, message);
    }

    /**
     * Shows text in the given colour, then scrolls to the newest line.
     */
    public void display(String text, Color color, String message) {
        textBox.appendText(text, color, false);
        showLastLines();
    }

    public void setText(String text) {
        clear();
        appendText(text);
    }

    public String getText() {
        return textBox.getText();
    }

    public int getLineCount() {
        return textBox.getLineCount();
    }

    public void clear() {
        textBox.clear();
        showLastLines();
    }

    private void showLastLines() {
        int visible = Math.max(0, textBox.getVisibleLines());
        int count = textBox.getLineCount();
        scrollBar.setValues(Math.max(0, count - visible), visible, 0, Math.max(count, visible));
    }
}
