package client.field.notification;

/**
 * Benachrichtigung an Observer, wenn sich ein Stein bewegte
 */
public interface MoveNotificationInterface extends PieceNotificationInterface {

    /**
     * @return Index des Steins, der unter dem bewegten Stein lag, -1 wenn keiner
     */
    int getBelow();
}
