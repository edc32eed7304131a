/*
 * Picks a random legal move on each turn, and draws a random turn for placing the queen when the
 * object is built. Each call to aiAction first raises the inherited move counter, then requires
 * this AI to be the board's current player. On White's first turn it returns a random piece type
 * with a null field. On the drawn turn it places the queen on a random introducible field. On any
 * other turn it draws from getAllMoves, with queen moves removed before the queen turn.
 */
package ai;

import common.Tuple;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import model.HexDirection;
import model.PlayerColor;
import model.ds.GameBoard;
import model.ds.PieceType;

public class RandomAI extends AIClient {
	
    private int setQueenInMove = 0;
    private Random rand = new Random();
	
	public RandomAI(GameBoard gb, PlayerColor color, int mLimit, int tLimit)	{
		super(gb, color, mLimit, tLimit);				
		// Draws 0 to 2; adding 2 maps a draw of 1, for example, to the queen going in on turn 3.
		setQueenInMove = rand.nextInt(3);
		// Between 2 and 4 you have to set your queen.
		setQueenInMove+=2;
		System.err.println("Koenigin wird in Zug "+ setQueenInMove + " eingesetzt werden.");
	}	
	
	/**
	 * The move of the AI. 
	 */
	public Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>> aiAction (){
	    // Raises numMoves before anything else, so the first call sees numMoves == 1 and the turn
	    // checks below match the drawn queen turn.
	    super.aiAction();	   	
	    long start, end;
	    
        start = new Date().getTime(); 
	    
	    Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>> aiMove = null;		
	    
		if (!gb.getCurrentPlayer().equals(color)) {
			throw new IllegalStateException("Hier stimmt der Zustand des GameBoards oder der Aufruf von move aus SwarmAI heraus nicht. RandomAI.move() wurde aufgerufen, die AI ist aber gar nicht dran.");
		}
		
		ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>> allMoves = new ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>>();
		
		ArrayList<Tuple<Integer, HexDirection>> introducableFields = gb.getIntroduceable();
		
		if (this.numMoves == 1 && this.color.equals(PlayerColor.White)) {
			// Each case is an introduction, marked by id -1, with no field given.
			switch (rand.nextInt(3)) {
				case 0: return new Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>(null, new Tuple<Integer, PieceType>(-1, PieceType.Ant));
				case 1: return new Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>(null, new Tuple<Integer, PieceType>(-1, PieceType.Bug));
				case 2: return new Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>(null, new Tuple<Integer, PieceType>(-1, PieceType.GrassHopper));
				default: return new Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>(null, new Tuple<Integer, PieceType>(-1, PieceType.Spider));
			}			
		} else if (setQueenInMove == this.numMoves) {
			//Wenn die aktuelle Moveanzahl mit dem Zufallswert uebereinstimmt und also die Konigin eingesetzt werden soll.
			System.err.println("Queen wird in move " + setQueenInMove + " eingesetzt.");
			//Random ausgesuchtes Feld bekommen, zu Introduciren wird Queen.
			Tuple<Integer, HexDirection> move = introducableFields.get(rand.nextInt(introducableFields.size()));
			// Id -1 marks an introduction rather than a move of a placed piece, as getAllMoves
			// also does.
			Tuple<Integer,PieceType> piece = new Tuple<Integer, PieceType>(-1, PieceType.Queen);				
			return new Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>(move, piece);
		} else {
		    allMoves = getAllMoves(color);
		    //Wenn noch nicht Queen eingesetzt wurde, soll sie nicht ausgewaehlt werden koennen.
		    if (this.numMoves < setQueenInMove) {
		        Iterator<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>> iterator = allMoves.iterator();
		        while (iterator.hasNext()) {
		            if(iterator.next().v.v.equals(PieceType.Queen)) {
		                iterator.remove();
		            }
		        }
		    }		    
		    end = new Date().getTime();
		    
		    System.err.println("\n Time for computation:" + (end - start) + "\n" );
			// nextInt throws IllegalArgumentException if no move is left, since the list size is
			// then zero.
			aiMove = allMoves.get(rand.nextInt(allMoves.size()));			
			System.err.println("Next KI move: " + aiMove.toString());
			// Introductions carry id -1, so only moves of placed pieces are logged; the target is
			// the neighbour of piece u.u's tile in direction u.v.
			if (aiMove.v.u >= 0) {
			System.err.println("  move " + gb.getPiece(aiMove.v.u).getPieceType() + " of color " + gb.getPiece(aiMove.v.u).getColor() + 
					           " from field (" + gb.getPiece(aiMove.v.u).currentGameTile.getX() + "," + gb.getPiece(aiMove.v.u).currentGameTile.getY() + ") to field " +
					           "(" + gb.getPiece(aiMove.u.u).currentGameTile.getNeighbor(aiMove.u.v).getX() + "," + gb.getPiece(aiMove.u.u).currentGameTile.getNeighbor(aiMove.u.v).getY() + ")");
			}
			return aiMove;
		}
	}
	
	public int getNumMoves() {
		return this.numMoves;
	}
}
