package server.storage;

/**
 * save() writes the currently held data; save(T) replaces it first.
 */
public interface Storage<T> {
	/**
	 * Lädt die Daten.
	 * @return Das Objekt, das die Daten hier trägt.
	 */
	public T load();

	/**
	 * Speichert die aktuellen Daten hier.
	 * @return true, bei Erfolg.
	 */
	public boolean save();

	/**
	 * Ersetzt die vorigen Daten mit den neuen und speichert diese hier.
	 * @param data Die Daten, die gespeichert werden sollen.
	 * @return true, bei Erfolg.
	 */
	public boolean save(T data);
}
