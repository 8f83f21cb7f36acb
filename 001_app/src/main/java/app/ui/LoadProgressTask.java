package app.ui;

import javax.swing.JProgressBar;

/**
 * Adds the progress gathered since its last run to the loader's progress bar. It runs on the event
 * dispatch thread while the loader thread keeps adding.
 */
class LoadProgressTask implements Runnable {
    final MediaLoader loader;
    private int pending;

    LoadProgressTask(MediaLoader loader) {
        this.loader = loader;
    }

    synchronized void advance(int amount) {
        pending += amount;
    }

    public void run() {
        int amount;
        synchronized (this) {
            amount = pending;
            pending = 0;
        }
        JProgressBar bar = loader.progressDialog.getProgressBar();
        bar.setValue(bar.getValue() + amount);
    }
}
