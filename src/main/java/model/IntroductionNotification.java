package model;

import client.field.notification.IntroductionNotificationInterface;

/**
 * Notification that a piece was placed. It carries the colour of the player who placed it.
 */
public class IntroductionNotification extends PieceNotification implements IntroductionNotificationInterface {

    private PlayerColor color;

    /**
     * Konstruktor
     *
     * @param pieceIndex  PieceIndex
     * @param direction   Richtung
     * @param anchorIndex Index des Topsteins
     * @param color       Spielerfarbe des eingefügten Steins
     */
    public IntroductionNotification(int pieceIndex, HexDirection direction, int anchorIndex, PlayerColor color) {
        super(pieceIndex, direction, anchorIndex);
        this.color = color;
    }

    @Override
    public PlayerColor getColor() {
        return color;
    }
}
