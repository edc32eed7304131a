package client;

import client.connection.ServerCommand;

import model.ds.GameBoard;

/*
 * Network model that gives the AI access to the game board
*/

public class NetworkSwarmModelAI extends NetworkSwarmModel
{

    public NetworkSwarmModelAI( String game, ServerCommand servercommand )
    {
        super( game, servercommand );
    }

    /**
     * Exposes the inherited board so the AI can read the position; the caller gets the live board.
     */
    public GameBoard getGameBoard(){
        return this.gameboard;
    }
}
