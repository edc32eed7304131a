/*
 * Connects to the game server on its own thread, reads the server's lines one at a time, splits
 * each on pipe separators and forwards recognised messages to a ServerCallback. ServerCommand
 * writes to the same socket through getOut, so run must connect first. setConnectionClosed asks
 * the read loop to stop, but the flag is checked only after the next line arrives. Lines that
 * match no case are echoed and then dropped.
 */
package client.connection;

import client.ServerCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.HexDirection;
import model.ds.PieceType;

public class ServerHandler extends Thread {

	private int port;
	private String server;
	private ServerCallback callback;
	private Socket socket = null;
	private boolean connectionClosed = false;

	public ServerHandler(String portText, String server, ServerCallback callback) {
		// A non-numeric port throws NumberFormatException here, in the caller's thread.
		port = Integer.parseInt(portText);
		this.server = server;
		this.callback = callback;
	}

	public void setConnectionClosed() {
		connectionClosed = true;
	}

	@Override
	public void run() {

		String fromServer;
		PrintWriter out = null;
		BufferedReader in = null;
		try {
			// socket stays null until this point, so getOut returns null if called earlier.
			socket = new Socket(server, port);
			out = new PrintWriter(socket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
		} catch (UnknownHostException e) {
			System.err.println("Don't know about host: " + server + ".");
			// On connection failure the error is only printed; the callback gets no call and the
			// thread ends.
			return;
		} catch (IOException e) {
			System.err.println("Couldn't get I/O for the connection to: "
					+ server);
			return;
		}

		try {

			while ((fromServer = in.readLine()) != null) {
				if (connectionClosed)
					break;
				// Pipes and the whitespace around them separate fields, so "EVENT | GAME_CREATED |
				// g1" becomes EVENT, GAME_CREATED, g1.
				String[] line = fromServer.split("\\s*\\|\\s*");

				// successful login lines are not echoed
				if (line.length > 2 && line[0].equals("SUCCESS")
						&& line[1].equals("LOGIN")) {

				} else {
					System.out.println("Server: " + fromServer);
				}

				if (fromServer.startsWith("AWAITING_LOGIN")) {
					callback.awaitLogin();
					continue;
				}

				if (fromServer.startsWith("LOGGED_IN_AS")) {
					callback.loginName(line[1]);
					continue;
				}

				// -------------------- EVENTS --------------------
				if (line[0].equals("EVENT")) {

					// Event handlers read fixed indices; a line with fewer fields throws
					// ArrayIndexOutOfBoundsException, which is not caught and ends the thread.
					if (line[1].equals("LOGOUT")) {
						callback.logout(line[2]);
						continue;
					}

					if (line[1].equals("CHANNEL_JOINED")) {
						callback.chatJoinChannel(line[2], line[3]);
						continue;
					}

					if (line[1].equals("CHANNEL_LEFT")) {
						callback.chatLeaveChannel(line[2], line[3]);
						continue;
					}

					if (line[1].equals("GAME_CREATED")) {
						callback.gameCreated(line[2]);
						continue;
					}

					if (line[1].equals("GAME_STARTED")) {
						callback.startGame(line[2], line[3]);
						continue;
					}

					if (line[1].equals("GAME_JOINED")) {
						callback.joinGame(line[2], line[3]);
						continue;
					}

					if (line[1].equals("GAME_OVER")) {
						continue;
					}

					if (line[1].equals("GAME_RESULT")) {
						int result;
						// For "EVENT | GAME_RESULT | g1 | BLACK_WON" this passes g1 and 1; any
						// result other than the two wins gives 2.
						if (line[3].equals("WHITE_WON")) {
							result = 0;
						} else if (line[3].equals("BLACK_WON")) {
							result = 1;
						} else {
							result = 2;
						}
						callback.gameOver(line[2], result);
						continue;
					}

					if (line[1].equals("GAME")) {

						// Index 4 holds the action and indices 5 onward hold its arguments; type
						// and direction are enum ordinals matching what ServerCommand sends, so an
						// out-of-range number throws.
						if (line[4].equals("WHITE_FIRST_PIECE")) {
							callback.hiveWhiteFirst(line[2], line[3],
									PieceType.values()[Integer
											.parseInt(line[5])]);
							continue;
						}

						if (line[4].equals("BLACK_FIRST_PIECE")) {
							callback.hiveBlackFirst(
									line[2],
									line[3],
									PieceType.values()[Integer
											.parseInt(line[5])],
									HexDirection.values()[Integer
											.parseInt(line[6])]);
							continue;
						}

						if (line[4].equals("INTRODUCE_PIECE")) {
							callback.hiveIntroducePiece(line[2], line[3],
									PieceType.values()[Integer
											.parseInt(line[5])],
									Integer.parseInt(line[6]),
									HexDirection.values()[Integer
											.parseInt(line[7])]);
							continue;
						}

						if (line[4].equals("MOVE_PIECE")) {
							callback.hiveMovePiece(line[2], line[3],
									Integer.parseInt(line[5]),
									Integer.parseInt(line[6]),
									HexDirection.values()[Integer
											.parseInt(line[7])]);
							continue;
						}

						// A GAME event with an unmatched action falls through to the checks below,
						// none of which match an EVENT line, so it is dropped.
						if (line[4].equals("SET_WHITE_PLAYER")) {
							continue;
						}

					}
				}

				// -------------------- CHANNEL_INFO --------------------
				if (line[0].equals("CHANNEL_INFO")) {
					callback.chatInfo(line[1]);
					continue;
				}
				// -------------------- CHAT_MESSAGE --------------------
				if (line[0].equals("CHAT_MESSAGE")) {
					callback.chatMessage(line[1], line[2], line[3]);
					continue;
				}

				// -------------------- GAMES --------------------
				if (line[0].equals("GAMES")) {
					// The whole split line goes to the callback, with GAMES still at index 0.
					callback.games(line);
					continue;
				}

				// -------------------- SUCCESS --------------------

				if (line[0].equals("SUCCESS")) {
					if (line[1].equals("JOIN_GAME")) {
						callback.success(Success.Join);
						continue;
					}
					if (line[1].equals("CREATE_GAME")) {
						callback.success(Success.Create);
						continue;
					}
					if (line[1].equals("START_GAME")) {
						// A successful START_GAME is not reported to the callback.
						continue;
					}
					if (line[1].equals("LOGIN")) {
						callback.success(Success.Login);
						continue;
					}

				}

				// -------------------- FAILED --------------------
				if (line[0].equals("FAILED")) {
					// The command name stands at index 1, e.g. "FAILED | CREATE_GAME | HIVE | g1".
					if (line[1].equals("CREATE_GAME")) {
						callback.failed(Failed.Create);
						continue;
					} else if(line[1].equals("LOGIN")){
						callback.failed(Failed.Login);
						continue;
					}
					// Three-field failures are reported only for JOIN_GAME; others are dropped.
					if (line.length == 3) {
						if (line[1].equals("JOIN_GAME")) {
							callback.failed(Failed.Join);
						}
						continue;
					} else {
						// Failed game actions carry the action at index 3, e.g.
						// "FAILED | GAME | g1 | INTRODUCE_PIECE | ...".
						if (line[3].equals("INTRODUCE_PIECE")) {
							callback.failed(Failed.Introduce);
							continue;
						} else if (line[3].equals("START_GAME")) {
							// A failed START_GAME is ignored, and failures matching no case here
							// also get no callback.
							continue;
						}
					}

				}

			}
			// These closes run only when the loop ends through end of stream or the closed flag;
			// an IOException skips them.
			out.close();
			in.close();
			socket.close();
		} catch (IOException ex) {
			Logger.getLogger(ServerHandler.class.getName()).log(Level.SEVERE,
					null, ex);
		}

	}

	public OutputStream getOut() throws IOException {
		// Returns null until run has opened the socket.
		return socket != null ? socket.getOutputStream() : null;
	}

	public String getServer() {
		return server;
	}

	public int getPort() {
		return port;
	}
}
