package model.ds.piece;

import common.Tuple;

import java.util.ArrayList;
import java.util.Stack;

import model.HexDirection;
import model.PlayerColor;
import model.ds.GameTile;
import model.ds.PieceType;

/** Container für Daten einer Figur
 * @variable color die Spielerfarbe zu der die Figur gehört
 * @variable type die Art der Figur
 */
public abstract class Piece {
	/** Kennung der Spielerfigur */
	protected final int id;
	
	/**
	 * This is set by each subclass constructor, not here.
	 */
	protected PieceType type;
	
	/** der Besitzer der Spielerfigur */
	protected PlayerColor color;
	
	/** Spielfeld der Figur, null-Wert bedeutet dass die Figur noch nicht plaziert ist */
	public GameTile currentGameTile;
	
	/**
	 * New pieces start unplaced (null tile). Every move method dereferences currentGameTile, so it
	 * must be called only after placement.
	 */
	public Piece(PlayerColor color, int id){
		this.color = color;
		this.id = id;
		this.currentGameTile=null;
	}
	
	public PlayerColor getColor() {
		return this.color;
	}

	public PieceType getPieceType() {
		return this.type;
	}
	
	/**
	 * Gibt alle erreichbaren Felder zurück
	 * @return Liste aus Paaren von Figuren-Id und Richtung, die jeweils ein erreichbares Feld beschreiben
	 */	
	public abstract ArrayList<Tuple<Integer,HexDirection>> getReachableFields();
	
	/** überprüft ob das Entfernen der Figur das Spielbrett teilen würde
	 * 
	 * @return ob das spielbrett disconnected
	 */
	public boolean removalWouldDisconnect(){
		// This collects the occupied neighbours, lifts this piece off, runs a depth-first search
		// from one of them, and puts the piece back. If any neighbour stays unreached, removing
		// the piece would split the hive.
		GameTile startTile;
		Stack<GameTile> neighbors = new Stack<GameTile>();
		
		
		// die Nachbarn in einem Stack speichern
		if (currentGameTile.isOccupied(HexDirection.Upper))
			neighbors.push(currentGameTile.getNeighbor(HexDirection.Upper));
		

		// The push order decides only which neighbour the search starts from. The result does not
		// depend on it.
		if (currentGameTile.isOccupied(HexDirection.UpperLeft))
			neighbors.push(currentGameTile.getNeighbor(HexDirection.UpperLeft));
		

		if (currentGameTile.isOccupied(HexDirection.UpperRight))
			neighbors.push(currentGameTile.getNeighbor(HexDirection.UpperRight));
		

		if (currentGameTile.isOccupied(HexDirection.Lower))
			neighbors.push(currentGameTile.getNeighbor(HexDirection.Lower));
		

		if (currentGameTile.isOccupied(HexDirection.LowerLeft))
			neighbors.push(currentGameTile.getNeighbor(HexDirection.LowerLeft));

		if (currentGameTile.isOccupied(HexDirection.LowerRight))
			neighbors.push(currentGameTile.getNeighbor(HexDirection.LowerRight));
		
		//trivial fall nur eine position
		if(neighbors.isEmpty())
			return true; // ohne Nachbarn ist keine Bewegung erlaubt
			
		//rekursion vorbereiten
		// The top piece of the field is lifted before the search so that the walk cannot pass
		// through a field this piece leaves empty. That piece, which is this one unless it is
		// covered, must be put back before any return below.
		Piece top = currentGameTile.getPiece();
		currentGameTile.remove();
		startTile = neighbors.peek();
		
		//rekursiv besuchen
		removalWouldDisconnectRek(neighbors, startTile);
		
		// Restores the board before the result is computed, so callers see the tile unchanged.
		currentGameTile.setPiece(top);
		//visited-Werte zurücksetzen
		boolean disconnect = false;
		// Only the neighbours keep visited set after the search (see removalWouldDisconnectRek).
		// Clearing them here leaves every visited flag false again.
		while(!neighbors.empty()){
			GameTile tile = neighbors.pop();
			// An unreached neighbour lies in another part of the hive.
			if(!tile.visited)
				disconnect = true;
			tile.visited = false;
		}
		return disconnect;
	}
	
	public void removalWouldDisconnectRek(Stack<GameTile> neighbors, GameTile startTile){
		// Marks the tile so the recursion does not loop over cycles of the hive.
		startTile.visited = true;
		
		if (startTile.isOccupied(HexDirection.Upper)) {
			if (startTile.getNeighbor(HexDirection.Upper).visited == false) {
				removalWouldDisconnectRek(neighbors, startTile.getNeighbor(HexDirection.Upper));
			}
		}

		if (startTile.isOccupied(HexDirection.UpperLeft)) {
			if (startTile.getNeighbor(HexDirection.UpperLeft).visited == false) {
				removalWouldDisconnectRek(neighbors,
						startTile.getNeighbor(HexDirection.UpperLeft));
			}
		}

		if (startTile.isOccupied(HexDirection.UpperRight)) {
			if (startTile.getNeighbor(HexDirection.UpperRight).visited == false) {
				removalWouldDisconnectRek(neighbors,
						startTile.getNeighbor(HexDirection.UpperRight));
			}
		}

		if (startTile.isOccupied(HexDirection.Lower)) {
			if (startTile.getNeighbor(HexDirection.Lower).visited == false) {
				removalWouldDisconnectRek(neighbors,
						startTile.getNeighbor(HexDirection.Lower));
			}
		}

		if (startTile.isOccupied(HexDirection.LowerLeft)) {
			if (startTile.getNeighbor(HexDirection.LowerLeft).visited == false) {
				removalWouldDisconnectRek(neighbors,
						startTile.getNeighbor(HexDirection.LowerLeft));
			}
		}

		if (startTile.isOccupied(HexDirection.LowerRight)) {
			if (startTile.getNeighbor(HexDirection.LowerRight).visited == false) {
				removalWouldDisconnectRek(neighbors,
						startTile.getNeighbor(HexDirection.LowerRight));
			}
		}
		
		//zurücksetzen
		if(!contains(neighbors, startTile))
			startTile.visited = false;
	}
	
	public int getId() {
		return this.id;
	}
	
	/** Ob ein Stack ein bestimmtes Element enthält
	 * 
	 * @param stack Stack in dem gesucht werden soll
	 * @param tile das gespeicherte element das gesucht wird
	 * @return ob das element gefunden wurde
	 */
	public boolean contains(Stack<GameTile> stack, GameTile tile){
		// The stack is popped until the tile is found and then refilled from the buffer in
		// reverse. The stack ends up unchanged and in its original order.
		Stack<GameTile> buffer = new Stack<GameTile>();
		boolean contains = false;
		
		while(!stack.empty()){
			buffer.push(stack.peek());
			if(stack.pop()==tile){
				contains = true; break;
			}
		}
		while(!buffer.empty()){
			stack.push(buffer.pop());
		}
		
		return contains;
	}
	
}
