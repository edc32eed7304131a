package model;

import client.field.notification.MoveNotificationInterface;

/**
 * Benachrichtigung an Observer, wenn sich ein Stein bewegte
 */
public class MoveNotification extends PieceNotification implements MoveNotificationInterface {

    /**
     * below is the index of the piece that the moved piece was lying on before the move.
     */
    int below;

    /**
     * Konstruktor
     *
     * @param pieceIndex  Piece index
     * @param direction   Richtung relativ zu anchorIndex
     * @param anchorIndex Index des Steins auf welches eingefügt werden soll
     * @param below       Piece das unter dem Piece war, das bewegt wird.
     */
    public MoveNotification(int pieceIndex, HexDirection direction, int anchorIndex, int below) {
        // As with introduction, the piece's new position is given as a direction relative to
        // anchorIndex.
        super(pieceIndex, direction, anchorIndex);
        this.below = below;
    }

    @Override
    public int getBelow() {
        return below;
    }

}
