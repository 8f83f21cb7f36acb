/*
 * Component that draws one flag image, picked by an index into a shared static table of flag
 * names, at a fixed size. When no flag is selected it draws a question mark. Images are shared by
 * all instances and must be given through setFlagImages before a selected flag is painted.
 * isSelectable screens ids against a small exclusion list.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

class FlagIcon extends Component {
    /**
     * A flag's position in this array is its id, which also indexes flagImages.
     */
    private static final String[] flagNames = { "FLAG_ARIZONA", "FLAG_MARYLAND", "FLAG_NEVADA", "FLAG_TEXAS",
        "FLAG_AUSTRALIA", "FLAG_AUSTRIA", "FLAG_BELGIUM", "FLAG_BRAZIL", "FLAG_CANADA", "FLAG_DENMARK",
        "FLAG_ENGLAND", "FLAG_FINLAND", "FLAG_FRANCE", "FLAG_GERMANY", "FLAG_GREECE", "FLAG_ISRAEL", "FLAG_ITALY",
        "FLAG_JAPAN", "FLAG_LATVIA", "FLAG_LIECHTENSTEIN", "FLAG_LITHUANIA", "FLAG_MEXICO", "FLAG_NETHERLANDS",
        "FLAG_POLAND", "FLAG_QUEBEC", "FLAG_ROMANIA", "FLAG_RUSSIA", "FLAG_SOUTHKOREA", "FLAG_SLOVENIA", "FLAG_SPAIN",
        "FLAG_SWEEDEN", "FLAG_TURKEY", "FLAG_UKRAINE", "FLAG_UNITEDKINGDOM", "FLAG_SCOTLAND", "FLAG_USA",
        "FLAG_USACOLONIAL", "FLAG_USACONFEDERACY", "FLAG_URUGUAY", "FLAG_VENEZUELA", "FLAG_WALES", "FLAG_EUROPEUNION",
        "FLAG_NATO", "FLAG_WARSAWPACT", "FLAG_UNITEDNATIONS", "FLAG_USNAVY", "FLAG_USARMY", "FLAG_USAIRFORCE",
        "FLAG_USMARINES", "FLAG_CHURCHILL", "FLAG_GWBUSH", "FLAG_BINLADEN", "FLAG_ROMMEL", "FLAG_CLINTON",
        "FLAG_SGTSHULTZ", "FLAG_GWASHINGTON", "FLAG_HUSSEIN", "FLAG_THATCHER", "FLAG_VADER", "FLAG_REAGAN",
        "FLAG_UMICHIGAN", "FLAG_UOREGON", "FLAG_UPURDUE", "FLAG_UNEBRASKA", "FLAG_UMARYLAND", "FLAG_UDUKE", "FLAG_UVA",
        "FLAG_UVATECH", "FLAG_UWASH", "FLAG_UWASHST", "FLAG_UOREGONST", "FLAG_UCLA", "FLAG_UILLINOIS", "FLAG_UINDIANA",
        "FLAG_UCAL", "FLAG_URUTGERS", "FLAG_USC", "FLAG_UTEXAS", "FLAG_UCOLORADO", "FLAG_UWISCONSIN",
        "FLAG_UPENNSTATE", "FLAG_UMICHSTATE", "FLAG_UMINN", "FLAG_UOHIOSTATE", "FLAG_UMIAMI", "FLAG_UFSU",
        "FLAG_UFLORIDA", "FLAG_UTENN", "FLAG_UND", "FLAG_UWV", "FLAG_CARDINALS", "FLAG_FALCONS", "FLAG_RAVENS",
        "FLAG_BILLS", "FLAG_PANTHERS", "FLAG_BEARS", "FLAG_BENGALS", "FLAG_BROWNS", "FLAG_COWBOYS", "FLAG_BRONCOS",
        "FLAG_LIONS", "FLAG_PACKERS", "FLAG_TEXANS", "FLAG_COLTS", "FLAG_JAGUARS", "FLAG_CHIEFS", "FLAG_DOLPHINS",
        "FLAG_VIKINGS", "FLAG_PATRIOTS", "FLAG_SAINTS", "FLAG_GIANTS", "FLAG_JETS", "FLAG_RAIDERS", "FLAG_EAGLES",
        "FLAG_STEELERS", "FLAG_CHARGERS", "FLAG_49ERS", "FLAG_SEAHAWKS", "FLAG_RAMS", "FLAG_BUCS" };

    /**
     * Must hold an image for each id in flagNames before paint runs with a selection.
     */
    private static Image[] flagImages;
    /**
     * Used as the preferred, minimum and maximum size alike, so layouts keep the icon at 47 by 48.
     */
    private static final Dimension flagSize = new Dimension(47, 48);
    /**
     * Ids listed here are rejected by isSelectable.
     */
    private static final int[] unselectableFlags = { 51 };

    private int selectedFlag = -1;
    /**
     * The scan stops at the first match; an id not listed, even one outside the name table, counts
     * as selectable.
     */
    protected static boolean isSelectable(int flagId) {
        boolean selectable = true;
        for (int k = 0; k < unselectableFlags.length && selectable; k++) {
            if (flagId == unselectableFlags[k]) selectable = false;
        }
        return selectable;
    }

    protected static void setFlagImages(Image[] flagImg) { flagImages = flagImg; }
    /**
     * Returns the static array itself, so changes by a caller are seen by every instance.
     */
    static String[] getFlagNames() { return flagNames; }
    static Dimension getFlagSize() { return flagSize; }
    int getSelectedFlag() { return selectedFlag; }

    void selectFlag(final int index) {
        setSelectedFlag(index);
        repaint();
    }
    protected void setSelectedFlag(final int index) {
        // Only -1, meaning no flag, through the last name index is accepted; any other value keeps
        // the previous selection.
        if (index < -1 || index >= flagNames.length) return;
        selectedFlag = index;
    }
    public Dimension getMaximumSize() { return getPreferredSize(); }
    public Dimension getMinimumSize() { return getPreferredSize(); }
    public Dimension getPreferredSize() { return flagSize; }
    public void paint(final Graphics g) {
        if (selectedFlag != -1)
            g.drawImage(flagImages[selectedFlag], 0, 0, this);
        else {
            g.setColor(Color.black);
            // The question mark is offset by 8 from the middle; at 47 by 48 it is drawn at x 19, y
            // 20.
            g.drawString("?", (getSize().width - 8) / 2, (getSize().height - 8) / 2);
        }
    }
}
