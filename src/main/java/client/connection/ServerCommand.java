/*
 * Turns client actions into single text lines for the game server, with fields joined by " | ",
 * and writes them to the socket output of a connected ServerHandler. Game names are trimmed. Piece
 * types and directions are sent as enum ordinals, which ServerHandler decodes with values()[index]
 * on incoming lines.
 */
package client.connection;

import java.io.IOException;
import java.io.PrintStream;

import model.HexDirection;
import model.ds.PieceType;

public class ServerCommand implements ServerCommandInterface {

	private PrintStream out;

	public ServerCommand(ServerHandler server) throws IOException {
		// Autoflush sends every println at once; construct this only after ServerHandler.run has
		// opened the socket, because getOut returns null before that.
		out = new PrintStream(server.getOut(), true);
	}

	public void login(String username, String password) {
		// The bare LOGIN is sent only when both values are null or empty; if just one is given,
		// both are sent, and a null one goes out as the text null.
		if ((username == null || username.isEmpty()) && (password == null
				|| password.isEmpty())) {
			out.println("LOGIN");
		} else {
			out.println("LOGIN | " + username + " | " + password);
		}
		// "LOGIN" [ | <user> | <password> ]

	}

	public void logout() {
		out.println("LOGOUT");
	}

	public void chat(String channel, String message) {
		out.println("CHAT | " + channel + " | " + message);
		System.out.println("CHAT | " + channel + " | " + message);
	}

	public void chatJoinChannel(String newChannel, String oldChannel) {
		// The old channel is left before the new one is joined.
		out.println("LEAVE_CHANNEL | " + oldChannel);
		System.out.println("Leave channel: " + oldChannel);
		out.println("JOIN_CHANNEL | " + newChannel);
	}

	public void createGame(String name) {
		out.println("CREATE_GAME | HIVE" + " | " + name.trim());
	}

	public void joinGame(String name) {
		out.println("JOIN_GAME" + " | " + name.trim());
	}

	public void startGame(String name) {
		out.println("START_GAME | " + name.trim());
	}

	@Override
	public void hiveIntroduce(String gameName, PieceType type) {
		out.println("GAME | " + gameName.trim() + " | " + "WHITE_FIRST_PIECE | "
				+ type.ordinal());
	}
	

	@Override
	public void hiveIntroduce(String gameName, PieceType type,
			HexDirection dir) {
		out.println("GAME | " + gameName.trim() + " | "
				+ "BLACK_FIRST_PIECE | " + type.ordinal() + " | "
				+ dir.ordinal());

	}

	@Override
	public void hiveIntroduce(String gameName, PieceType type,
			int toIndex, HexDirection dir) {
		out.println("GAME | " + gameName.trim() + " | "
				+ "INTRODUCE_PIECE | " + type.ordinal() + " | " + toIndex
				+ " | " + dir.ordinal());
	}

	@Override
	public void hiveMove(String gameName, int fromIndex, int toIndex,
			HexDirection direction) {
		out.println("GAME | " + gameName.trim() + " | " + "MOVE_PIECE | "
				+ fromIndex + " | " + toIndex + " | " + direction.ordinal());

	}

	@Override
	public void getGames() {
		out.println("LIST_GAMES");
	}

}
