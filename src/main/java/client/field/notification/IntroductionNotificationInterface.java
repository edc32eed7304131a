package client.field.notification;

import model.PlayerColor;

/**
 * Benachrichtigung an Observer, wenn ein Stein eingefügt wurde
 */
public interface IntroductionNotificationInterface extends PieceNotificationInterface {

    /**
     * Colour of the newly placed piece. The base interface only gives its position.
     */
    PlayerColor getColor();
}
