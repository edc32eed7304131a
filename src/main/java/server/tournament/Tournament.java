/*
 * Declares the Tournament type, which has no members.
 */
package server.tournament;

public class Tournament {
}
