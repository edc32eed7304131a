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
				continue;
			}
			long now = System.currentTimeMillis();
			List<ClientThread> waiting = server.getClientThreads();
			for (ClientThread thread : waiting) {
				if (now - thread.getLastAction() > timeout) {
					thread.terminate();
					server.removeClientThread(thread);
				}
			}
			for (ClientThread thread : server.getLoginManager().getClients()) {
				if (now - thread.getLastAction() > timeout)
					thread.terminate();
			}
		}
	}

	public void terminate() {
		running = false;
		interrupt();
	}
}
