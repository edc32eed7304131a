package server;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;

import server.core.Server;

/**
 * A real server on a free loopback port, with a login file that server.WriteLogins made.
 */
public final class TestServer {
	public final Server server;
	public final int port;
	public final File loginFile;

	public TestServer(long timeout) throws IOException {
		File dir = Files.createTempDirectory("swarm").toFile();
		loginFile = new File(dir, "logins.gz");
		writeLogins(dir, "STUDENT", "\"Doe\";\"Jane\";pw1", "\"Roe\";\"Rick\";pw2");
		writeLogins(dir, "STUDENT_ASSISTANT", "\"Tutor\";\"Tom\";pw3");
		writeLogins(dir, "RESEACH_ASSISTANT", "\"Boss\";\"Bea\";pw4");
		server = new Server(loginFile.getPath(), timeout);
		// every login would load and send all game logs under replay/; the test of that turns it on
		server.setBroadcastReplays(false);
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		if (!server.startListening(port, 50))
			throw new IOException("cannot listen on " + port);
	}

	private void writeLogins(File dir, String type, String... lines) throws IOException {
		File csv = new File(dir, type + ".csv");
		try (PrintWriter out = new PrintWriter(csv, "ISO-8859-3")) {
			for (String line : lines)
				out.println(line);
		}
		WriteLogins.main(new String[] { csv.getPath(), type, loginFile.getPath() });
	}

	public LineClient connect() throws IOException {
		return new LineClient(port);
	}

	public void stop() {
		server.terminate();
	}
}
