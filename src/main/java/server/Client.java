package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Console side of a client connection.
 */
public class Client {

	/**
	 * Passes every line typed on the console on to the server unchanged.
	 */
	public static class InputThread extends Thread {
		private PrintWriter output;

		public InputThread(PrintWriter output) {
			super("Input Thread");
			this.output = output;
			// the console must not keep the program alive
			setDaemon(true);
		}

		@Override
		public void run() {
			BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
			try {
				String line;
				// readLine returns null at the end of console input, which ends the thread. The
				// output writer is not closed here.
				while ((line = input.readLine()) != null)
					output.println(line);
			} catch (IOException e) {
				// console closed
			}
		}
	}
}
