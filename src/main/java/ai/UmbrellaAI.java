/*
 * Chooses a move for one player. aiAction first checks that it is this color's turn, then gathers
 * every move with getAllMoves and passes them to calcNextMove. While the inherited counter
 * numMoves is below 4, calcNextMove follows a fixed opening that introduces a Bug, then a Queen,
 * then an Ant. After that it scores each move with an AIEvaluator and picks at random among the
 * moves tied for the top score. evaluate and evaluateMove score a move by how it changes queen
 * counts and queen connectivity, and they apply the move to the board they are given. The times
 * array gathers millisecond timings that printTimes reports.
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
import model.ds.piece.Piece;

public class UmbrellaAI extends AIClient {



    /*
     * Differente measurements of the currently running calc process to see
     * Where the time is used up and stats about the calcs done.
     */
    protected long[] times = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /*
     * The ordinary randomizing object for making moves.
     */
    private Random rand = new Random();


    
    /* 
     * Basic contructor as in "underlying" class.
     */
    public UmbrellaAI(GameBoard gb, PlayerColor color, int moveLimit, int timeLimit) {
        // Every argument goes to AIClient; gb, color, numMoves, moveLimit and timeLimit used below
        // are inherited fields.
        super(gb, color, moveLimit, timeLimit);        
    }

    
    /*
     * Retrieves all moves, sends them to be evaluated and
     * finally hands one of the best fitting of them back.
     */
    @Override
    public Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>> aiAction() {
        // The superclass step runs before the turn check and the timing.
        super.aiAction();
        

        long start = new Date().getTime();
        // times[0] briefly holds the start stamp and is then replaced by the time getAllMoves
        // took; times[1] is later set the same way for calcNextMove.
        times[0] = start;
        
        // Catches false usage of this class.
        if (! gb.getCurrentPlayer().equals(color)) 
            throw new IllegalStateException(
                    "Hier stimmt der Zustand des GameBoards oder der" +
                    "Aufruf von move aus SwarmAI heraus nicht. " +
                    "RandomAI.move() wurde aufgerufen,die AI ist" +
            " aber gar nicht dran.");
        

        
        // Each move is a pair of pairs: u holds a reference piece id and a direction from it, v
        // holds the id of the piece to move (or -1 to introduce) and a piece type.
        ArrayList<Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>> allMoves = getAllMoves(this.color);
                    
        times[0] = (new Date().getTime() - times[0]);
        times[1] = (new Date().getTime());
        
        Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> bestMove = calcNextMove(allMoves);

        times[1] = (new Date().getTime() - times[1]);
        long ende = new Date().getTime();

        
        // The total covers move generation and choosing, in milliseconds.
        System.out.println("\n" + " Time for computation:" + (ende - start) + "\n");

        // This is null when the opening has no answer for the current numMoves.
        return bestMove;
    }
    
    public int getNumMoves() {
    	// This inherited counter decides whether calcNextMove uses the fixed opening or the
    	// evaluation.
    	return this.numMoves;
    }
    
    
    /*
     * Gives back if the given move is an introduce move.
     */
    public boolean isIntroduce(Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>> m) {
    	
    	// A moving-piece id of -1 marks an introduce move, where v.v names the type to place.
    	return (m.v.u == -1);
    }
    
    
    
    public UmbrellaAI getOurAI(GameBoard gb) {    	
    	// The new AI plays on the board it is given, for example a clone, with this AI's color and
    	// limits; getHisAI does the same for the other color.
    	return new UmbrellaAI(gb, this.color, moveLimit, timeLimit);
    }
    
    
    public UmbrellaAI getHisAI(GameBoard gb) {    	
    	return new UmbrellaAI(gb, this.color.toggle(), moveLimit, timeLimit);
    }
    
    
    
    /*
     * Just a shortcut for our turn.
     */
    protected int evaluate(GameBoard gb, Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> m) {
    	// This scores from this.color's view, and it leaves the move applied to gb, since nothing
    	// is undone.
    	int incentive = 0;
    	boolean introducing = false;
    	
    	if (m.getV().getU() == -1)
    		introducing = true;

    	// It returns 0 before touching the board while our queen is not placed yet.
    	if (gb.getQueen(this.color)==null)
    		return incentive;
    	
    	int ourQueencount1 = gb.getQueenCount(this.color);
    	int hisQueencount1 = gb.getQueenCount(this.color.toggle());
    	
    	
    	
    	if (introducing) {
    		// For an introduce, the piece type and the (reference id, direction) target are
    		// passed; the opponent's queen count is not compared in this branch.
    		gb.introduce(m.getV().getV(), m.getU().getU(), m.getU().getV());
    	}
    	else {
    		// For a move, the piece is the one with id v.u. Example: if the opponent's queen count
    		// drops from 3 to 2 and ours stays the same, the result is +1.
    		gb.move(m.getV().getU(), m.getU().getU(), m.getU().getV());
    		int hisQueencount2 = gb.getQueenCount(this.color.toggle());
	    	// Agressive behaviour
	    	if (hisQueencount1 > hisQueencount2) incentive++;
	    	if (hisQueencount1 < hisQueencount2) incentive--;
    	}
    	
    	int ourQueencount2 = gb.getQueenCount(this.color);
    	// Defensive behaviour
    	if (ourQueencount1 > ourQueencount2) incentive--;
    	// A change in our own count counts in both branches: a drop costs 1 and a rise gains 1.
    	if (ourQueencount1 < ourQueencount2) incentive++;
    	            
        return incentive;
    }
    
    
    
    /*
     * The evaluation function. Takes a move and evaluates it by it's effect on the GameBoard and the Pieces there. 
     */
    public int evaluateMove(GameBoard gb, Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>> m) {
        
        int incentive = 0;    	
        
        boolean hisQueenIsEndangeredNow;
        boolean hisQueenIsSafe;
        
        // The side to move on gb counts as "us" here, not this.color.
        PlayerColor oldPlayer = gb.getCurrentPlayer();
        PlayerColor opponent = gb.getCurrentPlayer().toggle(); // Just to make it better readable...
        
        
        
        // With no opponent queen on the board the score is 0 and the board is left unchanged.
        if (gb.getQueen(gb.getCurrentPlayer().toggle()) == null) return incentive;
    	       	
    	int hisQueencount1 = gb.getQueenCount(opponent);
    	// These three values describe the opponent's queen before the move: its count, whether
    	// removing its queen piece would split the hive, and whether the getQueen structure holds
    	// more than one piece.
    	boolean hisQueenWasEndangered = gb.getQueenPiece(opponent).removalWouldDisconnect();
    	int hisSpareQueens = (gb.getQueen(opponent).pieces.size() > 1) ? 1 : 0;
    	
        // The move is applied to gb and not undone. Only a drop in the opponent's queen count
        // leads to any scoring, so every other move scores 0.
        gb.move(m.getV().getU(), m.getU().getU(), m.getU().getV());
        int hisQueencount2 = gb.getQueenCount(opponent);
    	
    	// Agressive behaviour
    	if (hisQueencount1 > hisQueencount2) {
    		
    		
    	
	    	// The game-end checks come first: a draw gives 0, and a win by either side gives the
	    	// extreme int values.
	    	if (gb.isDraw()) return 0;
	    	if (gb.getWinner() == oldPlayer) return Integer.MAX_VALUE;
	    	else if (gb.getWinner() == opponent) return Integer.MIN_VALUE;
	    		    		    	    	
		    hisQueenIsEndangeredNow = gb.getQueenPiece(opponent).removalWouldDisconnect();
		    hisQueenIsSafe = (gb.getQueen(opponent).pieces.size() > 1);
		    
		    // Example: if the queen was endangered and still is, the score is +2; if it is no
		    // longer endangered but holds more than one piece, +1; otherwise -2.
		    if (hisQueenWasEndangered) {
		    	if (hisQueenIsEndangeredNow) {incentive = incentive+2;}
		    	else if (hisQueenIsSafe) { incentive++; }
		    	else incentive = incentive-2;
		    }
		    if (! hisQueenWasEndangered) {
		    	// An unendangered queen with no spare piece that becomes endangered gains +2.
		    	if (hisSpareQueens == 0) {
		    		if (hisQueenIsEndangeredNow) {incentive = incentive+2;}
		    	}
		    }
		    
		    
		    if (hisSpareQueens != 0) {
		    	if (! hisQueenIsSafe) {
		    		// If the queen had a spare piece, has lost it, and exactly one queen is left,
		    		// the score gains +2.
		    		if (hisQueencount2 == 1) {
		    			incentive += 2;
		    		}
		    		else if (hisQueenIsEndangeredNow) {
		    			incentive += 0;
		    			
		    		}
		    	}
		    }
    	} 
     	
    	
        
        return incentive;
    }

    
    
    public Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>> 
            opening(ArrayList<Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>> moves) {
    
        // The result stays null when no rule below matches, for example numMoves 1 with no Bug
        // introduce in the list.
        Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> next = null; 
    	
        if (numMoves == 1) {
            
            Iterator<Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>> it;
            
            // loop through
            for(it = moves.iterator(); it.hasNext();) {
                next = it.next();
                // On the first turn this returns the first Bug introduce in list order.
                if (next.v.u == -1 && next.v.v.equals(PieceType.Bug) ) 
                    return next;
                
            }
        }
        else if(numMoves == 2) {
            // The first piece we introduced serves as the reference for the next two placements.
            Piece lastPiece = gb.getIntroducedPieces(this.color)[0];
   
            for (HexDirection dir : HexDirection.values()) {
                if (lastPiece.currentGameTile.isOccupied(dir)) {
                    // The Queen is introduced relative to the first piece, in the direction that
                    // follows the opposite of the first occupied neighbour found.
                    return new Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>(
                            new Tuple<Integer,HexDirection>(lastPiece.getId(), dir.opposite().next()),
                            new Tuple<Integer,PieceType>(-1, PieceType.Queen));
                }
            }
            
        }
        
        else if(numMoves == 3) {
            Piece lastPiece = gb.getIntroducedPieces(this.color)[0];   
            
            for (HexDirection dir : HexDirection.values()) {
                // The Ant goes on the first neighbour tile of the first piece that gb reports as
                // introduceable, with directions tried in enum order.
                if (gb.isIntroduceable(lastPiece.currentGameTile.getNeighbor(dir)))
                	return new Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>(
                            new Tuple<Integer,HexDirection>(lastPiece.getId(), dir),
                            new Tuple<Integer,PieceType>(-1, PieceType.Ant));
            }
        }
        
        else 
            return null;
        
        // This is reached when the loop finds no match.
        return null;
        
    }
    
    
    
    /*
     * All possible moves strike in here. Then get's one crunched out of the list.
     * At first is checked if we're still in the opening. 
     */
    protected Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>> 
    calcNextMove(ArrayList<Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>> moves) {
        
        // Both type filters start as null; the check in the loop skips a move only when the second
        // one is non-null.
        PieceType weAreForcedToIntroduce = null;
        PieceType weCanDecideOurselfWhichToIntroduce = null;
        
        // numMoves 0 also lands here, and opening returns null for it.
        if (numMoves < 4) 
            return opening(moves);
                        
        
        times[2] = new Date().getTime();
    
        // The clone and hisAI are used only to print the opponent's move count.
        GameBoard copy = this.gb.clone();
        UmbrellaAI hisAI = new UmbrellaAI(copy, this.color.toggle(), moveLimit, timeLimit);
        
        System.out.println();
        System.out.println("  current move is:    " + this.getNumMoves());
        
        System.out.println("  our possible moves: " + getAllMoves(this.color).size());
        // The copy's side to move is switched so the opponent's moves can be listed, then switched
        // back.
        copy.togglePlayerColor();
        System.out.println("  his possible moves: " + hisAI.getAllMoves(this.color.toggle()).size());
        copy.togglePlayerColor();
        
        times[2] = new Date().getTime() - times[2];
        
        
        
        
        
        int best_value = Integer.MIN_VALUE;
        int curr_value = 0;
        long sum_value = 0;
        ArrayList<Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>> best_moves = 
            new ArrayList<Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>>();
        times[3] = new Date().getTime();
        
        // EVAL
        AIEvaluator evaluator = new AIEvaluator(this.color, this.gb, this, 
                3, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        
        int count = 0;

    // Beginning of iteration through all moves       
    for (Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> move : moves) {
        
        if ((weCanDecideOurselfWhichToIntroduce != null)&&(move.v.v != weCanDecideOurselfWhichToIntroduce)) continue;
        
        times[7] = new Date().getTime();
        
        // Each move's score is added into sum_value and count, which give the printed average.
        curr_value = evaluator.evaluate(move);                
        sum_value += curr_value;
        count++;
        
        
        times[7] = new Date().getTime() - times[7];        
        times[8] += times[7];
            
            if (curr_value > best_value) {
                
                
                {
                    best_value = curr_value;
                    // The evaluator is told the new best score as soon as one is found, so it is
                    // already set when later moves are scored.
                    evaluator.currentBest = best_value;
                    best_moves.clear();
                    best_moves.add(move);
                }                
            }
            else if (curr_value == best_value) {                
                    // Ties are kept. Example: scores 3, 5, 5, 2 leave the two moves scoring 5, and
                    // one of them is picked at random.
                    best_moves.add(move);                
            }
        }        
    // end of iteration through all moves
        
        long avg_value = sum_value / count; 
        
        times[3] = new Date().getTime() - times[3];
        times[4] = new Date().getTime();
        
        times[4] = new Date().getTime() - times[4];
        
        Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>  best = null;
        int size = moves.size();
        
        // best_moves stays empty only when no move was scored, because even an Integer.MIN_VALUE
        // score is added through the equality branch.
        if (best_moves.isEmpty()) {
            size = moves.size();
            best = moves.get(rand.nextInt(size));
        }
        else {
            size = best_moves.size();        
            best = best_moves.get(rand.nextInt(size));
        } 
                
        System.out.println("  average evaluation:    " + avg_value);
        System.out.println("  current best value:    " + best_value);
        // The chosen move is scored a second time just for this log line.
        System.out.println("  chosen move has value: " + evaluator.evaluate(best));
        System.out.println("  took this move out of  " + size + "  best fitting.");
        System.out.println("  our queencount: " + gb.getQueenCount(this.color));
        System.out.println("  his queencount: " + gb.getQueenCount(this.color.toggle()));
        
        return best;
    }
    
    
    
    /*
     * For every move so far regarded as best, it tries out all the opponents moves.
     * The moves whose worst opponent answer is rated best are kept.
     */
    private ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>>>
            secondStepFilter(ArrayList< Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> > best_moves) {
    
        // An empty list is returned as it was given.
        if (best_moves.isEmpty()) return best_moves;
        
        ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>>> best = new ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>>>();
        int bestvalue = Integer.MIN_VALUE;        
        
        // start to traverse all moves from best_moves
        for (Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>> current : best_moves) {
            
            // "execute the move"            
            if (current.v.u == -1) gb.introduce(current.v.v, current.u.u, current.u.v);
            else                   gb.move(current.v.u, current.u.u, current.u.v);
            
            // Each candidate is applied to gb first, so the opponent's replies are generated from
            // the board after it.
            ArrayList<Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>>> opponentMoves = getOpponentsMoves();
            int worstvalue;
            
            // A candidate that leaves the opponent no reply wins at once and ends the search.
            if (opponentMoves.isEmpty()) {                                
                best.clear();
                best.add(current);
                bringGameBoardToStartSituation(current);
                break;
            }            
            worstvalue = evaluate(gb, opponentMoves.get(0));
            for (Tuple<Tuple<Integer,HexDirection>,Tuple<Integer,PieceType>> s : opponentMoves) {

                int value = evaluate(gb, s);
                // This keeps the minimum over the opponent's replies, which is the candidate's
                // worst case.
                if (value < worstvalue) {
                    worstvalue = value; 
                }
                
                // already worse than the best so far
                if (worstvalue < bestvalue) break;
            }
            // The candidates with the highest worst case are kept, with ties included.
            if (worstvalue > bestvalue) {
                bestvalue = worstvalue;
                best.clear();
                best.add(current);
            }
            else if (worstvalue == bestvalue) {
                best.add(current);
            }
            
            bringGameBoardToStartSituation(current);
        }
        
        return best;
    }
    

    /* 
     * Opponent move generation is not implemented; always gives back null.
     */    
    private ArrayList<Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>>> getOpponentsMoves() {
    	return null;
    } 
	
	
    
    
	
    private void bringGameBoardToStartSituation(Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> current) {
    }


	/*
     * Prints the measured times.
     */
    public void printTimes() {
        
        // Indices 0 to 8 get a label; index 9 prints its value with no label.
        for(int i = 0; i < times.length; i++) {
            switch (i) {
                case 0: System.out.print("getAllMoves:         "); break;
                case 1: System.out.print("calcNextMove:        "); break;
                case 2: System.out.print("pre cal next:        "); break;
                case 3: System.out.print("sum of eval:         "); break;
                case 4: System.out.print("sum of secondfilter: "); break;
                case 5: System.out.print("last gb clone:       "); break;
                case 6: System.out.print("sum of gb clones:    "); break;
                case 7: System.out.print("last eval:           "); break;
                case 8: System.out.print("sum of eval intern:  "); break;
            }
            System.out.println(times[i]);
        }
        
    }
}
