/*
 * Declares the events the client receives from the game server, one method per event: login
 * prompts and names, chat joins, leaves and messages, game creation, listing, joining and start,
 * the opening Hive pieces, later introductions and moves, success or failure results, logout, and
 * game over with a score. Where an event belongs to a game, its game name is passed first.
 */
package client;

import client.connection.Failed;
import client.connection.Success;

import model.HexDirection;
import model.ds.PieceType;

public interface ServerCallback
{

    public void awaitLogin();

    public void loginName( String name );

    public void chatJoinChannel( String user, String channel );

    public void chatLeaveChannel( String user, String channel );

    public void chatMessage( String fromUser, String reciepient, String message );

    public void chatInfo( String message );

    public void gameCreated( String gameName );

    public void games( String[] games );

    public void joinGame( String gameName, String playerName );

    public void startGame( String gameName, String startingPlayer );

    public void hiveWhiteFirst( String gameName, String sourcePlayer, PieceType piece );

    public void hiveBlackFirst( String gameName, String sourcePlayer, PieceType piece, HexDirection direction );

    /**
     * position and direction have the same shape as the over and direction arguments of the
     * model's introduce, and from and to in hiveMovePiece match over and under in move.
     */
    public void hiveIntroducePiece( String gameName, String sourcePlayer, PieceType piece, int position,
                                    HexDirection direction );

    public void hiveMovePiece( String gameName, String sourcePlayer, int from, int to, HexDirection direction );

    public void success( Success message );

    public void failed( Failed message );

    public void logout( String name );

    public void gameOver( String gameName, int score );
}
