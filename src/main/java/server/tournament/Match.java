/*
 * Holds a match name, both player names and its Hive game.
 */
package server.tournament;

import server.game.hive.Hive;

public class Match {
	private String name;
	private String whitePlayer;
	private String blackPlayer;
	private Hive hive;
}
