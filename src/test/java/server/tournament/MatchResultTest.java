/*
 * Checks how MatchResult turns a finished Hive game into points, a result text, a turn count and
 * an HTML table row. Games are played through the GameServerTest helpers and then read back from
 * the game manager by name.
 */
package server.tournament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Rule;
import org.junit.Test;

import server.LineClient;
import server.TestServer;
import server.game.GameServerTest;
import server.game.hive.Hive;

public class MatchResultTest {
	@Rule
	public final TestServer test = new TestServer();

	private MatchResult result(String game) {
		// The schedule names Gast1 and Gast2, the guests of the two logins, with a fixed date.
		MatchResult result = new MatchResult(new MatchSchedule(new Date(0), "Gast1", "Gast2"));
		result.extractResults((Hive) test.server.getGameManager().getGame(game));
		return result;
	}

	@Test
	public void finishedGameGivesPointsTextAndRow() throws Exception {
		try (LineClient white = test.connect(); LineClient black = test.connect()) {
			GameServerTest.begin(white, black, "final");
			GameServerTest.surround(white, black, "final");
			MatchResult result = result("final");
			assertEquals("3:0", result.createPointDistribution());
			assertEquals("Sieg Wei&szlig;", result.createResultString());
			assertEquals(4, result.getTurns());
			String row = result.toHTML();
			assertTrue(row, row.contains("<td class=\"whiteplayer\">     Gast1"));
			// The cells hold padding spaces before their values, so the checks include them.
			assertTrue(row, row.contains("<td class=\"points\">     3:0"));

			white.ask("CREATE_GAME | HIVE | lost", "SUCCESS | CREATE_GAME");
			black.ask("JOIN_GAME | lost", "SUCCESS | JOIN_GAME");
			white.ask("START_GAME | lost", "EVENT | GAME_STARTED");
			white.send("LEAVE_GAME | lost");
			black.expect("EVENT | GAME_RESULT | lost");
			// White left, so the points reverse to 0:3 and the text gives the reason.
			assertEquals("0:3", result("lost").createPointDistribution());
			assertEquals("Sieg Schwarz (Gegner hat das Spiel verlassen)", result("lost").createResultString());
		}
	}
}
