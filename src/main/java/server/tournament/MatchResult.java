/*
 * Records the outcome of one scheduled match and renders it as an HTML table row. extractResults
 * copies the reason, result, turn count and each colour's time from a finished Hive game. The
 * scoring, result-text and toHTML methods then read those fields along with the schedule's time
 * and player names, so they expect extractResults to have been called on a finished game.
 */
package server.tournament;

import model.PlayerColor;

import server.game.hive.Hive;

public class MatchResult {
/* INSTANZ-VARIABLEN */
	private MatchSchedule schedule;
	private Hive.Reason reason;
	private Hive.Result result;
	private int turns;
	private long timeBlack,timeWhite;

/* METHODEN */
	public MatchResult(MatchSchedule schedule) {
		this.schedule = schedule;
	}

	public void extractResults(Hive hive) {
		// A game that still reports NONE leaves every field at its previous value.
		if (hive.getGameResult() != Hive.Result.NONE) {
			this.reason = hive.getGameReason();
			this.result = hive.getGameResult();
			this.timeBlack = hive.getTime(PlayerColor.Black);
			this.timeWhite = hive.getTime(PlayerColor.White);
			this.turns = hive.getTurns();
		}
	}
	
	public MatchSchedule getSchedule() {
		return schedule;
	}

	public Hive.Reason getReason() {
		return reason;
	}

	public Hive.Result getResult() {
		return result;
	}

	public long getTimeBlack() {
		return timeBlack;
	}

	public long getTimeWhite() {
		return timeWhite;
	}

	public int getTurns() {
		return turns;
	}

	public String createPointDistribution() {
		// Points are given as white:black, three for a win and one each for a draw, so BLACK_WON
		// gives "0:3".
		switch (this.result) {
			case NONE:
				return "0:0";
			case WHITE_WON:
				return "3:0";
			case BLACK_WON:
				return "0:3";
			case DRAW:
				return "1:1";
			default:
				throw new AssertionError("This case shoundn't happen.");
		}
	}

	public String createResultString() {
		String string = "";
		// The result text and the reason suffix are built separately, so a white win on time reads
		// "Sieg Wei&szlig; (Gegner hat das Zeit-Limit erreicht)". Cases not listed add nothing,
		// and the HTML entities are there because the text goes into toHTML.
		switch (this.result) {
			case WHITE_WON:
				string = "Sieg Wei&szlig;";
				break;
			case BLACK_WON:
				string = "Sieg Schwarz";
				break;
			case DRAW:
				string = "Unentschieden";
				break;
		}
		switch (this.reason) {
			case PLAYER_LEFT:
				string += " (Gegner hat das Spiel verlassen)";
				break;
			case ILLEGAL_MOVE:
				string += " (Gegner hat einen ung&uuml;ltigen Zug versucht)";
				break;
			case TIME_LIMIT:
				string += " (Gegner hat das Zeit-Limit erreicht)";
				break;
			case TURN_LIMIT:
				string += " (Zug-Limit erreicht)";
				break;
		}
		return string;
	}

	/**
	 * Picks the two largest units that fit and drops the rest: 1500 gives "1 s 500 ms", 125000
	 * gives "2 min 5 s" and 3720000 gives "1 h 2 min".
	 */
	public String formatTime(long milliseconds) {
		//Milisekunden
		if (milliseconds < 1000)
			return String.format("%1$s ms",milliseconds);
		//Sekunden
		if (milliseconds < 1000*60)
			return String.format("%1$s s %2$s ms",milliseconds/1000,milliseconds%1000);
		//Minuten
		if (milliseconds < 1000*60*60)
			return String.format("%1$s min %2$s s",milliseconds/1000/60,(milliseconds/1000)%60);
		//Stunden
		return String.format("%1$s h %2$s min",milliseconds/1000/60/60,(milliseconds/1000/60)%60);
	}

	public String toHTML() {
		StringBuilder builder = new StringBuilder();
		builder.append("    <td class=\"turns\">");
		// Formats the schedule time as abbreviated weekday, then day.month. and 24-hour
		// hour:minute.
		builder.append("     ").append(String.format("%1$ta, %1$td.%1$tm. %1$tH:%1$tM",this.schedule.getTime()));
		builder.append("    </td>\n");

		builder.append("    <td class=\"whiteplayer\">");
		builder.append("     ").append(this.schedule.getWhitePlayer());
		builder.append("    </td>\n");

		builder.append("    <td class=\"blackplayer\">");
		builder.append("     ").append(this.schedule.getBlackPlayer());
		builder.append("    </td>\n");

		builder.append("    <td class=\"result\">");
		builder.append("     ").append(this.createResultString());
		builder.append("    </td>\n");

		builder.append("    <td class=\"turns\">");
		builder.append("     ").append(this.turns);
		builder.append("    </td>\n");

		builder.append("    <td class=\"timewhite\">");
		builder.append("     ").append(this.timeWhite);
		builder.append("    </td>\n");

		builder.append("    <td class=\"timeblack\">");
		builder.append("     ").append(this.timeBlack);
		builder.append("    </td>\n");

		builder.append("    <td class=\"points\">");
		builder.append("     ").append(this.createPointDistribution());
		builder.append("    </td>\n");

		builder.append("    <td class=\"replay\">");
		builder.append("     <a href=\"\">Replay</a>");
		builder.append("    </td>\n");
		return builder.toString();
	}
}
