package server;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

import server.core.Server;

/**
 * A real server on a free loopback port, with a login file that server.WriteLogins made; as a rule
 * it runs for each test.
 */
public final class TestServer extends ExternalResource {
	public Server server;
	public int port;
	public File loginFile;

	@Override
	public void before() throws IOException {
		File dir = Files.createTempDirectory("swarm").toFile();
		loginFile = new File(dir, "logins.gz");
		writeLogins(dir, "STUDENT", "", "\"Doe\";\"Jane\";pw1", "\"Roe\";\"Rick\";pw2");
		writeLogins(dir, "STUDENT_ASSISTANT", "", "\"Tutor\";\"Tom\";pw3");
		writeLogins(dir, "RESEACH_ASSISTANT", "", "\"Boss\";\"Bea\";pw4");
		// two runs for company 8: the second finds it in the file and adds Ute to the same company
		writeLogins(dir, "STUDENT", " 8 Firma08", "\"Stud\";\"Sven\";studpw");
		writeLogins(dir, "STUDENT", " 8 Other", "\"Uni\";\"Ute\";pw5");
		server = new Server(loginFile.getPath(), 0);
		// every login would load and send all game logs under replay/; the test of that turns it on
		server.setBroadcastReplays(false);
		// A port is found by binding 0 and closing it at once. The server then binds that number
		// itself.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// A false return stops the test before any client tries to connect.
		if (!server.startListening(port, 50))
			throw new IOException("cannot listen on " + port);
	}

	private void writeLogins(File dir, String type, String company, String... lines) throws IOException {
		File csv = new File(dir, type + ".csv");
		// The CSV is written in ISO-8859-3.
		try (PrintWriter out = new PrintWriter(csv, "ISO-8859-3")) {
			for (String line : lines)
				out.println(line);
		}
		// The arguments are split on spaces. " 8 Firma08" adds "8" and "Firma08" after the CSV
		// path, the type and the login file, while an empty company adds nothing.
		WriteLogins.main((csv.getPath() + " " + type + " " + loginFile.getPath() + company).split(" "));
	}

	public LineClient connect() throws IOException {
		return new LineClient(port);
	}

	@Override
	public void after() {
		// Runs after every test, so each test starts with a fresh server and a fresh login file.
		server.terminate();
	}
}
