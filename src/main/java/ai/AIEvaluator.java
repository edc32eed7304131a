package ai;

import common.Tuple;

import model.HexDirection;
import model.PlayerColor;
import model.ds.GameBoard;
import model.ds.GameTile;
import model.ds.PieceType;

public class AIEvaluator{
    
    //core stuff
    protected PlayerColor color;
    protected GameBoard gb;
    protected GameBoard gbc;
    
    public int currentBest = Integer.MIN_VALUE;
    
    protected UmbrellaAI ai;
    public int depth = 2;
    public int endGameDepth = 1;
    
    /** tuple to save the current move, used by evaluate as well as preEval, aviodVeryStupidThings and insertingIntelligence*/
    Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>> move;
    
    protected int alpha;
    protected int beta;
    
    //parameters:
    //  general game situation
    int ourQueenWeigth      = 200;
    int hisQueenWeigth      = 150;
    int queenDistanceWeight = 50;
    int takWeigth           = 25;
    int introTakWeigth = 25;

    
    
    //trackers for current evaluation:
    /** our allowed moves directly before updating*/
    int preOurMoves     = 0;
    /** enemies allowed moves directly before updating*/
    int preHisMoves     = 0;
    /** our allowed moves directly after updating*/
    int postOurMoves    = 0;
    /** enemies allowed moves directly after updating*/
    int postHisMoves    = 0;
    /** our amount of surrounding enemies before updating*/
    int preOurQueenCount     = 6;
    int preHisQueenCount     = 6;
    int postOurQueenCount     = 6;
    int postHisQueenCount     = 6;
       
    int preDistanceToQueen = 0;
    int postDistanceToQueen = 0;
    
    /** temp variable for pre and post evaluations*/
    protected GameTile moveToTile = null;
    
    public AIEvaluator(PlayerColor color, GameBoard gb, UmbrellaAI ai, int depth, int alpha, int beta){
        this.color = color;
        this.gb = gb;
        this.ai = ai;
        this.depth = depth;
        this.alpha = alpha;
        this.beta = beta;
            }
    
    /**
     * Scores move om by playing it on a clone of the board. It compares mobility, queen neighbour
     * counts and distance to the enemy queen before and after. Integer.MIN_VALUE means ruled out
     * and Integer.MAX_VALUE means won.
     */
    public int evaluate(Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>> om){
        
        int value = 0;
        
        move = om;
        
        gbc = gb.clone();
        // The clone gets the same player to move, so getAllMoves does not throw for this color.
        gbc.playerColor = gb.playerColor;
        
        UmbrellaAI enemy =  ai.getHisAI(gbc);
        
        UmbrellaAI ourAI = ai.getOurAI(gbc);
        preOurMoves = ourAI.getAllMoves(color).size();
        // Counting the enemy's moves needs the enemy as current player. The second toggle restores
        // the turn before the move is played.
        gbc.togglePlayerColor();
        preHisMoves = enemy.getAllMoves(color.toggle()).size();
        gbc.togglePlayerColor();
        
        preOurQueenCount = gbc.getQueenCount(color);
        preHisQueenCount = gbc.getQueenCount(color.toggle());
        
        // moveToTile is the target field, the neighbour of the anchor piece in the given
        // direction. It is read before the move, so the anchor is still in place.
        moveToTile = gbc.getPiece(om.u.u).currentGameTile.getNeighbor(om.u.v);
        
        GameTile hisQueen = color == PlayerColor.White? gbc.posOfBlackQueen : gbc.posOfWhiteQueen;
        
        // A moving piece is measured from where it stands, a new one from its target field.
        preDistanceToQueen = gbc.getHiveDistanceForGameTiles(hisQueen, ai.isIntroduce(om) ? moveToTile : gbc.getPiece(om.v.u).currentGameTile);
                            
        if (ai.isIntroduce(om)){
            gbc.introduce(om.v.v, om.u.u, om.u.v);             
        }else{            
            gbc.move(om.v.u, om.u.u, om.u.v);
        }
        
        // After the move the turn has passed, so each side is made current before its moves are
        // counted.
        if (gbc.getCurrentPlayer() != color){
            gbc.togglePlayerColor();
        }
        postOurMoves = ourAI.getAllMoves(color).size();
        if (gbc.getCurrentPlayer() != color.toggle())
        {
            gbc.togglePlayerColor();
        }                        
        postHisMoves = enemy.getAllMoves(color.toggle()).size();
        
        
        
        postOurQueenCount = gbc.getQueenCount(color);
        postHisQueenCount = gbc.getQueenCount(color.toggle());
        
        postDistanceToQueen = gbc.getHiveDistanceForGameTiles(hisQueen, moveToTile);
                
        // Our queen count of zero is checked first, so a move that ends both queens scores as a
        // loss.
        if (postOurQueenCount == 0){
            return Integer.MIN_VALUE;// evil move we loose the game!
        }
        
        if (postHisQueenCount == 0){
            return Integer.MAX_VALUE;// halay we won... yay!!!
        }
        
        
       // Weights depend on how many moves the enemy still has: while he has
       // many, mobility counts more, later the queen counts more.
        
        if (preHisMoves < 25){
            ourQueenWeigth      = 20;
            hisQueenWeigth      = 80;
            queenDistanceWeight = 50;
            takWeigth            = 3;
            introTakWeigth = 3;
            if (om.v.v == PieceType.Ant){
                queenDistanceWeight = 0;
                takWeigth = 20;
                introTakWeigth = 20;
            }
        }else{
            ourQueenWeigth      = 20;
            if (om.v.v == PieceType.Ant){
                hisQueenWeigth      = 10;
                queenDistanceWeight = 0;
            takWeigth = 5;
            introTakWeigth = 5;
            }else{
                hisQueenWeigth      = 80;
                queenDistanceWeight = 25;
            takWeigth = 3;
            introTakWeigth = 3;
            }
        }
        if (preHisMoves < 1){
        }
        

        // The penalty checks run after the base score and may replace it with MIN_VALUE or scale
        // it.
        value = aviodVeryStupidThings( preEval(value) );
        // Only refine moves that were not ruled out.
        if (value > Integer.MIN_VALUE) {
            value = insertingIntelligence(value);
        }
        return value;
    }
    
    
    
    protected int preEval(int value)
    {            
        int potentialPenality = 0;
        
        //Put spider and bug away from the queen.
        if (ai.isIntroduce(move) && (move.v.v == PieceType.Bug || move.v.v == PieceType.Spider)) {
            GameTile hisQueen = color == PlayerColor.White? gbc.posOfBlackQueen : gbc.posOfWhiteQueen;
            
            potentialPenality = gbc.getHiveDistanceForGameTiles(hisQueen, moveToTile);
        }                    
        
        // Minus because being generally moved away from opponents Queen is good.
        value -= potentialPenality * queenDistanceWeight;
        
        //We love freedom.
        if (ai.isIntroduce(move))
        {
            // For an introduction our gained moves count fully and his lost moves count half.
            // Example with weight 3: +4 ours and -2 his gives 4*3 + 2*3/2 = 15.
            value += (postOurMoves - preOurMoves) * introTakWeigth + (preHisMoves - postHisMoves) * takWeigth / 2 ;
        }
        else
        {
            value += (postOurMoves - preOurMoves) * takWeigth / 2 + (preHisMoves - postHisMoves) * takWeigth;
        }
                
        value += (postOurQueenCount - preOurQueenCount) * ourQueenWeigth;
        
        int enemyQueenCountPart = (preHisQueenCount - postHisQueenCount) * hisQueenWeigth;
        // Closing in on a queen with three or more free sides counts double when that queen is
        // tagged or mounted.
        if (postHisQueenCount >= 3){            
            if (preHisQueenCount > postHisQueenCount) 
                if (gbc.isTagged(gbc.getQueenPiece(color.toggle())) || gbc.isMounted(gbc.getQueenPiece(color.toggle()))){
                    enemyQueenCountPart *= 2;
                }        
        }
        value += enemyQueenCountPart;
        return value;
    }
    
    protected int aviodVeryStupidThings(int v){
        GameTile hisQueen = color == PlayerColor.White? gbc.posOfBlackQueen : gbc.posOfWhiteQueen;
        // Don't sacrifice your Queen!
        // Also, don't sacrifice that Bug near that Queen!
        
        if ( move.v.v == PieceType.Queen && preOurQueenCount > postOurQueenCount){
            // Moving our queen into a tighter ring is never wanted.
            return Integer.MIN_VALUE;
        }
        
        if ( move.v.v == PieceType.Queen && preOurQueenCount < postOurQueenCount){
            // Freeing our queen earns a big bonus: a negative score shrinks to a quarter.
            return v < 0 ? v/4 : v*4;
        }
        
        if (ai.isIntroduce(move) && move.v.v == PieceType.Bug && gbc.getHiveDistanceForGameTiles(moveToTile, hisQueen) > 1)
            if (gbc.getPiece(move.u.u).removalWouldDisconnect() && (gbc.getPiece(move.u.u).getPieceType() == PieceType.Ant || gbc.getPiece(move.u.u).getPieceType() == PieceType.GrassHopper)){
                return Integer.MIN_VALUE;
            }
        
        // Don't introduce these pieces while the ants are still in hand; each colour by its own
        // counts.
        if (ai.isIntroduce(move) && (move.v.v == PieceType.Bug || move.v.v == PieceType.Spider || move.v.v == PieceType.GrassHopper)){
            if (color == PlayerColor.White && gbc.piecesOfWhitePlayer[gbc.ANT] != 0){
                return Integer.MIN_VALUE;
            }
            if (color == PlayerColor.Black && gbc.piecesOfBlackPlayer[gbc.ANT] != 0){
                return Integer.MIN_VALUE;
            }
        }
        if (ai.isIntroduce(move) && (move.v.v == PieceType.Bug || move.v.v == PieceType.Spider || move.v.v == PieceType.GrassHopper)
                && postOurQueenCount < preOurQueenCount){
            return Integer.MIN_VALUE;
        }
            
        return v;
                
    }
    
    protected int insertingIntelligence(int v){
        
        // Enclosing a queen with at most two free sides, while ours has more free sides, counts as
        // a win.
        if (preOurQueenCount >= preHisQueenCount + 1 && preHisQueenCount <= 2 && postHisQueenCount < preHisQueenCount){
            return Integer.MAX_VALUE;
        }
        
        // Reward getting closer to the enemy queen.
        if ( (move.v.v == PieceType.GrassHopper || move.v.v == PieceType.Spider || move.v.v == PieceType.Bug) && (preDistanceToQueen > postDistanceToQueen )){
            v += (preDistanceToQueen - postDistanceToQueen) * queenDistanceWeight;
        }
        
        if (move.v.v == PieceType.GrassHopper || move.v.v == PieceType.Spider || move.v.v == PieceType.Bug){
            // Short-range pieces blend half the current score with the best follow-up move of the
            // same piece.
            v = (int) (v*0.5 + evaluateNextStep(moveToTile, v)*0.5);
        }
        
        return v;
    }

    protected int endgameLogic(int v){    
        evaluateNextStep(moveToTile, v);
        return v;
    }
    
    /**
     * Search all moves deeper
     * @param position tile of the piece whose follow-up moves are evaluated
     * @param v value returned when the depth is exhausted
     * @return best value of the follow-up moves, or v
     */
    protected int evaluateNextStep(GameTile position, int v){    
        
        // If the piece has no reachable fields, MIN_VALUE is returned even when depth remains.
        int deepEvalResult = Integer.MIN_VALUE;
        if(depth > 0)
        {            
            if ( !gbc.getCurrentPlayer().equals(color))
                {
                gbc.togglePlayerColor();
                }
            // Each level lowers depth by one, so the recursion ends when depth reaches 0.
            AIEvaluator subEvaluator = new AIEvaluator(color, gbc, ai.getOurAI(gbc), depth - 1, alpha, beta);
            subEvaluator.endGameDepth = endGameDepth - 1;
            if ( !gbc.getCurrentPlayer().equals(color))
                {
                gbc.togglePlayerColor();
                }
            //Evaluate all possible moves, until a certain depth is evaluated.
            for (Tuple<Integer, HexDirection> pos : position.getPiece().getReachableFields()){
                // The sub-evaluator clones gbc per call, so each follow-up starts from the same
                // position.
                int result = subEvaluator.evaluate(new Tuple<Tuple<Integer,HexDirection>, Tuple<Integer,PieceType>>( pos, new Tuple<Integer, PieceType>(position.getPiece().getId(), position.getPiece().getPieceType())));
                if (result > deepEvalResult){
                    deepEvalResult = result;
                }
            }
            return deepEvalResult;
        }
        return v;
    }
    
    
    //alpha is the minimum value for the max player.
    //beta is the maximum value for the min player.
    
    /**
     * Alpha-beta search over the opponent's replies.
     * @param depth
     * @param alpha
     * @param beta
     * @return
     */
    public int negaMax( int depth, int alpha, int beta ){
        if( depth == 0 )
        {
            // At depth 0 the stored trackers of the last evaluated move are scored with base 0.
            // The order of the checks differs from evaluate.
            return aviodVeryStupidThings(insertingIntelligence(preEval(0)));
        }
        
        UmbrellaAI ai2 = new UmbrellaAI(gbc, color, 0, 0);
        for (Tuple<Tuple<Integer, HexDirection>, Tuple<Integer,PieceType>> om: ai2.getAllMoves(color.toggle())){
            
            int score = new AIEvaluator(color.toggle(), gbc, ai2, depth-1, alpha, beta).evaluate(om);
            
            // Fail-hard: scores are clamped to the range from alpha to beta.
            if( score >= beta )
                return beta;   //  fail hard beta-cutoff
            if( score > alpha )
                alpha = score; // alpha acts like max in MiniMax
        }
        return alpha;
    }
    
    
}
