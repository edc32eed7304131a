package common;

/**
 * Objekt welches Daten des Typs generics beherbergen kann.
 *
 * @param <T> Datentyp des Objekts
 */
public interface DataContainer<T> {

    /**
     * Prüft ob derzeit Daten im Objekt vorhanden sind
     *
     * @return True wenn Daten enthalten ist
     */
    boolean containsData();

    /**
     * Gibt Index des Übergeordneten arrays zurück
     *
     * @return Index
     */
    int getIndex();

    /**
     * Verschiebt die Daten in einen anderen Container
     *
     * @param otherContainer Zielcontainer
     */
    void moveDataTo(DataContainer<T> otherContainer);

    /**
     * Gibt die enthaltenen Daten zurück
     *
     * @return Daten
     */
    T getData();

    /**
     * Setzt neue Daten
     *
     * @param newData Neue Daten
     */
    void setNewData(T newData);

    /**
     * Entfernt die enthaltenen Daten
     */
    void resetData();

}
