/*
 * Finds where an ant may travel by sliding around the outside of the hive, returning pairs of the
 * id of the top piece beside a reachable free tile and the direction from that piece to the tile.
 * getReachableFields lifts the ant off its tile, checks the six exits of the start and passes each
 * accepted free tile to getReachableFieldsRek, which repeats the same six checks from there
 * depth-first. Both share the tiles' visited flags and one result list, and the ant is pushed back
 * and its flag cleared before the outer method returns.
 */
package model.ds.piece;

import common.Tuple;

import java.util.ArrayList;

import model.HexDirection;
import model.PlayerColor;
import model.ds.GameTile;
import model.ds.PieceType;

/**
 * Implementations of the ants movement.
 */

public class Ant extends Piece{
    /**
     * Hands player and id to Piece, then sets the inherited type to Ant.
     */
    public Ant(PlayerColor player, int id){
        super(player,id);
        type = PieceType.Ant;
    }

    /**
     * Returns an empty list when lifting the ant would split the hive or another piece lies on top
     * of it; otherwise every slide found is appended in search order as an (anchor id, direction)
     * pair.
     */
    @Override
    public ArrayList<Tuple<Integer,HexDirection>> getReachableFields(){
        ArrayList<Tuple<Integer,HexDirection>> result = new ArrayList<>();
        // removalWouldDisconnect is inherited from Piece; when it reports a split the search never
        // starts, so the board is not touched.
        if(removalWouldDisconnect()){
            return result;
        }
        // Only an ant alone on its tile is searched, which also guarantees that the remove below
        // pops the ant itself and not a piece above it.
        if(currentGameTile.pieces.size() ==1){
            // The start tile stays flagged visited for the whole search so no path can end back on
            // it, and the ant is lifted so its own tile counts as free; otherwise the ant could
            // use itself as the contact piece.
            currentGameTile.visited=true;
            currentGameTile.remove();
            // upper path
            if(!currentGameTile.isOccupied(HexDirection.Upper) && (currentGameTile.isOccupied(HexDirection.UpperLeft) || currentGameTile.isOccupied(HexDirection.UpperRight))
                    && ( !currentGameTile.isOccupied(HexDirection.UpperLeft) || !currentGameTile.isOccupied(HexDirection.UpperRight) )){
                // Reached when Upper is free and exactly one of UpperLeft and UpperRight is
                // occupied: at least one keeps the ant touching the hive, not both because it
                // cannot slide through the gap between two pieces. Example: with only UpperLeft
                // holding piece 7, this adds (7, UpperRight) and the LowerLeft check below adds
                // (7, Lower).
                int id;
                HexDirection direction;
                // The occupied flank becomes the anchor, and the direction points from it to the
                // target, since UpperLeft's UpperRight neighbour is this tile's Upper.
                if(currentGameTile.isOccupied(HexDirection.UpperLeft)) {
                    id = currentGameTile.getNeighbor(HexDirection.UpperLeft).getPiece().id;
                    direction = HexDirection.UpperRight;
                }
                else {
                    id = currentGameTile.getNeighbor(HexDirection.UpperRight).getPiece().id;
                    direction = HexDirection.UpperLeft;
                }
                // The tile is recorded before exploring beyond it; the recursive call returns the
                // same list it was given.
                result.add(result.size(), new Tuple<>(id, direction));
                result = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.Upper),result);
            }
            // upper right path
            if(!currentGameTile.isOccupied(HexDirection.UpperRight) && (currentGameTile.isOccupied(HexDirection.Upper) || currentGameTile.isOccupied(HexDirection.LowerRight))
                    && ( !currentGameTile.isOccupied(HexDirection.Upper) || !currentGameTile.isOccupied(HexDirection.LowerRight) )){
                // UpperRight exit, flanked by Upper and LowerRight; seen from Upper the target
                // lies LowerRight, seen from LowerRight it lies Upper.
                int id;
                HexDirection direction;
                if(currentGameTile.isOccupied(HexDirection.Upper)) {
                    id = currentGameTile.getNeighbor(HexDirection.Upper).getPiece().id;
                    direction = HexDirection.LowerRight;
                }
                else {
                    id = currentGameTile.getNeighbor(HexDirection.LowerRight).getPiece().id;
                    direction = HexDirection.Upper;
                }
                result.add(result.size(), new Tuple<>(id, direction));
                result = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.UpperRight),result);
            }
            // upper left path
            if(!currentGameTile.isOccupied(HexDirection.UpperLeft) && (currentGameTile.isOccupied(HexDirection.Upper) || currentGameTile.isOccupied(HexDirection.LowerLeft))
                    && ( !currentGameTile.isOccupied(HexDirection.Upper) || !currentGameTile.isOccupied(HexDirection.LowerLeft) )){
                // UpperLeft exit, flanked by Upper and LowerLeft, anchored with LowerLeft or Upper
                // respectively.
                int id;
                HexDirection direction;
                if(currentGameTile.isOccupied(HexDirection.Upper)) {
                    id = currentGameTile.getNeighbor(HexDirection.Upper).getPiece().id;
                    direction = HexDirection.LowerLeft;
                }
                else {
                    id = currentGameTile.getNeighbor(HexDirection.LowerLeft).getPiece().id;
                    direction = HexDirection.Upper;
                }
                result.add(result.size(), new Tuple<>(id, direction));
                result = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.UpperLeft),result);
            }
            // lower path
            if(!currentGameTile.isOccupied(HexDirection.Lower) && (currentGameTile.isOccupied(HexDirection.LowerRight) || currentGameTile.isOccupied(HexDirection.LowerLeft))
                    && ( !currentGameTile.isOccupied(HexDirection.LowerRight) || !currentGameTile.isOccupied(HexDirection.LowerLeft) )){
                // Lower exit, flanked by LowerRight and LowerLeft; from LowerRight the target lies
                // LowerLeft, from LowerLeft it lies LowerRight.
                int id;
                HexDirection direction;
                if(currentGameTile.isOccupied(HexDirection.LowerRight)) {
                    id = currentGameTile.getNeighbor(HexDirection.LowerRight).getPiece().id;
                    direction = HexDirection.LowerLeft;
                }
                else {
                    id = currentGameTile.getNeighbor(HexDirection.LowerLeft).getPiece().id;
                    direction = HexDirection.LowerRight;
                }
                result.add(result.size(), new Tuple<>(id, direction));
                result = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.Lower),result);
            }
            // lower left path
            if(!currentGameTile.isOccupied(HexDirection.LowerLeft) && (currentGameTile.isOccupied(HexDirection.UpperLeft) || currentGameTile.isOccupied(HexDirection.Lower))
                    && ( !currentGameTile.isOccupied(HexDirection.UpperLeft) || !currentGameTile.isOccupied(HexDirection.Lower) )){
                // LowerLeft exit, flanked by UpperLeft and Lower; anchored from UpperLeft with
                // Lower, or from Lower with UpperLeft.
                int id;
                HexDirection direction;
                if(currentGameTile.isOccupied(HexDirection.UpperLeft)) {
                    id = currentGameTile.getNeighbor(HexDirection.UpperLeft).getPiece().id;
                    direction = HexDirection.Lower;
                }
                else {
                    id = currentGameTile.getNeighbor(HexDirection.Lower).getPiece().id;
                    direction = HexDirection.UpperLeft;
                }
                result.add(result.size(), new Tuple<>(id, direction));
                result = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.LowerLeft),result);
            }
            // lower right path
            if(!currentGameTile.isOccupied(HexDirection.LowerRight) && (currentGameTile.isOccupied(HexDirection.UpperRight) || currentGameTile.isOccupied(HexDirection.Lower))
                    && ( !currentGameTile.isOccupied(HexDirection.UpperRight) || !currentGameTile.isOccupied(HexDirection.Lower) )){
                // LowerRight exit, flanked by UpperRight and Lower; anchored from UpperRight with
                // Lower, or from Lower with UpperRight.
                int id;
                HexDirection direction;
                if(currentGameTile.isOccupied(HexDirection.UpperRight)) {
                    id = currentGameTile.getNeighbor(HexDirection.UpperRight).getPiece().id;
                    direction = HexDirection.Lower;
                }
                else {
                    id = currentGameTile.getNeighbor(HexDirection.Lower).getPiece().id;
                    direction = HexDirection.UpperRight;
                }
                result.add(result.size(), new Tuple<>(id, direction));
                result = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.LowerRight),result);
            }
            // Restores the board: the start flag is cleared and the ant pushed back, and add
            // succeeds because the tile is empty again. Without this the ant would vanish from the
            // board and the tile would block later searches.
            currentGameTile.visited = false;
            currentGameTile.add(this);
        }
        // When the early checks fail this is the empty list created at the start.
        return result;
    }

    /**
     * Depth-first step from a free tile whose entry was just added. It applies the same six exit
     * checks as getReachableFields but also skips neighbours flagged visited, and returns the list
     * it received. Every neighbour it inspects must be linked, since a null link throws a
     * NullPointerException.
     */
    public ArrayList<Tuple<Integer,HexDirection>> getReachableFieldsRek(GameTile checkingTile, ArrayList<Tuple<Integer,HexDirection>> result){
        // visited is set on entry and cleared on exit, so it marks only the tiles on the current
        // path plus the start tile; this stops the walk from looping back.
        checkingTile.visited = true;
        // upper path
        if(!checkingTile.isOccupied(HexDirection.Upper) && (!checkingTile.getNeighbor(HexDirection.Upper).visited) && (checkingTile.isOccupied(HexDirection.UpperLeft) || checkingTile.isOccupied(HexDirection.UpperRight))
                && ( !checkingTile.isOccupied(HexDirection.UpperLeft) || !checkingTile.isOccupied(HexDirection.UpperRight) )){
            // Upper exit: free, not on the current path, and exactly one of UpperLeft and
            // UpperRight occupied, so the ant stays in contact without squeezing through a gap.
            int id;
            HexDirection direction;
            if(checkingTile.isOccupied(HexDirection.UpperLeft)) {
                id = checkingTile.getNeighbor(HexDirection.UpperLeft).getPiece().id;
                direction = HexDirection.UpperRight;
            }
            else {
                id = checkingTile.getNeighbor(HexDirection.UpperRight).getPiece().id;
                direction = HexDirection.UpperLeft;
            }
            // Record the slide, then continue the search from the new tile.
            result.add(result.size(),new Tuple<>(id, direction));
            result = getReachableFieldsRek(checkingTile.getNeighbor(HexDirection.Upper),result);
        }
        // upper right path
        if(!checkingTile.isOccupied(HexDirection.UpperRight) && !checkingTile.getNeighbor(HexDirection.UpperRight).visited && (checkingTile.isOccupied(HexDirection.Upper) || checkingTile.isOccupied(HexDirection.LowerRight))
                && ( !checkingTile.isOccupied(HexDirection.Upper) || !checkingTile.isOccupied(HexDirection.LowerRight) )){
            // UpperRight exit, with the same anchors and directions as in getReachableFields.
            int id;
            HexDirection direction;
            if(checkingTile.isOccupied(HexDirection.Upper)) {
                id = checkingTile.getNeighbor(HexDirection.Upper).getPiece().id;
                direction = HexDirection.LowerRight;
            }
            else {
                id = checkingTile.getNeighbor(HexDirection.LowerRight).getPiece().id;
                direction = HexDirection.Upper;
            }
            result.add(result.size(),new Tuple<>(id, direction));
            result = getReachableFieldsRek(checkingTile.getNeighbor(HexDirection.UpperRight),result);
        }
        // upper left path
        if(!checkingTile.isOccupied(HexDirection.UpperLeft) && !checkingTile.getNeighbor(HexDirection.UpperLeft).visited && (checkingTile.isOccupied(HexDirection.Upper) || checkingTile.isOccupied(HexDirection.LowerLeft))
                && ( !checkingTile.isOccupied(HexDirection.Upper) || !checkingTile.isOccupied(HexDirection.LowerLeft) )){
            // UpperLeft exit, anchored from Upper with LowerLeft or from LowerLeft with Upper.
            int id;
            HexDirection direction;
            if(checkingTile.isOccupied(HexDirection.Upper)) {
                id = checkingTile.getNeighbor(HexDirection.Upper).getPiece().id;
                direction = HexDirection.LowerLeft;
            }
            else {
                id = checkingTile.getNeighbor(HexDirection.LowerLeft).getPiece().id;
                direction = HexDirection.Upper;
            }
            result.add(result.size(),new Tuple<>(id, direction));
            result = getReachableFieldsRek(checkingTile.getNeighbor(HexDirection.UpperLeft),result);
        }
        // lower path
        if(!checkingTile.isOccupied(HexDirection.Lower) && !checkingTile.getNeighbor(HexDirection.Lower).visited && (checkingTile.isOccupied(HexDirection.LowerRight) || checkingTile.isOccupied(HexDirection.LowerLeft))
                && ( !checkingTile.isOccupied(HexDirection.LowerRight) || !checkingTile.isOccupied(HexDirection.LowerLeft) )){
            // Lower exit, anchored from LowerRight with LowerLeft or from LowerLeft with
            // LowerRight.
            int id;
            HexDirection direction;
            if(checkingTile.isOccupied(HexDirection.LowerRight)) {
                id = checkingTile.getNeighbor(HexDirection.LowerRight).getPiece().id;
                direction = HexDirection.LowerLeft;
            }
            else {
                id = checkingTile.getNeighbor(HexDirection.LowerLeft).getPiece().id;
                direction = HexDirection.LowerRight;
            }
            result.add(result.size(),new Tuple<>(id, direction));
            result = getReachableFieldsRek(checkingTile.getNeighbor(HexDirection.Lower),result);
        }
        // lower left path
        if(!checkingTile.isOccupied(HexDirection.LowerLeft) && !checkingTile.getNeighbor(HexDirection.LowerLeft).visited && (checkingTile.isOccupied(HexDirection.UpperLeft) || checkingTile.isOccupied(HexDirection.Lower))
                && ( !checkingTile.isOccupied(HexDirection.UpperLeft) || !checkingTile.isOccupied(HexDirection.Lower) )){
            // LowerLeft exit, anchored from UpperLeft with Lower or from Lower with UpperLeft.
            int id;
            HexDirection direction;
            if(checkingTile.isOccupied(HexDirection.UpperLeft)) {
                id = checkingTile.getNeighbor(HexDirection.UpperLeft).getPiece().id;
                direction = HexDirection.Lower;
            }
            else {
                id = checkingTile.getNeighbor(HexDirection.Lower).getPiece().id;
                direction = HexDirection.UpperLeft;
            }
            result.add(result.size(),new Tuple<>(id, direction));
            result = getReachableFieldsRek(checkingTile.getNeighbor(HexDirection.LowerLeft),result);
        }
        // lower right path
        if(!checkingTile.isOccupied(HexDirection.LowerRight) && !checkingTile.getNeighbor(HexDirection.LowerRight).visited && (checkingTile.isOccupied(HexDirection.UpperRight) || checkingTile.isOccupied(HexDirection.Lower))
                && ( !checkingTile.isOccupied(HexDirection.UpperRight) || !checkingTile.isOccupied(HexDirection.Lower) )){
            // LowerRight exit, anchored from UpperRight with Lower or from Lower with UpperRight.
            int id;
            HexDirection direction;
            if(checkingTile.isOccupied(HexDirection.UpperRight)) {
                id = checkingTile.getNeighbor(HexDirection.UpperRight).getPiece().id;
                direction = HexDirection.Lower;
            }
            else {
                id = checkingTile.getNeighbor(HexDirection.Lower).getPiece().id;
                direction = HexDirection.UpperRight;
            }
            result.add(result.size(),new Tuple<>(id, direction));
            result = getReachableFieldsRek(checkingTile.getNeighbor(HexDirection.LowerRight),result);
        }
        // Clearing the flag lets other branches pass through this tile again along a different
        // path.
        checkingTile.visited = false;
        return result;
    }
}
