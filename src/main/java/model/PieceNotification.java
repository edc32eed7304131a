package model;

import client.field.notification.PieceNotificationInterface;

/**
 * Common data for notifications: the piece that was affected and its position, given as a
 * direction from an anchor piece.
 */
public abstract class PieceNotification implements PieceNotificationInterface {
    /**
     * Index des betroffenen Steins
     */
    private int pieceIndex;
    /**
     * Richtung relativ zum Ankerstein
     */
    private HexDirection direction;
    /**
     * Index des Ankersteins
     */
    private int anchorPiece;

    /**
     * @param pieceIndex  Index des betroffenen Steins
     * @param direction   Richtung relativ zum Ankerstein
     * @param anchorPiece Index des Ankersteins
     */
    public PieceNotification(int pieceIndex, HexDirection direction, int anchorPiece) {
        // direction can be null and anchorPiece can be -1, for example when there is no anchor.
        this.pieceIndex = pieceIndex;
        this.direction = direction;
        this.anchorPiece = anchorPiece;
    }

    /*
     * (non-Javadoc)
     *
     * @see client.field.notification.PieceNotificationInterface#getDirection()
     */
    @Override
    public HexDirection getDirection() {
        return this.direction;
    }

    /*
     * (non-Javadoc)
     *
     * @see client.field.notification.PieceNotificationInterface#getPieceIndex()
     */
    @Override
    public int getPieceIndex() {
        return this.pieceIndex;
    }

    /*
     * (non-Javadoc)
     *
     * @see client.field.notification.PieceNotificationInterface#getAnchorIndex()
     */
    @Override
    public int getAnchorIndex() {
        return this.anchorPiece;
    }
}
