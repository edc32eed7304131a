/*
 * Declares what a hex tile offers: neighbour lookup by direction, occupancy tests, adding and
 * removing pieces, and passability in a direction.
 */
package model.ds;

import model.HexDirection;
import model.ds.piece.Piece;

/**
 * Interface for neighbor-connected gametiles
 */
public interface GameTileInterface {

    GameTile getNeighbor(HexDirection direction);

    boolean isOccupied();

    boolean isOccupied(HexDirection direction);

    void add(Piece piece);

    void remove();

    void setPiece(Piece piece);

    boolean isPassable(HexDirection direction);
}
