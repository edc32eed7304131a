package model.ds;

import java.util.Stack;

import model.HexDirection;
import model.ds.piece.Bug;
import model.ds.piece.Piece;

/**
 * Class that represents each tile on the GameBoard.
 * Has all its connections to its neighbors and
 * one variable that logs all the pieces stacked on it.
 */
public class GameTile implements GameTileInterface {
    /**
     * Coordinates are stored but play no part in neighbour lookup, which follows the six links
     * below.
     */
    protected int x, y;
    public GameTile upperLeft, upper, upperRight, lowerLeft, lower, lowerRight;
    /**
     * Top of the stack is the visible piece; only a Bug may sit on an occupied tile.
     */
    public Stack<Piece> pieces;
    /**
     * visited marks tiles already on the current search path; searches must reset it or later
     * searches skip the tile.
     */
    public boolean visited, isStart;

    public GameTile(int x, int y) {
        this.x = x;
        this.y = y;
        this.pieces = new Stack<Piece>();
        this.visited = false;
        this.isStart = false;
    }

    /**
     * Pushes a piece onto the piece stack on tile if either
     * the tile is occupied and pieces type is a bug or
     * the tile is unoccupied
     */
    @Override
    public void add(Piece piece) {
        // && binds tighter than ||, so this reads (occupied and Bug) or empty; any other piece on
        // an occupied tile is silently dropped.
        if (isOccupied() && piece instanceof Bug || !isOccupied())
            this.pieces.push(piece);
    }

    /**
     * Set up the coordinates of the tile
     */
    public void setCoordinates(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Returns x-Coordinate of this tile
     */
    public int getX() {
        return x;
    }

    /**
     * Returns y-Coordinate of this tile
     */
    public int getY() {
        return y;
    }

    /**
     * Returns neighbor of specified direction.
     * If neighbor does not exist returns null.
     */
    @Override
    public GameTile getNeighbor(HexDirection p) {
        switch (p) {
            case UpperLeft:
                return this.upperLeft;
            case Upper:
                return this.upper;
            case UpperRight:
                return this.upperRight;
            case LowerLeft:
                return this.lowerLeft;
            case Lower:
                return this.lower;
            case LowerRight:
                return this.lowerRight;
            default:
                return null;
        }
    }

    /**
     * Returns true or false on whether the tile is occupied.
     */
    @Override
    public boolean isOccupied() {
        return !pieces.empty();
    }

    /**
     * Returns true or false on whether the tile in specified direction is occupied.
     */
    @Override
    public boolean isOccupied(HexDirection p) {
        // Throws NullPointerException when the neighbour link is null, so callers rely on the
        // board surrounding every reachable tile.
        return getNeighbor(p).isOccupied();
    }

    /**
     * Checks whether current tile is passable in specified direction.
     * If current piece is grasshopper return false;
     */
    @Override
    public boolean isPassable(HexDirection p) {
        // peek throws EmptyStackException on an empty tile, so this must only be asked of an
        // occupied tile.
        if (this.pieces.peek().getPieceType() == PieceType.GrassHopper)
            return false;
        // A Bug on top of the tile may leave it in any direction.
        if (this.pieces.peek().getPieceType() == PieceType.Bug)
            return true;
        switch (p) {
            case UpperLeft:
                // A move is blocked only when both tiles flanking the gap are occupied; one free
                // flank lets the piece slide through.
                return !isOccupied(HexDirection.LowerLeft) || !isOccupied(HexDirection.Upper);
            case Upper:
                return !isOccupied(HexDirection.UpperLeft) || !isOccupied(HexDirection.UpperRight);
            case UpperRight:
                return !isOccupied(HexDirection.Upper) || !isOccupied(HexDirection.LowerRight);
            case LowerLeft:
                return !isOccupied(HexDirection.UpperLeft) || !isOccupied(HexDirection.Lower);
            case Lower:
                return !isOccupied(HexDirection.LowerLeft) || !isOccupied(HexDirection.LowerRight);
            case LowerRight:
                return !isOccupied(HexDirection.Lower) || !isOccupied(HexDirection.UpperRight);
            default:
                return false;
        }
    }

    /**
     * Removes current piece from stack.
     */
    @Override
    public void remove() {
        // pop throws EmptyStackException on an empty tile.
        this.pieces.pop();
    }

    /**
     * Sets piece specified onto field.
     * Equivalent to push method in pieces stack.
     */
    @Override
    public void setPiece(Piece p) {
        // Unlike add, this pushes without any stacking rule.
        pieces.push(p);
    }

    /**
     * Returns current top most piece on this tile, or null if there is none.
     */
    public Piece getPiece() {
        if (pieces.empty()) return null;
        return pieces.peek();
    }
}
