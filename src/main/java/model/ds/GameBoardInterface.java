package model.ds;

import common.Tuple;

import java.util.ArrayList;

import model.HexDirection;
import model.PlayerColor;

/**
 * Contract between the game logic and its callers; pieces are referred to by integer index, and
 * placement is always relative to an existing anchor piece plus a direction.
 */
public interface GameBoardInterface {
    /**
     * Moves piece with piece index on side of piece with index anchor. The side is specified by direction.
     * Throws IllegalStateException if queen not introduced after introducing 4 of her siblings.
     * Throws IllegalArgumentException if not specied piece cannot be put on specified place.
     * returns piece index that was put on field
     */
    int move(int pieceIndex, int anchor, HexDirection direction) throws IllegalStateException, IllegalArgumentException;

    /**
     * Introduces piece with piecetype to field. First piece introduced must be queen.
     * Throws IllegalArgumentException if piece type is not allowed.
     */
    void introduce(PieceType type) throws IllegalStateException, IllegalArgumentException;

    /**
     * Introduces piece to field next to anchor on the defined side. First piece must be set to the center of the field.
     * Throws IllegalStateException if game is already over.
     * Throws IllegalArgumentException if not possible to introduce piece.
     */
    int introduce(PieceType type, int anchor, HexDirection direction);

    /**
     * Returns piece type of piece with index i on field.
     */
    PieceType getPieceType(int piece);

    /**
     * Returns how many pieces of all players sum on board.
     */
    int getIntroduced();

    /**
     * Returns list of all free places where anchor is index of the piece the program wants to connect with,
     * and direction is from the free place the program wants to introduce a new piece to the anchor.
     * free places where the neighbors doesnt equal a piece of the other color and where the placed piece won't
     * defunct the swarm.
     */
    ArrayList<Tuple<Integer, HexDirection>> getIntroduceable();

    /**
     * Returns number of allowed introductions for player of color player. -1 if piecetype not allowed.
     */
    int getLeftPiece(PlayerColor player, PieceType type);

    /**
     * Returns current player color.
     */
    PlayerColor getCurrentPlayer();

    /**
     * Return true if game is over, false otherwise.
     */
    boolean isGameOver();

    /**
     * Return true if game is draw, false otherwise.
     * If game is not over throws IllegalStateException.
     */
    boolean isDraw() throws IllegalStateException;

    /**
     * Returns the winner of the game, returns null if game is not over yet and IllegalStateException if game over but
     * no winner but also no draw.
     */
    PlayerColor getWinner() throws IllegalStateException;
}
