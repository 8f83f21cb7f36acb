/*
 * Receives a LoginDialog's outcome: stateCode 0 after a valid submit, 1 after cancel.
 */
package app.ui;

public interface LoginResultListener {
	void onResult(LoginDialog dialog, int stateCode);
}
