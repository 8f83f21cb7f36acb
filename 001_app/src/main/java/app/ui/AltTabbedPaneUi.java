package app.ui;

import java.awt.Color;

import javax.swing.JButton;

/**
 * ClosableTabbedPaneUI whose scroll buttons are flat ArrowButtons with a rollover edge.
 */
public class AltTabbedPaneUi extends ClosableTabbedPaneUI {
    /** Light edge of the arrow buttons. */
    static Color highlight;
    /** Dark edge of the arrow buttons. */
    Color shadow;

    protected void installDefaults() {
        super.installDefaults();
        highlight = super.highlight;
        shadow = super.shadow;
    }

    protected JButton createScrollButton(int direction) {
        return new ArrowButton(this, direction);
    }

    /**
     * The height of the given tab, with the pane's font.
     */
    static int getTabHeight(AltTabbedPaneUi ui, int tabIndex) {
        return ui.calculateTabHeight(ui.tabPane.getTabPlacement(), tabIndex, ui.getFontMetrics().getHeight());
    }
}
