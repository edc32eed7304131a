/*
 * Works out the Grasshopper's jumps after the same guards as the other pieces, which reject a
 * split board and a covered piece. Every direction whose adjacent field is occupied yields one
 * jump, and getLastNeighbor walks along that direction over the occupied run. The result pairs the
 * id of the last piece in the run with the direction, naming the free field just beyond that
 * piece.
 */
package model.ds.piece;

import common.Tuple;

import java.util.ArrayList;

import model.HexDirection;
import model.PlayerColor;
import model.ds.GameTile;
import model.ds.PieceType;

public class Grashopper extends Piece {
	
	public Grashopper(PlayerColor color, int id) {
		super(color, id);
		this.type = PieceType.GrassHopper;
	}
	
	@Override
	public ArrayList<Tuple<Integer,HexDirection>> getReachableFields(){
		ArrayList<Tuple<Integer,HexDirection>> reachableFieldsList  = new ArrayList<Tuple<Integer,HexDirection>>();
		/** vorübergehend durch entfernen nicht disconnect */
		if(removalWouldDisconnect()) return reachableFieldsList;
		/** nur die oberste Figur eines Feldes darf sich bewegen */
		if (currentGameTile.pieces.peek() != this) return reachableFieldsList;
		
		//obere
		if(currentGameTile.isOccupied(HexDirection.Upper)) {
			// Only occupied directions are tested, so every jump passes over at least one piece
			// and an empty neighbour gives no entry.
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(getLastNeighbor(HexDirection.Upper),HexDirection.Upper));
		}
		
		//obere_rechte
		if(currentGameTile.isOccupied(HexDirection.UpperRight)) {
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(getLastNeighbor(HexDirection.UpperRight),HexDirection.UpperRight));
		}
		
		//obere_linke
		if(currentGameTile.isOccupied(HexDirection.UpperLeft)) {
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(getLastNeighbor(HexDirection.UpperLeft),HexDirection.UpperLeft));							
		}
		
		//untere	
		if(currentGameTile.isOccupied(HexDirection.Lower)) {
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(getLastNeighbor(HexDirection.Lower),HexDirection.Lower));
		}	
		
		//untere_linke
		if(currentGameTile.isOccupied(HexDirection.LowerLeft)) {
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(getLastNeighbor(HexDirection.LowerLeft),HexDirection.LowerLeft));
		}
		
		//untere_rechte
		if(currentGameTile.isOccupied(HexDirection.LowerRight)) {
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(getLastNeighbor(HexDirection.LowerRight),HexDirection.LowerRight));
		}
		
		
		return reachableFieldsList;
	}
	
	/**
	 * get last Neighbor in the specific direction 
	 * 
	 */
	public int getLastNeighbor(HexDirection direction) {
	
		// The first field must be occupied, which getReachableFields checks before calling. The
		// loop then advances while the next field is occupied. For example, with three occupied
		// fields in a row it stops on the third and returns that piece's id.
		GameTile neighbor = currentGameTile.getNeighbor(direction);
						
		while(neighbor.getNeighbor(direction).isOccupied() ) {	
			
			neighbor = neighbor.getNeighbor(direction);
		}
		
		// The id found here is the reference point of the jump, and the target is the field in the
		// same direction from it.
		return neighbor.getPiece().id;
	}
	
	
}
