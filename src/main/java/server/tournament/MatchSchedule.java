package server.tournament;

import java.util.Date;

/**
 * When a match is played, and who plays White and who Black.
 */
public class MatchSchedule {
	private Date time;
	private String whitePlayer;
	private String blackPlayer;

	/**
	 * Keeps the given Date object itself, so changing it afterwards changes this schedule's time
	 * as well.
	 */
	public MatchSchedule(Date time, String whitePlayer, String blackPlayer) {
		this.time = time;
		this.whitePlayer = whitePlayer;
		this.blackPlayer = blackPlayer;
	}

	public Date getTime() {
		return time;
	}

	public String getWhitePlayer() {
		return whitePlayer;
	}

	public String getBlackPlayer() {
		return blackPlayer;
	}
}
