package app.ui;

/**
 * Shows the seconds left in a TimerDialog, sized to its texts. The dialog's thread counts
 * secondsLeft down and runs this on the event thread each second.
 */
class TimerTick implements Runnable {
    final TimerDialog dialog;
    int secondsLeft;

    TimerTick(TimerDialog dialog, int secondsLeft) {
        this.dialog = dialog;
        this.secondsLeft = secondsLeft;
    }

    public void run() {
        dialog.timeLabel.setText(String.valueOf(secondsLeft));
        dialog.pack();
    }
}
