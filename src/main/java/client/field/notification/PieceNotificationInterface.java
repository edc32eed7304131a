package client.field.notification;

import model.HexDirection;

/**
 * Benachrichtigung an Observer über einen Stein, dessen Lage als Richtung von einem Ankerstein
 * angegeben ist
 */
public interface PieceNotificationInterface {

    /**
     * The piece lies on the tile next to the anchor piece, in the direction getDirection gives.
     */
    int getPieceIndex();

    HexDirection getDirection();

    int getAnchorIndex();
}
