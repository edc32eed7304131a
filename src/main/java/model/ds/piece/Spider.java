/*
 * Works out the Spider's moves as paths of exactly three sliding steps. getReachableFields runs
 * the usual guards, lifts this piece off its field and marks that field visited. For each first
 * step that passes the free-target, one-occupied-flank test, it starts getReachableFieldsRek, then
 * puts the piece back and clears the mark. The recursion counts steps in zaehler and marks the
 * fields of the current path visited, so that path never revisits them. It unmarks them on the way
 * back so other paths may use them, and records each third step as a piece next to the target plus
 * the direction from that piece.
 */
package model.ds.piece;

import common.Tuple;

import java.util.ArrayList;

import model.HexDirection;
import model.PlayerColor;
import model.ds.GameTile;
import model.ds.PieceType;

public class Spider extends Piece {
	public Spider(PlayerColor color,int id) {
		
		super(color,id);
		this.type = PieceType.Spider;
	}
	
	@Override
	public ArrayList<Tuple<Integer,HexDirection>> getReachableFields() {
		ArrayList<Tuple<Integer,HexDirection>> reachableFieldsList  = new ArrayList<Tuple<Integer,HexDirection>>();
		/** vorübergehend durch entfernen nicht disconnect */
		if(removalWouldDisconnect()) return reachableFieldsList;
		/** nur die oberste Figur eines Feldes darf sich bewegen */
		if (currentGameTile.pieces.peek() != this) return reachableFieldsList;
				
		// Marking the start field keeps every path from stepping back onto it. Removing the piece
		// stops the Spider from counting as an occupied flank it could slide along during the
		// search.
		currentGameTile.visited=true;
		currentGameTile.remove();
				
		// das Zielfeld muss frei sein und genau einer der beiden
		// angrenzenden Nachbarn muss besetzt sein
		
	
		//obere
		if (!currentGameTile.isOccupied(HexDirection.Upper)
				&& (currentGameTile.isOccupied(HexDirection.UpperLeft) || currentGameTile
						.isOccupied(HexDirection.UpperRight))
				&& !(currentGameTile.isOccupied(HexDirection.UpperLeft) && currentGameTile
						.isOccupied(HexDirection.UpperRight))) {
			int neighborId; HexDirection oppositeDirection;
			if(currentGameTile.isOccupied(HexDirection.UpperLeft)){
				neighborId = currentGameTile.getNeighbor(HexDirection.UpperLeft).getPiece().id;
				oppositeDirection = HexDirection.UpperRight;
			}else {
				neighborId = currentGameTile.getNeighbor(HexDirection.UpperRight).getPiece().id;
				oppositeDirection = HexDirection.UpperLeft;
			}
			
			// The search starts with zaehler 1, which the recursion raises to 2 on this first-step
			// field. Targets are therefore recorded on the third step.
			reachableFieldsList = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.Upper),reachableFieldsList,1);
		}

		//obere_rechte
		if (!currentGameTile.isOccupied(HexDirection.UpperRight)
				&& (currentGameTile.isOccupied(HexDirection.Upper) || currentGameTile
						.isOccupied(HexDirection.LowerRight))
				&& !(currentGameTile.isOccupied(HexDirection.Upper) && currentGameTile
						.isOccupied(HexDirection.LowerRight))) {
			int neighborId; HexDirection oppositeDirection;
			if(currentGameTile.isOccupied(HexDirection.Upper)){
				neighborId = currentGameTile.getNeighbor(HexDirection.Upper).getPiece().id;
				oppositeDirection = HexDirection.LowerRight;
			}else {
				neighborId = currentGameTile.getNeighbor(HexDirection.LowerRight).getPiece().id;
				oppositeDirection = HexDirection.Upper;
			}
			
			// The first step goes UpperRight, sliding between Upper and LowerRight.
			reachableFieldsList = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.UpperRight),reachableFieldsList,1);
		}

		//obere_linke
		if (!currentGameTile.isOccupied(HexDirection.UpperLeft)
				&& (currentGameTile.isOccupied(HexDirection.Upper) || currentGameTile
						.isOccupied(HexDirection.LowerLeft))
				&& !(currentGameTile.isOccupied(HexDirection.Upper) && currentGameTile
						.isOccupied(HexDirection.LowerLeft))) {
			int neighborId; HexDirection oppositeDirection;
			if(currentGameTile.isOccupied(HexDirection.Upper)){
				neighborId = currentGameTile.getNeighbor(HexDirection.Upper).getPiece().id;
				oppositeDirection = HexDirection.LowerLeft;
			}else {
				neighborId = currentGameTile.getNeighbor(HexDirection.LowerLeft).getPiece().id;
				oppositeDirection = HexDirection.Upper;
			}
			
			// The first step goes UpperLeft, sliding between Upper and LowerLeft.
			reachableFieldsList = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.UpperLeft),reachableFieldsList,1);					
		}
		
		//untere	
		if (!currentGameTile.isOccupied(HexDirection.Lower)
				&& (currentGameTile.isOccupied(HexDirection.LowerRight) || currentGameTile
						.isOccupied(HexDirection.LowerLeft))
				&& !(currentGameTile.isOccupied(HexDirection.LowerRight) && currentGameTile
						.isOccupied(HexDirection.LowerLeft))) {
			int neighborId; HexDirection oppositeDirection;
			if(currentGameTile.isOccupied(HexDirection.LowerRight)){
				neighborId = currentGameTile.getNeighbor(HexDirection.LowerRight).getPiece().id;
				oppositeDirection = HexDirection.LowerLeft;
			}else {
				neighborId = currentGameTile.getNeighbor(HexDirection.LowerLeft).getPiece().id;
				oppositeDirection = HexDirection.LowerRight;
			}
			
			// The first step goes Lower, sliding between LowerRight and LowerLeft.
			reachableFieldsList = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.Lower),reachableFieldsList,1);
		}

		//untere_linke
		if (!currentGameTile.isOccupied(HexDirection.LowerLeft)
				&& (currentGameTile.isOccupied(HexDirection.UpperLeft) || currentGameTile
						.isOccupied(HexDirection.Lower))
				&& !(currentGameTile.isOccupied(HexDirection.UpperLeft) && currentGameTile
						.isOccupied(HexDirection.Lower))) {
			int neighborId; HexDirection oppositeDirection;
			if(currentGameTile.isOccupied(HexDirection.UpperLeft)){
				neighborId = currentGameTile.getNeighbor(HexDirection.UpperLeft).getPiece().id;
				oppositeDirection = HexDirection.Lower;
			}else {
				neighborId = currentGameTile.getNeighbor(HexDirection.Lower).getPiece().id;
				oppositeDirection = HexDirection.UpperLeft;
			}
			
			// The first step goes LowerLeft, sliding between UpperLeft and Lower.
			reachableFieldsList = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.LowerLeft),reachableFieldsList,1);
		}
		
		//untere_rechte
		if (!currentGameTile.isOccupied(HexDirection.LowerRight)
				&& (currentGameTile.isOccupied(HexDirection.UpperRight) || currentGameTile
						.isOccupied(HexDirection.Lower))
				&& !(currentGameTile.isOccupied(HexDirection.UpperRight) && currentGameTile
						.isOccupied(HexDirection.Lower))) {
			int neighborId; HexDirection oppositeDirection;
			if(currentGameTile.isOccupied(HexDirection.UpperRight)){
				neighborId = currentGameTile.getNeighbor(HexDirection.UpperRight).getPiece().id;
				oppositeDirection = HexDirection.Lower;
			}else {
				neighborId = currentGameTile.getNeighbor(HexDirection.Lower).getPiece().id;
				oppositeDirection = HexDirection.UpperRight;
			}
			
			// The first step goes LowerRight, sliding between UpperRight and Lower.
			reachableFieldsList = getReachableFieldsRek(currentGameTile.getNeighbor(HexDirection.LowerRight),reachableFieldsList,1);
		}
		
		// Restores the piece and the mark. Every path from the removal above must reach these two
		// lines, so an early return added in between would leave the piece off the board and the
		// field marked.
		currentGameTile.add(this);
		currentGameTile.visited=false;
		
			
		return reachableFieldsList;
	}
	
	/**
	 * Extends the current path from gt by one sliding step in each allowed direction. It appends
	 * targets to the list it was given and returns it. zaehler is passed by value, so sibling
	 * branches see the same count.
	 */
	public ArrayList<Tuple<Integer,HexDirection>> getReachableFieldsRek(GameTile gt,ArrayList<Tuple<Integer,HexDirection>> reachableFieldsList, int zaehler)
	{
		
	   
		// Only fields on the current path carry the mark, because it is cleared again before
		// returning.
		gt.visited=true;
		// zaehler is 2 on the first-step field and 3 on the second-step field, where the next step
		// is the third and is recorded instead of explored.
		zaehler++;
		
		//obere
		if (!gt.isOccupied(HexDirection.Upper) 
				&& gt.getNeighbor(HexDirection.Upper).visited != true
				&& (gt.isOccupied(HexDirection.UpperLeft) || gt
						.isOccupied(HexDirection.UpperRight))
				&& !(gt.isOccupied(HexDirection.UpperLeft) && gt
						.isOccupied(HexDirection.UpperRight))) {
			int neighborId; HexDirection oppositeDirection;
			// Exactly one flank is occupied, so this choice picks it as the reference piece for a
			// recorded target.
			if(gt.isOccupied(HexDirection.UpperLeft)){
				neighborId = gt.getNeighbor(HexDirection.UpperLeft).getPiece().id;
				// The target lies above gt, which is UpperRight of the UpperLeft flank.
				oppositeDirection = HexDirection.UpperRight;
			}else {
				neighborId = gt.getNeighbor(HexDirection.UpperRight).getPiece().id;
				// Seen from the UpperRight flank, the same target lies UpperLeft.
				oppositeDirection = HexDirection.UpperLeft;
			}
		 	
			// For example, if gt is the second-step field and its UpperLeft flank is occupied, the
			// pair is (that piece's id, UpperRight).
			if(zaehler==3){
				reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(neighborId,oppositeDirection));
			}else{
				reachableFieldsList=getReachableFieldsRek(gt.getNeighbor(HexDirection.Upper),reachableFieldsList,zaehler);
			}
				
		}

		//obere_rechte
		if (!gt.isOccupied(HexDirection.UpperRight) 
				&& gt.getNeighbor(HexDirection.UpperRight).visited != true
				&& (gt.isOccupied(HexDirection.Upper) || gt
						.isOccupied(HexDirection.LowerRight))
				&& !(gt.isOccupied(HexDirection.Upper) && gt
						.isOccupied(HexDirection.LowerRight))) {
			int neighborId; HexDirection oppositeDirection;
			// Upper and LowerRight flank the UpperRight target. From Upper the target is
			// LowerRight, and from LowerRight it is Upper.
			if(gt.isOccupied(HexDirection.Upper)){
				neighborId = gt.getNeighbor(HexDirection.Upper).getPiece().id;
				oppositeDirection = HexDirection.LowerRight;
			}else {
				neighborId = gt.getNeighbor(HexDirection.LowerRight).getPiece().id;
				oppositeDirection = HexDirection.Upper;
			}
			
			// Same depth rule: on the second-step field the step is recorded, otherwise the path
			// goes on from the target.
			if(zaehler==3){
				reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(neighborId,oppositeDirection));
			}else{
				reachableFieldsList = getReachableFieldsRek(gt.getNeighbor(HexDirection.UpperRight),reachableFieldsList,zaehler);
			}
		}

		//obere_linke
		if (!gt.isOccupied(HexDirection.UpperLeft) 
				&& gt.getNeighbor(HexDirection.UpperLeft).visited != true
				&& (gt.isOccupied(HexDirection.Upper) || gt
						.isOccupied(HexDirection.LowerLeft))
				&& !(gt.isOccupied(HexDirection.Upper) && gt
						.isOccupied(HexDirection.LowerLeft))) {
			int neighborId; HexDirection oppositeDirection;
			// Upper and LowerLeft flank the UpperLeft target. From Upper the target is LowerLeft,
			// and from LowerLeft it is Upper.
			if(gt.isOccupied(HexDirection.Upper)){
				neighborId = gt.getNeighbor(HexDirection.Upper).getPiece().id;
				oppositeDirection = HexDirection.LowerLeft;
			}else {
				neighborId = gt.getNeighbor(HexDirection.LowerLeft).getPiece().id;
				oppositeDirection = HexDirection.Upper;
			}

			// Record on the third step, otherwise continue the path UpperLeft.
			if(zaehler==3){
				reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(neighborId,oppositeDirection));
			}else{
				reachableFieldsList = getReachableFieldsRek(gt.getNeighbor(HexDirection.UpperLeft),reachableFieldsList,zaehler);
			}
			
		}
		
		//untere	
		if (!gt.isOccupied(HexDirection.Lower) 
				&& gt.getNeighbor(HexDirection.Lower).visited != true
				&& (gt.isOccupied(HexDirection.LowerRight) || gt
						.isOccupied(HexDirection.LowerLeft))
				&& !(gt.isOccupied(HexDirection.LowerRight) && gt
						.isOccupied(HexDirection.LowerLeft))) {
			int neighborId; HexDirection oppositeDirection;
			// LowerRight and LowerLeft flank the Lower target. From LowerRight the target is
			// LowerLeft, and from LowerLeft it is LowerRight.
			if(gt.isOccupied(HexDirection.LowerRight)){
				neighborId = gt.getNeighbor(HexDirection.LowerRight).getPiece().id;
				oppositeDirection = HexDirection.LowerLeft;
			}else {
				neighborId = gt.getNeighbor(HexDirection.LowerLeft).getPiece().id;
				oppositeDirection = HexDirection.LowerRight;
			}
			
			// Record on the third step, otherwise continue the path downward.
			if(zaehler==3){
				reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(neighborId,oppositeDirection));
			}else{
				reachableFieldsList = getReachableFieldsRek(gt.getNeighbor(HexDirection.Lower),reachableFieldsList,zaehler);
			}
			
		}

		//untere_linke
		if (!gt.isOccupied(HexDirection.LowerLeft) 
				&& gt.getNeighbor(HexDirection.LowerLeft).visited != true
				&& (gt.isOccupied(HexDirection.UpperLeft) || gt
						.isOccupied(HexDirection.Lower))
				&& !(gt.isOccupied(HexDirection.UpperLeft) && gt
						.isOccupied(HexDirection.Lower))) {
			int neighborId; HexDirection oppositeDirection;
			// UpperLeft and Lower flank the LowerLeft target. From UpperLeft the target is Lower,
			// and from Lower it is UpperLeft.
			if(gt.isOccupied(HexDirection.UpperLeft)){
				neighborId = gt.getNeighbor(HexDirection.UpperLeft).getPiece().id;
				oppositeDirection = HexDirection.Lower;
			}else {
				neighborId = gt.getNeighbor(HexDirection.Lower).getPiece().id;
				oppositeDirection = HexDirection.UpperLeft;
			}
			
			// Record on the third step, otherwise continue the path LowerLeft.
			if(zaehler==3){
				reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(neighborId,oppositeDirection));
			}else{
				reachableFieldsList=getReachableFieldsRek(gt.getNeighbor(HexDirection.LowerLeft),reachableFieldsList,zaehler);
			}
			
		}
		
		//untere_rechte
		if (!gt.isOccupied(HexDirection.LowerRight) 
				&& gt.getNeighbor(HexDirection.LowerRight).visited != true
				&& (gt.isOccupied(HexDirection.UpperRight) || gt
						.isOccupied(HexDirection.Lower))
				&& !(gt.isOccupied(HexDirection.UpperRight) && gt
						.isOccupied(HexDirection.Lower))) {
			int neighborId; HexDirection oppositeDirection;
			// UpperRight and Lower flank the LowerRight target. From UpperRight the target is
			// Lower, and from Lower it is UpperRight.
			if(gt.isOccupied(HexDirection.UpperRight)){
				neighborId = gt.getNeighbor(HexDirection.UpperRight).getPiece().id;
				oppositeDirection = HexDirection.Lower;
			}else {
				neighborId = gt.getNeighbor(HexDirection.Lower).getPiece().id;
				oppositeDirection = HexDirection.UpperRight;
			}
			
			// Record on the third step, otherwise continue the path LowerRight.
			if(zaehler==3){
				reachableFieldsList.add(reachableFieldsList.size(), new Tuple<>(neighborId,oppositeDirection));
			}else{
				reachableFieldsList=getReachableFieldsRek(gt.getNeighbor(HexDirection.LowerRight),reachableFieldsList,zaehler);
			}
			
		}
		
		// Unmarking lets another path pass through this field. A field reached by two different
		// paths is therefore appended once per path, possibly with different reference pieces,
		// because the list is never checked for duplicates.
		gt.visited=false;
	    
	    // The returned list is the same object that was passed in, so the callers' reassignments
	    // keep one shared list.
	    return reachableFieldsList;
	}
}
