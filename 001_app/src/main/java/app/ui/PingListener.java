package app.ui;

/**
 * Told the round-trip time of each answered ping.
 */
public interface PingListener {

	void onPing(long millis);

}
