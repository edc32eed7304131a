package server.game;

/**
 * Roles in a game, in ascending order of rights. A GAME_MASTER may arrange a game before it starts.
 */
public enum GameRole {
	WATCHER,
	/**
	 * GameManager.startGame lets a GAME_MASTER start a game it does not play.
	 */
	GAME_MASTER
}
