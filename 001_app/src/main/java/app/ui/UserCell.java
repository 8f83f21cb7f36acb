package app.ui;

import java.awt.Color;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * One row of the player or game list: an image, a text and the object the row stands for. The
 * status starts as that object; the game list replaces it with the game's state byte, by which
 * it sorts.
 */
public class UserCell {
    private Image image;
    private String text;
    private final Object user;
    private Object value;
    private Color color;
    private boolean bold;
    private boolean italic;

    public UserCell(Image image, String text, Object user) {
        this.image = image;
        this.text = text;
        this.user = user;
        this.value = user;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Null while the row has no image.
     */
    public Icon getIcon() {
        return (image != null) ? new ImageIcon(image) : null;
    }

    public Object getUser() {
        return user;
    }

    public Object getValue() {
        return value;
    }

    public void setStatus(Object status) {
        value = status;
    }

    /**
     * Null means the list's own colours.
     */
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * An active row is drawn bold.
     */
    public void setActive(boolean active) {
        bold = active;
    }

    public boolean isBold() {
        return bold;
    }

    /**
     * A highlighted row is drawn italic.
     */
    public void setHighlighted(boolean highlighted) {
        italic = highlighted;
    }

    public boolean isItalic() {
        return italic;
    }

    /**
     * Drops the colour and the bold and italic styles.
     */
    public void clear() {
        color = null;
        bold = false;
        italic = false;
    }
}
