/*
 * Works out the Bug's moves from stack heights. It first refuses a piece whose lifting would split
 * the board or that is covered. It then tests each of the six directions against the height of
 * that neighbour and of the two fields flanking it. A lone piece may only climb onto an occupied
 * field or slide as istAmGraph allows, while a stacked piece needs only the height test. Each
 * result pairs this piece's own id with the direction.
 */
package model.ds.piece;

import common.Tuple;

import java.util.ArrayList;

import model.HexDirection;
import model.PlayerColor;
import model.ds.GameTile;
import model.ds.PieceType;

public class Bug extends Piece {
	
	public Bug(PlayerColor color,int id) {
		super(color,id);
		this.type = PieceType.Bug;
	}
	
	@Override
	public ArrayList<Tuple<Integer,HexDirection>> getReachableFields() {
		ArrayList<Tuple<Integer,HexDirection>> reachableFieldsList  = new ArrayList<Tuple<Integer,HexDirection>>();
		/** vorübergehend durch entfernen nicht disconnect */
		if(removalWouldDisconnect()) return reachableFieldsList;
		/** nur die oberste Figur eines Feldes darf sich bewegen */
		if (currentGameTile.pieces.peek() != this) return reachableFieldsList;
				
		// Hoehe des Nachbarfeldes mit der eigenen Hoehe vergleichen
		for (HexDirection direction : HexDirection.values()) {
			// Heights are stack sizes that count this piece. For example, height 1 beside a
			// neighbour of height 2 is a climb, and it passes when one flank is at most 1 high.
			if(currentGameTile.getNeighbor(direction).pieces.size() >= currentGameTile.pieces.size()) {
				if (currentGameTile.getNeighbor(direction.previous()).pieces.size() <= currentGameTile.pieces.size()
					|| currentGameTile.getNeighbor(direction.next()).pieces.size() <= currentGameTile.pieces.size()) {
					
					if(currentGameTile.pieces.size() == 1 && (currentGameTile.isOccupied(direction) || istAmGraph(currentGameTile, direction))
						|| currentGameTile.pieces.size() > 1){
						
						reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(this.getId(),direction));
						
					}
					
				}
			} else {
				// A lower target needs a flank strictly lower than this field. For example, at
				// height 2 a flank of 1 passes, while flanks of 2 and 3 block the move.
				if (currentGameTile.getNeighbor(direction.previous()).pieces.size() < currentGameTile.pieces.size()
						|| currentGameTile.getNeighbor(direction.next()).pieces.size() < currentGameTile.pieces.size()) {
						
						if(currentGameTile.pieces.size() == 1 && (currentGameTile.isOccupied(direction) || istAmGraph(currentGameTile, direction))
							|| currentGameTile.pieces.size() > 1){
						
									reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(this.getId(),direction));
						}
				}
			}
		}
		
		return reachableFieldsList;
	}
	
	/**
	 * True when the target field is free and exactly one of its two flanking fields is occupied.
	 */
	public boolean istAmGraph(GameTile tile, HexDirection direction){
		if(!currentGameTile.isOccupied(direction) 
			&& (currentGameTile.isOccupied(direction.previous()) || currentGameTile.isOccupied(direction.next())) 
			&& !(currentGameTile.isOccupied(direction.previous()) && currentGameTile.isOccupied(direction.next())))
			return true;
		return false;
	}

}
