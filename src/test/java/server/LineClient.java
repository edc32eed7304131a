package server;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * A line client of the server on 127.0.0.1, as nc would be.
 */
public class LineClient implements Closeable {
	private final Socket socket;
	private final BufferedReader in;
	private final PrintWriter out;
	/** The lines read while looking for the last expected one. */
	public final List<String> skipped = new ArrayList<String>();

	public LineClient(int port) throws IOException {
		socket = new Socket("127.0.0.1", port);
		// Five seconds is the default. patience changes it for all later reads, closedByServer
		// included.
		socket.setSoTimeout(5000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		// Autoflush sends each println at once, so the server sees a command before the matching
		// expect starts to wait.
		out = new PrintWriter(socket.getOutputStream(), true);
	}

	/** How long expect waits for a line. */
	public LineClient patience(int millis) throws IOException {
		socket.setSoTimeout(millis);
		return this;
	}

	public void send(String line) {
		out.println(line);
	}

	/** Reads until a line starts with the prefix and returns it; fails after five seconds of silence. */
	public String expect(String prefix) throws IOException {
		// skipped holds only the lines of the latest expect, which lets tests check what arrived
		// before the awaited line.
		skipped.clear();
		try {
			for (String line; (line = in.readLine()) != null; skipped.add(line))
				if (line.startsWith(prefix))
					return line;
		} catch (SocketTimeoutException e) {
			// reported below
		}
		// Reached on a read timeout and also when the server ends the stream.
		throw new AssertionError("no line " + prefix + " after " + skipped);
	}

	/** Sends the line and returns the first reply that starts with the prefix. */
	public String ask(String line, String prefix) throws IOException {
		send(line);
		return expect(prefix);
	}

	/** Logs in (LOGIN with the given fields) and returns the nickname. */
	public String login(String... nameAndPassword) throws IOException {
		expect("AWAITING_LOGIN");
		// With no fields this is a guest login. login("Jane Doe", "pw1") sends "LOGIN | Jane Doe |
		// pw1".
		send(nameAndPassword.length == 0 ? "LOGIN" : "LOGIN | " + String.join(" | ", nameAndPassword));
		// "LOGGED_IN_AS | Gast1" gives "Gast1".
		String nick = expect("LOGGED_IN_AS").substring("LOGGED_IN_AS | ".length());
		expect("SUCCESS | LOGIN");
		return nick;
	}

	/** Whether the server has closed the connection (reads what is left). */
	public boolean closedByServer() throws IOException {
		try {
			// Drains up to the end of the stream. The lines read here are dropped, not added to
			// skipped.
			while (in.readLine() != null)
				;
			// True means the stream ended; a timeout means the connection was still open when the
			// patience ran out.
			return true;
		} catch (SocketTimeoutException e) {
			return false;
		}
	}

	@Override
	public void close() throws IOException {
		// Closing the socket also closes its streams, and the server sees the connection drop.
		socket.close();
	}
}
