package client.field.notification;

/**
 * Benachrichtigung an Observer, wenn ein Stein aus dem Spielfeld entfernt wurde
 */
public interface RemoveNotificationInterface extends PieceNotificationInterface {

}
