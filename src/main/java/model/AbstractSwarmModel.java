package model;

import java.util.Observable;

public abstract class AbstractSwarmModel extends Observable implements SwarmInterface {

    /**
     * Führt das aufrufen des Observers durch und markiert dabei das Modell immer als geändert
     *
     * @param arg Notificationobjekt, welches die nötigen Infos beinhaltet
     * @throws IllegalArgumentException Wenn kein PieceNotification übergeben
     */
    @Override
    public void notifyObservers(Object arg) throws IllegalArgumentException {
        // Observers may rely on receiving a PieceNotification, so any other argument is rejected
        // before notifying.
        if (!(arg instanceof PieceNotification)) {
            throw new IllegalArgumentException();
        }
        // setChanged is needed here, otherwise Observable would skip the notification.
        setChanged();
        super.notifyObservers(arg);
    }

}
