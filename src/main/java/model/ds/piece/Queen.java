/*
 * Works out the Queen's single steps. It returns nothing when lifting the piece would split the
 * board or when the piece is covered, and otherwise checks each of the six directions once. A
 * direction is offered when the target is free and exactly one of the two fields next to both this
 * piece and the target is occupied. Each result pairs the id of the top piece on this field with
 * the step's direction, and the guard makes that top piece this one.
 */
package model.ds.piece;

import common.Tuple;

import java.util.ArrayList;

import model.HexDirection;
import model.PlayerColor;
import model.ds.PieceType;

public class Queen extends Piece {
	
	public Queen(PlayerColor color,int id) {
		super(color,id);
		this.type = PieceType.Queen;
	}
	
	@Override
	public ArrayList<Tuple<Integer,HexDirection>> getReachableFields() {
		// A piece with no occupied neighbour always gets an empty list, because
		// removalWouldDisconnect reports true when it finds no neighbours.
		ArrayList<Tuple<Integer,HexDirection>> reachableFieldsList  = new ArrayList<Tuple<Integer,HexDirection>>();
		/** vorübergehend durch entfernen nicht disconnect */
		if(removalWouldDisconnect()) return reachableFieldsList;
		/** nur die oberste Figur eines Feldes darf sich bewegen */
		if (currentGameTile.pieces.peek() != this) return reachableFieldsList;
				
		// das Zielfeld muss frei sein und genau einer der beiden
		// angrenzenden Nachbarn muss besetzt sein

		//obere
		if (!currentGameTile.isOccupied(HexDirection.Upper)
				&& (currentGameTile.isOccupied(HexDirection.UpperLeft) || currentGameTile
						.isOccupied(HexDirection.UpperRight))
				&& !(currentGameTile.isOccupied(HexDirection.UpperLeft) && currentGameTile
						.isOccupied(HexDirection.UpperRight))) {
			// Upper is flanked by UpperLeft and UpperRight. For example, UpperLeft occupied with
			// UpperRight and Upper free gives (own id, Upper), while both flanks occupied give
			// nothing.
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(currentGameTile.getPiece().id,HexDirection.Upper));
		}

		//obere_rechte
		if (!currentGameTile.isOccupied(HexDirection.UpperRight)
				&& (currentGameTile.isOccupied(HexDirection.Upper) || currentGameTile
						.isOccupied(HexDirection.LowerRight))
				&& !(currentGameTile.isOccupied(HexDirection.Upper) && currentGameTile
						.isOccupied(HexDirection.LowerRight))) {
			// The flanks of UpperRight are Upper and LowerRight.
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(currentGameTile.getPiece().id,HexDirection.UpperRight));
		}

		//obere_linke
		if (!currentGameTile.isOccupied(HexDirection.UpperLeft)
				&& (currentGameTile.isOccupied(HexDirection.Upper) || currentGameTile
						.isOccupied(HexDirection.LowerLeft))
				&& !(currentGameTile.isOccupied(HexDirection.Upper) && currentGameTile
						.isOccupied(HexDirection.LowerLeft))) {
			// The flanks of UpperLeft are Upper and LowerLeft.
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(currentGameTile.getPiece().id,HexDirection.UpperLeft));
		}
		
		//untere	
		if (!currentGameTile.isOccupied(HexDirection.Lower)
				&& (currentGameTile.isOccupied(HexDirection.LowerRight) || currentGameTile
						.isOccupied(HexDirection.LowerLeft))
				&& !(currentGameTile.isOccupied(HexDirection.LowerRight) && currentGameTile
						.isOccupied(HexDirection.LowerLeft))) {
			// The flanks of Lower are LowerRight and LowerLeft.
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(currentGameTile.getPiece().id,HexDirection.Lower));
		}

		//untere_linke
		if (!currentGameTile.isOccupied(HexDirection.LowerLeft)
				&& (currentGameTile.isOccupied(HexDirection.UpperLeft) || currentGameTile
						.isOccupied(HexDirection.Lower))
				&& !(currentGameTile.isOccupied(HexDirection.UpperLeft) && currentGameTile
						.isOccupied(HexDirection.Lower))) {
			// The flanks of LowerLeft are UpperLeft and Lower.
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(currentGameTile.getPiece().id,HexDirection.LowerLeft));
		}
		
		//untere_rechte
		if (!currentGameTile.isOccupied(HexDirection.LowerRight)
				&& (currentGameTile.isOccupied(HexDirection.UpperRight) || currentGameTile
						.isOccupied(HexDirection.Lower))
				&& !(currentGameTile.isOccupied(HexDirection.UpperRight) && currentGameTile
						.isOccupied(HexDirection.Lower))) {
			// The flanks of LowerRight are UpperRight and Lower.
			reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(currentGameTile.getPiece().id,HexDirection.LowerRight));
		}
		
		return reachableFieldsList;
		
	}
}
