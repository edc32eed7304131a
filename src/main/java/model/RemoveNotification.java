/*
 * Notification that a piece has left the board, carrying only its index with no direction and
 * anchor -1.
 */
package model;

import client.field.notification.RemoveNotificationInterface;

public class RemoveNotification extends PieceNotification implements RemoveNotificationInterface {

    /**
     * Konnstruktor
     *
     * @param pieceIndex Piece index
     */
    public RemoveNotification(int pieceIndex) {
        super(pieceIndex, null, -1);
    }
}
