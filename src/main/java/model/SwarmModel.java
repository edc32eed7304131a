/*
 * Local game model that answers every query by delegating to its GameBoard and turns each
 * placement or move into an observer notification. The mutating methods change the gameboard first
 * and only then call notifyObservers, so observers that query back, such as the piece heap reading
 * the current player and remaining counts, already see the new state. The notification object must
 * be a PieceNotification, which the AbstractSwarmModel override checks before marking the model
 * changed.
 */
package model;

import common.Tuple;

import java.util.ArrayList;

import model.ds.GameBoard;
import model.ds.PieceType;

public class SwarmModel extends AbstractSwarmModel implements SwarmInterface {

    /**
     * Interne Verwaltung von Steindaten
     *
     */
    protected GameBoard gameboard = new GameBoard();

    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#getCurrentPlayer()
     */
    @Override
    public PlayerColor getCurrentPlayer() {
        return gameboard.getCurrentPlayer();
    }

    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#getIntroduceable()
     */
    @Override
    public ArrayList<Tuple<Integer, HexDirection>> getIntroduceable() {
        return gameboard.getIntroduceable();
    }

    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#getIntroducedPieces()
     */
    @Override
    public int getIntroducedPieces() {
        return gameboard.getIntroduced();
    }

    @Override
    public PieceType getPieceType(int pieceIndex) {
        return gameboard.getPieceType(pieceIndex);
    }


    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#getReachable(int)
     */
    @Override
    public ArrayList<Tuple<Integer, HexDirection>> getReachable(int pieceIndex) {
        // Ohne gelegte Königin des aktuellen Spielers darf nicht gezogen werden
        if ((gameboard.getCurrentPlayer() == PlayerColor.White && gameboard.posOfWhiteQueen == null) || (gameboard.getCurrentPlayer() == PlayerColor.Black && gameboard.posOfBlackQueen == null)) {
            // The current player may not move any piece before placing their own queen, so e.g.
            // White with posOfWhiteQueen still null gets an empty list for every piece index.
            return new ArrayList<Tuple<Integer, HexDirection>>();
        }
        return gameboard.getPiece(pieceIndex).getReachableFields();
    }

    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#getRemainingPieces(model.PlayerColor, model.ds.PieceType)
     */
    @Override
    public int getRemainingPieces(PlayerColor color, PieceType type) {
        return gameboard.getRemainingPieces(color, type);
    }

    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#introduce(model.ds.PieceType)
     */
    @Override
    public void introduce(PieceType type) {
        this.setChanged();
        gameboard.introduce(type);
        // The first piece on the board is reported as index 0 with no direction, anchor -1 and the
        // colour White, whatever type was placed.
        this.notifyObservers(new IntroductionNotification(0, null, -1, PlayerColor.White));
    }

    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#introduce(model.ds.PieceType, model.HexDirection)
     */
    @Override
    public void introduce(PieceType type, HexDirection direction) {
        this.setChanged();
        // Read before the board changes so the notification carries the colour of the player who
        // placed the piece.
        PlayerColor currentPlayer = gameboard.getCurrentPlayer();
        int pieceIndex = gameboard.introduce(type, direction);
        // Anchor 0 here means the direction is taken relative to the first piece on the board.
        this.notifyObservers(new IntroductionNotification(pieceIndex, direction, 0, currentPlayer));
    }

    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#introduce(model.ds.PieceType, int, model.HexDirection)
     */
    @Override
    public void introduce(PieceType type, int anchorIndex, HexDirection direction) {
        this.setChanged();
        PlayerColor currentPlayer = gameboard.getCurrentPlayer();
        int pieceIndex = gameboard.introduce(type, anchorIndex, direction);
        this.notifyObservers(new IntroductionNotification(pieceIndex, direction, anchorIndex, currentPlayer));
    }

    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#isGameOver()
     */
    @Override
    public boolean isGameOver() {
        return gameboard.isGameOver();
    }

    /*
     * (non-Javadoc)
     * @see model.SwarmInterface#move(int, int, model.HexDirection)
     */
    @Override
    public void move(int pieceIndex, int anchorIndex, HexDirection direction) {
        this.setChanged();
        // The board returns the index of the piece that lay under the moved one, which observers
        // get through getBelow.
        int below = gameboard.move(pieceIndex, anchorIndex, direction);
        this.notifyObservers(new MoveNotification(pieceIndex, direction, anchorIndex, below));
    }

}
