package server.game;

/**
 * The kinds of games the server can host.
 */
public enum GameType {
	/**
	 * Only reported by games; GameManager.createGame builds a Hive whatever type it is given.
	 */
	HIVE
}
