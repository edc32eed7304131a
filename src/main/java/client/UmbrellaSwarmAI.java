/*
 * Runs the networked AI client of SwarmAI unchanged, except that a created or joined game is
 * played by an UmbrellaAI instead of a RandomAI. The login handling, including White creating the
 * game, repeats the parent's.
 */
package client;

import ai.UmbrellaAI;

import client.connection.Success;

import model.PlayerColor;

public class UmbrellaSwarmAI extends SwarmAI {

    public UmbrellaSwarmAI(String username, String password, PlayerColor playerColor, String gameName) {
        super(username, password, playerColor, gameName);
    }

    @Override
    public void success(Success success) {
        switch (success) {
            case Create:
                nsai = new NetworkSwarmModelAI(gameName, command);
                // Takes the same board and color arguments as the parent's RandomAI, with -1 for
                // both trailing numbers.
                ai = new UmbrellaAI(nsai.getGameBoard(), playerColor, -1, -1);
                break;
            case Join:
                nsai = new NetworkSwarmModelAI(gameName, command);
                ai = new UmbrellaAI(nsai.getGameBoard(), playerColor, -1, -1);
                break;
            case Login:
                System.err.println("Successfully logged in");
                if (playerColor.equals(PlayerColor.White)) {
                    System.err.println("AI ist weiss und legt jetzt das Spiel " + gameName +" an.");
                    command.createGame(gameName);
                }   break;
            default:
                throw new IllegalArgumentException("Unsupported success message");
        }
    }
}
