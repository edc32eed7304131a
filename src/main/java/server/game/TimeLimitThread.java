/*
 * Daemon loop that wakes every CHECK_EVERY milliseconds and has the GameManager let each game
 * check its time; terminate clears the flag and interrupts the sleep, so the loop ends without a
 * further check.
 */
package server.game;

/**
 * Lets the running games check their clocks every CHECK_EVERY milliseconds.
 */
public class TimeLimitThread extends Thread {
	public static final long CHECK_EVERY = 1000;
	private final GameManager gameManager;
	private volatile boolean running = true;

	public TimeLimitThread(GameManager gameManager) {
		super("Time Limit Thread");
		setDaemon(true);
		this.gameManager = gameManager;
	}

	@Override
	public void run() {
		while (running) {
			try {
				sleep(CHECK_EVERY);
			} catch (InterruptedException e) {
				continue;
			}
			gameManager.checkTimes();
		}
	}

	public void terminate() {
		running = false;
		interrupt();
	}
}
