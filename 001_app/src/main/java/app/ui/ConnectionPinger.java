package app.ui;

import java.util.Vector;

/**
 * Thread that pings through the controller at most once per interval while pinging is enabled, and
 * reports round-trip time on pong.
 */
public class ConnectionPinger extends Thread implements ByteStringCallback {
	private long interval;

	private GameController listener;

	private boolean stopped;

	private Object lock;

	private boolean pingingEnabled;

	private Vector pingListeners;

	private long lastPingSent;

	private long lastPong;

	/**
	 * Creates a pinger that runs every 30 seconds and sends pings to the provided
	 * listener when active.
	 * 
	 * @param listener
	 *          The listener to receive pings.
	 */
	public ConnectionPinger(final GameController listener) {
		this(listener, 30 * 1000);
	}

	/**
	 * Creates a pinger that runs at the indicated interval and sends pings to the
	 * provided listener when active.
	 * 
	 * @param listener
	 *          The listener to receive pings.
	 * @param interval
	 *          The interval (in milliseconds) to sending out pings when active.
	 */
	public ConnectionPinger(final GameController listener, final long interval) {
		this(listener, interval, "Pinger");
	}

	/**
	 * Creates a pinger with the indicated name that runs at the indicated
	 * interval and sends pings to the provided listener when active.
	 * 
	 * @param listener
	 *          The listener to receive pings.
	 * @param interval
	 *          The interval (in milliseconds) to sending out pings when active.
	 * @param name
	 *          The name of the pinger.
	 */
	public ConnectionPinger(final GameController listener, final long interval, final String name) {
		super(name);
		// A zero interval would make wait block until notified, so only positive values are
		// accepted.
		if (interval <= 0 || listener == null)
			throw new IllegalArgumentException();
		lock = new Object();
		this.interval = interval;
		this.listener = listener;
		pingingEnabled = false;
		// A lastPong of 0 allows the first ping; -1 means a ping is still awaiting its pong.
		lastPong = 0;
	}

	/**
	 * Adds a ping listener.
	 * 
	 * @param listener
	 *          A listener to be added.
	 */
	public void addListener(final PingListener listener) {
		if (pingListeners == null)
			pingListeners = new Vector();
		pingListeners.addElement(listener);
	}

	/**
	 * Removes a ping listener.
	 * 
	 * @param listener
	 *          A listener to be removed.
	 */
	public void removeListener(final PingListener listener) {
		if (pingListeners != null)
			pingListeners.removeElement(listener);
	}

	/**
	 * Notifies all listeners of the pong reply.
	 */
	protected void notifyListeners() {
		// Called with the pinger lock held. Reports pong time minus send time: sent at 1000 and
		// answered at 1250 gives 250 ms.
		if (pingListeners != null)
			synchronized (pingListeners) {
				for (final Object pingListener : pingListeners) {
					final PingListener listener = (PingListener) pingListener;
					listener.onPing(lastPong - lastPingSent);
				}
			}
	}

	/** {@inheritDoc} Listens for ping/pong signals. */
	public void onByteString(final byte first, final String second) {
		switch (first) {
		case 42: // pong
			synchronized (lock) {
				lastPong = System.currentTimeMillis();
				notifyListeners();
			}
			break;
		// Either byte enables pinging; only shutdown turns it off again.
		case 65:
		case 97:
			pingingEnabled = true;
			break;
		}
	}

	/**
	 * Stops the pinger thread if it has not already stopped.
	 */
	public void shutdown() {
		synchronized (lock) {
			pingingEnabled = false;
			stopped = true;
			// Wakes the run loop at once rather than after the rest of the interval.
			lock.notify();
		}
	}

	/**
	 * Runs the pinger interface.
	 */
	public void run() {
		// The loop holds the lock, but wait releases it, so pong and shutdown calls can get in
		// between rounds. A shutdown before the loop starts ends it at once.
		synchronized (lock) {
			while (!stopped) {
				try {
					lock.wait(interval);
				} catch (final InterruptedException exception) {
					// An interrupt ends the loop just as shutdown does.
					stopped = true;
				}
				// Sends only while enabled and once the previous ping has been answered.
				if (!stopped && pingingEnabled && lastPong >= 0) {
				/*
				 * Setting to -1 keeps further pings from being sent until a pong arrives
				 */
					lastPong = -1;
					lastPingSent = System.currentTimeMillis();
					listener.sendHeartbeat();
				}
			}
		}
	}
}//end of ConnectionPinger class
