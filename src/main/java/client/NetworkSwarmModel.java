/*
 * Game model whose introduce and move overrides send the action to the server through
 * ServerCommand, tagged with the game name, instead of changing the local board. The board changes
 * only through the Local methods, which call the SwarmModel versions directly. A caller therefore
 * sends an action through the overrides and applies it with the matching Local method.
 */
package client;

import client.connection.ServerCommand;

import model.HexDirection;
import model.SwarmModel;
import model.ds.PieceType;

public class NetworkSwarmModel extends SwarmModel
{

    /**
     * Set once in the constructor and used by every override together with gameName.
     */
    private ServerCommand   command;
    private String          gameName;

    public String getGameName(){
        return this.gameName;
    }

    public NetworkSwarmModel( String game, ServerCommand servercommand )
    {
        System.err.println( "Creating NSI" );
        System.err.println( "with game: " + game );
        this.gameName = game;
        this.command = servercommand;
    }

    @Override
    public void introduce( PieceType pieceType )
    {
        command.hiveIntroduce( gameName, pieceType );
    }

    @Override
    public void introduce( PieceType pieceType, HexDirection direction )
    {
        command.hiveIntroduce( gameName, pieceType, direction );
    }

    @Override
    public void introduce( PieceType pieceType, int over, HexDirection direction )
    {
        command.hiveIntroduce( gameName, pieceType, over, direction );
    }

    @Override
    public void move( int over, int under, HexDirection direction )
    {
        command.hiveMove( gameName, over, under, direction );
    }

    public void introduceLocal( PieceType pieceType ) {
        super.introduce( pieceType );
    }

    public void introduceLocal( PieceType pieceType, int over, HexDirection direction ) {
        super.introduce( pieceType, over, direction );
    }

    public void moveLocal( int over, int under, HexDirection direction ) {
        super.move( over, under, direction );
    }
}
