package app.ui;

/**
 * Editor event callbacks; onSave carries both the old and the new label.
 */
public interface SetupCallback {
	void onClose();

	void onReset();

	void onSave(boolean server, String oldLabel, String newLabel);

	void onLoad(String label);
}
