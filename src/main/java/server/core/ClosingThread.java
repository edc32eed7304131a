package server.core;

import java.util.List;

/**
 * Every checkEvery milliseconds, terminates the clients that have been idle for longer than
 * timeout milliseconds.
 */
public class ClosingThread extends Thread {
	private final Server server;
	private final long checkEvery;
	private final long timeout;
	private volatile boolean running = true;

	public ClosingThread(Server server, long checkEvery, long timeout) {
		super("Closing Thread");
		setDaemon(true);
		this.server = server;
		this.checkEvery = checkEvery;
		this.timeout = timeout;
	}

	@Override
	public void run() {
		while (running) {
			try {
				sleep(checkEvery);
			} catch (InterruptedException e) {
				// An interrupt during the sleep skips this pass; terminate sets running to false
				// before interrupting, so the loop then ends.
				continue;
			}
			long now = System.currentTimeMillis();
			// the clients waiting for login and the logged in ones
			List<ClientThread> clients = server.getClientThreads();
			// getClientThreads returns a copy, so adding the logged-in clients here leaves the
			// server's own list unchanged.
			clients.addAll(server.getLoginManager().getClients());
			for (ClientThread thread : clients) {
				if (now - thread.getLastAction() > timeout) {
					thread.terminate();
					server.removeClientThread(thread);
				}
			}
		}
	}

	public void terminate() {
		running = false;
		interrupt();
	}
}
