/*
 * A Thread holding match pairings, their results, and time and turn limits.
 */
package server.tournament;

import java.util.List;

public class Matches extends Thread {
	private List<MatchSchedule> pairings;
	private List<MatchResult> results;
	private int timeLimit,turnLimit;
}
