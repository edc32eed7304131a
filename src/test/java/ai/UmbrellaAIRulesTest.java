/*
 * Checks two rules on boards laid out piece by piece: in one position, Black's evaluator scores
 * each spider move with v.u of -1 at Integer.MIN_VALUE, and calling isTagged on a covered queen
 * leaves the stack on it unchanged.
 */
package ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import common.Tuple;
import model.HexDirection;
import model.PlayerColor;
import model.ds.GameBoard;
import model.ds.PieceType;

/**
 * The board rules and move scores that UmbrellaAI plays by.
 */
public class UmbrellaAIRulesTest {

    /** White's bug in the middle, Black's queen below it and White's queen above it. */
    private static GameBoard queensDown() {
        // The first piece needs no anchor; each later one names an anchor index and a direction,
        // and indices count up in placement order, so 0 is the bug, 1 Black's queen and 2 White's
        // queen.
        GameBoard gb = new GameBoard();
        gb.introduce(PieceType.Bug);
        gb.introduce(PieceType.Queen, 0, HexDirection.Lower);
        gb.introduce(PieceType.Queen, 0, HexDirection.Upper);
        return gb;
    }

    @Test
    public void blackIntroducesNoSpiderWhileItsAntsAreInHand() {
        GameBoard gb = queensDown();
        // These become pieces 3 and 4, anchored on the two queens.
        gb.introduce(PieceType.GrassHopper, 1, HexDirection.Lower);
        gb.introduce(PieceType.GrassHopper, 2, HexDirection.Upper);
        UmbrellaAI black = new UmbrellaAI(gb, PlayerColor.Black, 0, 0);
        AIEvaluator evaluator = new AIEvaluator(PlayerColor.Black, gb, black, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        int spiders = 0;
        for (Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> move : black.getAllMoves(PlayerColor.Black)) {
            // A v.u of -1 picks out the moves taken from hand here, with v.v as the piece type; u
            // holds anchor index and direction.
            if (move.v.u == -1 && move.v.v == PieceType.Spider) {
                assertEquals(move.toString(), Integer.MIN_VALUE, evaluator.evaluate(move));
                spiders++;
            }
        }
        // Without this, a position offering no such spider move would pass with nothing checked.
        assertFalse(spiders == 0);
    }

    @Test
    public void askingWhetherACoveredQueenHoldsTheHiveKeepsTheBugOnIt() {
        GameBoard gb = queensDown();
        // Black's bug climbs onto White's queen
        gb.introduce(PieceType.Bug, 1, HexDirection.Lower);
        // Piece 3 moves onto the upper neighbour of piece 0, the cell of White's queen, so that
        // cell holds two pieces.
        gb.move(3, 0, HexDirection.Upper);
        assertEquals(2, gb.posOfWhiteQueen.pieces.size());
        // The size check before the call shows the stack exists; the checks after it show isTagged
        // left both pieces there and piece 3 still on top.
        assertFalse(gb.isTagged(gb.getQueenPiece(PlayerColor.White)));
        assertEquals(2, gb.posOfWhiteQueen.pieces.size());
        assertEquals(gb.getPiece(3), gb.posOfWhiteQueen.getPiece());
    }
}
