package ai;

import common.Tuple;

import java.util.ArrayList;

import model.HexDirection;
import model.PlayerColor;
import model.ds.GameBoard;
import model.ds.PieceType;
import model.ds.piece.Piece;

/**
 * Base for AI players. Holds the board, own color and a move counter. A move is a pair of (anchor
 * piece id, direction) and (piece id, piece type). For an introduction the piece id is -1.
 */
public abstract class AIClient {
    
    protected PlayerColor color;
	protected GameBoard gb;	
	
	protected int numMoves;
    
    protected int timeLimit;
    protected int moveLimit;
	
	/**
	 * numMoves starts at zero and is only raised by aiAction. The first call therefore counts as
	 * move 1.
	 */
	public AIClient(GameBoard gb, PlayerColor color, int mLimit, int tLimit){
		this.gb = gb;		
		this.color = color;
		numMoves = 0;
		moveLimit = mLimit;
		timeLimit = tLimit;
	}
	
	public Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>> aiAction(){
	    // Subclasses call this first, so numMoves already names the move being chosen when
	    // getAllMoves reads it.
	    numMoves++;
        return null;	    
	}
	
	/**
	 * Returns a List of all possible moves according to the current Gameboard.
	 * Note that getAllMoves can only provide their moves for the current player.
	 * (A gameboard has a current player with a playerColor where this method returns all moves for.)
	 * In the case this current player is not the one that has given its playerColor as parameter, an IllegalStateException is thrown.
	 */
	public ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>> getAllMoves(PlayerColor playerColor){
	    // Moves are generated from the board's current player, so asking for the other color would
	    // give the wrong side's moves.
	    if (gb.getCurrentPlayer() != playerColor) {
	        throw new IllegalStateException("getAllMoves playercolor differs from gameboards playercolor.");
	    }
		ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>> allMoves = new ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>>();
		// All introduceable fields. These can be used when introducing a Piece in the next move.
		ArrayList<Tuple<Integer, HexDirection>> introduceFieldsList = gb.getIntroduceable();
		
		// If Queen must be introduced.
		if (this.numMoves == 4 && (playerColor == PlayerColor.Black && gb.posOfBlackQueen == null ||
		    playerColor == PlayerColor.White && gb.posOfWhiteQueen == null)) {
		    // On move 4 with no queen on the board, only queen introductions are returned. Any
		    // moves of placed pieces are left out.
		    addIntroductionPositionsToAllMoves(introduceFieldsList, PieceType.Queen, allMoves);
		    return allMoves;
		}
		
		// Adds for each possible piecetype the introduction moves.
        for (int i = 0; i < PieceType.values().length; i++) {
            //Adds all introductions of all piecetypes except Queen for the first move.
            if (PieceType.values()[i] != PieceType.Queen || this.numMoves != 1)
            {
                // If any pieces of this type are left.
                if ( gb.getLeftPiece(playerColor, PieceType.values()[i]) > 0) {
                    addIntroductionPositionsToAllMoves(introduceFieldsList, PieceType.values()[i], allMoves);
                }
            }
        }
        
        // Adds for each introduced pieces all movement fields that are reachable with this piece.
        if (playerColor == PlayerColor.Black && gb.posOfBlackQueen != null ||
            playerColor == PlayerColor.White && gb.posOfWhiteQueen != null) {
            // playerColor introduced pieces.
            Piece[] pieces = gb.getIntroducedPieces(playerColor);
            
            // Piece moves are only generated after this color's queen is placed. Before that, only
            // introductions are possible.
            for (int i = 0; i < pieces.length; i++) {
                if (pieces[i] != null) {
                    Piece piece = pieces[i];
                    //Moves only available if piece on top!!!
                    if (piece.currentGameTile.pieces.size() <= 1 || piece.currentGameTile.pieces.peek() == piece) {                        
                        ArrayList<Tuple<Integer, HexDirection>> reachableFields = piece.getReachableFields();
                        Tuple<Integer,PieceType> movePiece = new Tuple<Integer, PieceType>(piece.getId(), piece.getPieceType());
                        for (int j = 0; j < reachableFields.size(); j++ ) {
                            allMoves.add(new Tuple<Tuple<Integer,HexDirection>, Tuple<Integer,PieceType>>(reachableFields.get(j), movePiece));
                        }
                    }
                }
            }
        }
		
		return allMoves;
	}
	
	// Adds for each introductionField a move to Move List.
	private ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>>> addIntroductionPositionsToAllMoves(ArrayList<Tuple<Integer, HexDirection>> introduceFieldsList,
	                                                                                            PieceType introduceType, 
	                                                                                            ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>>> moveList)
	{
	    // One shared tuple with id -1 marks every introduction of this type. Callers must not
	    // change it.
	    Tuple<Integer, PieceType> introducePiece = new Tuple<Integer, PieceType>(-1, introduceType);
	    for (int i = 0; i < introduceFieldsList.size(); i++) {
            // Instead of getting PieceType out of piece, we can directly save the current Piecetype                
	            Tuple<Integer, HexDirection> introduce = introduceFieldsList.get(i);
                moveList.add(new Tuple<Tuple<Integer,HexDirection>, Tuple<Integer,PieceType>>(introduce, introducePiece));
	    }
	    return moveList;
	}
}
