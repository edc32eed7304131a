/*
 * Drives Hive games end to end through a running test server, with two line clients acting as
 * White and Black. The static helpers begin, play and surround set up a started game and feed
 * moves in alternating turns; MatchResultTest reuses begin and surround. Each test checks the
 * server's replies and events for one kind of game: a legal win and the replay sent to a later
 * login, illegal moves and leaving, a dropped connection, passwords and rights, and the clock.
 */
package server.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import server.LineClient;
import server.TestServer;
import server.game.hive.Hive;

/**
 * Hive games through the real server on a loopback port.
 */
public class GameServerTest {
	/**
	 * White opens, Black puts its queen below, then five pieces close the queen in: White wins.
	 */
	public static final String[] SURROUND = { "WHITE_FIRST_PIECE | 3", "BLACK_FIRST_PIECE | 0 | 3",
			"INTRODUCE_PIECE | 4 | 1 | 1", "INTRODUCE_PIECE | 4 | 1 | 2", "INTRODUCE_PIECE | 4 | 1 | 3",
			"INTRODUCE_PIECE | 4 | 1 | 4", "INTRODUCE_PIECE | 4 | 1 | 5" };

	@Rule
	public final TestServer test = new TestServer();

	/** White (the creator) and Black log in, create, join and start the game. */
	public static void begin(LineClient white, LineClient black, String game) throws Exception {
		white.login();
		black.login();
		white.ask("CREATE_GAME | HIVE | " + game, "SUCCESS | CREATE_GAME | HIVE | " + game);
		black.expect("EVENT | GAME_CREATED | " + game);
		black.ask("JOIN_GAME | " + game, "SUCCESS | JOIN_GAME | " + game);
		// Gast2 is the guest name Black received, because White logged in first and became Gast1.
		white.expect("EVENT | GAME_JOINED | " + game + " | Gast2");
		// The start event names the White player, which by default is the creator, Gast1.
		white.ask("START_GAME | " + game, "EVENT | GAME_STARTED | " + game + " | Gast1");
	}

	/** Plays the SURROUND game to its end; returns the result line Black gets. */
	public static String surround(LineClient white, LineClient black, String game) throws Exception {
		play(white, black, game, SURROUND);
		// The returned result line lets callers assert on the winner and the reason.
		return black.expect("EVENT | GAME_RESULT");
	}

	/** White (Gast1) and Black (Gast2) make the moves in turn; each reaches Black as an event. */
	private static void play(LineClient white, LineClient black, String game, String... moves) throws Exception {
		for (int i = 0; i < moves.length; i++) {
			// Even indices are White's moves and odd indices are Black's, so i % 2 + 1 gives the
			// guest number; for example, i = 3 sends from Black as Gast2.
			LineClient mover = i % 2 == 0 ? white : black;
			mover.send("GAME | " + game + " | " + moves[i]);
			// Only the action name is matched: "INTRODUCE_PIECE | 4 | 1 | 1" split on spaces
			// starts with "INTRODUCE_PIECE". Black waits for every move, its own included, so the
			// next move is sent only after the previous one is through.
			black.expect("EVENT | GAME | " + game + " | Gast" + (i % 2 + 1) + " | " + moves[i].split(" ")[0]);
		}
	}

	@Test
	public void gameIsPlayedInTurnToItsResultAndItsLogIsSent() throws Exception {
		// The timestamp makes the game name unique, and the replay loop below matches on that
		// name.
		String game = "g" + System.nanoTime();
		// Without replay broadcasting, the later client would never get this game's log.
		test.server.setBroadcastReplays(true);
		try (LineClient white = test.connect(); LineClient black = test.connect()) {
			white.login();
			black.login();
			white.ask("CREATE_GAME | HIVE | " + game, "SUCCESS | CREATE_GAME");
			black.ask("JOIN_GAME | " + game, "SUCCESS | JOIN_GAME");
			// A move sent before the game has started is refused.
			black.ask("GAME | " + game + " | WHITE_FIRST_PIECE | 3", "FAILED | GAME");
			// Black, who did not create the game, may also start it.
			black.ask("START_GAME | " + game, "EVENT | GAME_STARTED | " + game + " | Gast1");
			// Black sending White's opening move is only refused and does not forfeit, because the
			// game still ends as a White win.
			black.ask("GAME | " + game + " | WHITE_FIRST_PIECE | 3", "FAILED | GAME");
			assertEquals("EVENT | GAME_RESULT | " + game + " | WHITE_WON | REGULAR_GAME", surround(white, black, game));
		}
		try (LineClient later = test.connect()) {
			later.expect("AWAITING_LOGIN");
			later.send("LOGIN");
			String replay = "";
			// The empty starting value forces at least one read. REPLAY lines for other games are
			// skipped until this game's replay arrives.
			while (!replay.startsWith("REPLAY | " + game + " | "))
				replay = later.expect("REPLAY");
			// Log entries are separated by " | ", with the fields of each entry separated by
			// commas.
			assertTrue(replay, replay.contains("Gast1, WHITE_FIRST_PIECE, 3 | "));
			assertTrue(replay, replay.endsWith("SERVER, GAME_RESULT, " + game + ", WHITE_WON, REGULAR_GAME"));
		}
	}

	@Test
	public void illegalActionOrLeavingLetsTheOpponentWin() throws Exception {
		try (LineClient white = test.connect(); LineClient black = test.connect()) {
			begin(white, black, "queenFirst");
			// the queen may not open the game
			white.send("GAME | queenFirst | WHITE_FIRST_PIECE | 0");
			assertEquals("EVENT | GAME_RESULT | queenFirst | BLACK_WON | ILLEGAL_MOVE", black.expect("EVENT | GAME_RESULT"));
			// White also gets a FAILED reply for the losing move, and after that the finished game
			// refuses any further move.
			white.expect("FAILED | GAME | queenFirst");
			white.ask("GAME | queenFirst | WHITE_FIRST_PIECE | 1", "FAILED | GAME");

			white.ask("CREATE_GAME | HIVE | left", "SUCCESS | CREATE_GAME");
			black.ask("JOIN_GAME | left", "SUCCESS | JOIN_GAME");
			white.ask("START_GAME | left", "EVENT | GAME_STARTED | left | Gast1");
			// Leaving a started game hands the win to the opponent.
			black.send("LEAVE_GAME | left");
			assertEquals("EVENT | GAME_RESULT | left | WHITE_WON | PLAYER_LEFT", white.expect("EVENT | GAME_RESULT"));

			// a second queen: White has none left
			white.ask("CREATE_GAME | HIVE | twoQueens", "SUCCESS | CREATE_GAME");
			black.ask("JOIN_GAME | twoQueens", "SUCCESS | JOIN_GAME");
			white.ask("START_GAME | twoQueens", "EVENT | GAME_STARTED | twoQueens | Gast1");
			// Piece 0 is the queen, and moves three and four place both queens.
			play(white, black, "twoQueens", "WHITE_FIRST_PIECE | 1", "BLACK_FIRST_PIECE | 1 | 3",
					"INTRODUCE_PIECE | 0 | 0 | 0", "INTRODUCE_PIECE | 0 | 1 | 3");
			white.send("GAME | twoQueens | INTRODUCE_PIECE | 0 | 2 | 0");
			assertEquals("EVENT | GAME_RESULT | twoQueens | BLACK_WON | ILLEGAL_MOVE", black.expect("EVENT | GAME_RESULT"));
		}
	}

	@Test
	public void droppedConnectionLeavesChannelsAndGames() throws Exception {
		try (LineClient white = test.connect(); LineClient black = test.connect()) {
			begin(white, black, "dropped");
			// Closing Black's socket produces, in this order, a channel-left event, a game result
			// and a logout.
			black.close();
			white.expect("EVENT | CHANNEL_LEFT | Server | Gast2");
			assertEquals("EVENT | GAME_RESULT | dropped | WHITE_WON | PLAYER_LEFT", white.expect("EVENT | GAME_RESULT"));
			white.expect("EVENT | LOGOUT | Gast2");
			white.ask("LEAVE_GAME | dropped", "SUCCESS | LEAVE_GAME");
			// nobody is left in the game, so the name is free again
			white.ask("CREATE_GAME | HIVE | dropped", "SUCCESS | CREATE_GAME");
		}
	}

	@Test
	public void passwordsWatchersClosingAndTheWhitePlayerFollowTheRights() throws Exception {
		try (LineClient a = test.connect(); LineClient b = test.connect(); LineClient bea = test.connect();
				LineClient tom = test.connect()) {
			a.login();
			b.login();
			// These named logins carry the rights used below: Bea may set the White player and Tom
			// may close the game.
			bea.login("Bea Boss", "pw4");
			tom.login("Tom Tutor", "pw3");
			a.ask("CREATE_GAME | HIVE | locked | pw", "SUCCESS | CREATE_GAME");
			// A join without the password fails, and ask returns the line it matched.
			assertEquals("FAILED | JOIN_GAME | locked", b.ask("JOIN_GAME | locked", "FAILED"));
			b.ask("JOIN_GAME | locked | pw", "SUCCESS | JOIN_GAME | locked");
			tom.ask("WATCH_GAME | locked", "FAILED | WATCH_GAME");
			tom.ask("WATCH_GAME | locked | pw", "SUCCESS | WATCH_GAME | locked");
			// The creator is refused SET_WHITE_PLAYER, but Bea's request succeeds and is echoed
			// under her name.
			a.ask("GAME | locked | SET_WHITE_PLAYER | Gast2", "FAILED | GAME");
			bea.ask("GAME | locked | SET_WHITE_PLAYER | Gast2", "EVENT | GAME | locked | Bea Boss | SET_WHITE_PLAYER | Gast2");
			a.ask("START_GAME | locked", "EVENT | GAME_STARTED | locked | Gast2");
			tom.expect("EVENT | GAME_STARTED | locked | Gast2");
			// A player may not close the game, but the watcher Tom may, and the closed game then
			// refuses moves.
			b.ask("CLOSE_GAME | locked", "NOT_ENOUGH_RIGHTS");
			tom.ask("CLOSE_GAME | locked", "SUCCESS | CLOSE_GAME | locked");
			b.ask("GAME | locked | WHITE_FIRST_PIECE | 1", "FAILED | GAME");
		}
	}

	@Test
	public void aPlayerOutOfTimeLoses() throws Exception {
		try (LineClient white = test.connect(); LineClient black = test.connect()) {
			begin(white, black, "clock");
			((Hive) test.server.getGameManager().getGame("clock")).setMaximumTime(200);
			assertEquals("EVENT | GAME_RESULT | clock | BLACK_WON | TIME_LIMIT", black.expect("EVENT | GAME_RESULT"));
		}
	}
}
