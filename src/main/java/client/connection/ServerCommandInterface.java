/*
 * Lists the commands a client can send to the game server. createGame always creates a Hive game,
 * and the three hiveIntroduce overloads cover the white first piece, the black first piece with a
 * direction, and later placements given a target index and direction.
 */
package client.connection;

import model.HexDirection;
import model.ds.PieceType;

public interface ServerCommandInterface {

	void login(String username, String password);

	void logout();

	void chat(String channel, String message);

	void chatJoinChannel(String newChannel, String oldChannel);

	void createGame(String name); // always Hive

	void joinGame(String name);

	void startGame(String name);

	void hiveIntroduce(String gameName, PieceType type); // white first piece

	void hiveIntroduce(String gameName, PieceType type, HexDirection dir); // black
																			// player
																			// setup

	void hiveIntroduce(String gameName, PieceType type,
			int toIndex, HexDirection dir);

	void hiveMove(String gameName, int fromIndex, int toIndex,
			HexDirection direction);

	void getGames();
}
