/*
 * Runnable that sets one menu of the menu bar, picked by its index in the menus array, to the
 * enabled state captured at construction.
 */
package app.ui;

class EnableMenuTask implements Runnable {
    final int index;
    final boolean enable;
    final MainMenuBar owner;
    EnableMenuTask(final MainMenuBar menuBar, int menuIndex, boolean enabled) {
        owner = menuBar; index = menuIndex; enable = enabled;
    }

    public void run() {
        owner.menus[index].setEnabled(enable);
    }
}
