package server.game;

import java.util.List;

import server.core.ClientThread;

/**
 * A game hosted by the GameManager.
 */
public interface Game {

	String getName();

	/**
	 * @return the password needed to join or watch, "" for none
	 */
	String getPassword();

	GameType getGameType();

	/**
	 * The players in the order that decides their colours.
	 */
	List<ClientThread> getPlayers();

	List<ClientThread> getWatchers();

	GameRole getGameRole(ClientThread client);

	/**
	 * Returns false when the client cannot be added, for example when the game is full.
	 */
	boolean join(ClientThread client);

	boolean watch(ClientThread client);

	boolean leave(ClientThread client);

	boolean start();

	boolean isStarted();

	/**
	 * Hive counts a result set by time, turns, an illegal move or a leaving player as over.
	 */
	boolean isGameOver();

	/**
	 * Performs a player's action in the running game.
	 */
	boolean handleAction(ClientThread client, String[] params);

	/**
	 * Concludes a game whose board is over.
	 */
	void handleGameOver();

	/**
	 * Lets a running game conclude when a player is out of time.
	 */
	void checkTime();

	/**
	 * GameManager.closeGame calls this only for a started game.
	 */
	void close();
}
