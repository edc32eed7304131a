package server.core;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts connections and starts a ClientThread for each of them.
 */
public class ListeningThread extends Thread {
	private final Server server;
	private final ServerSocket serverSocket;
	private volatile boolean running = true;

	public ListeningThread(Server server, ServerSocket serverSocket) {
		super("Listening Thread");
		this.server = server;
		this.serverSocket = serverSocket;
	}

	@Override
	public void run() {
		while (running) {
			try {
				Socket socket = serverSocket.accept();
				ClientThread thread = new ClientThread(server, socket);
				// The thread is registered before it starts, so the idle check and
				// Server.terminate can already find it.
				server.addClientThread(thread);
				thread.start();
			} catch (IOException e) {
				// the socket was closed by terminate, or this one connection failed
			}
		}
	}

	public void terminate() {
		// Closing the socket makes the blocked accept throw, so the loop sees running as false and
		// ends.
		running = false;
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
