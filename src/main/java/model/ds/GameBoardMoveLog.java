package model.ds;

import model.HexDirection;

/**
 * Class used for logging the moves of pieces and tracking where the program wants to move
 * a piece if is invalid because of walking into a dead end.
 */
public class GameBoardMoveLog{
    /**
     * Fields start at -1 for indices and null otherwise, so a partly filled log can be told apart
     * from piece index 0.
     */
    public String function;
    public int pieceIndex = -1;
    public PieceType pieceType;
    public int anchorPiece = -1;
    public HexDirection direction;
}
