package app.ui;

class EnableButtonTask implements Runnable {
    final int index;
    final boolean enable;
    final MainMenuBar owner;
    EnableButtonTask(final MainMenuBar menuBar, int menuIndex, boolean enabled) {
        owner = menuBar; index = menuIndex; enable = enabled;
    }

    public void run() {
        // index must be a valid position in owner.menus.
        owner.menus[index].setEnabled(enable);
    }
}
