/*
 * An opaque panel with a null layout that paints its background and then has its owning
 * ClosableTabbedPaneUI paint the tab area for the pane's current tab placement and selected tab.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

class TabAreaPanel extends JPanel implements UIResource {
    private ClosableTabbedPaneUI owner;

    public TabAreaPanel(ClosableTabbedPaneUI owner) {
        super();
        this.owner = owner;
        this.setLayout(null);
        this.setOpaque(true);
    }

    @Override
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        this.owner.paintTabArea(graphics, this.owner.tabPane.getTabPlacement(), this.owner.tabPane.getSelectedIndex());
    }
}
