package server.events;

/**
 * Receives the events fired by the managers.
 */
public interface Listener {

	/**
	 * Runs on the firing thread while the GameManager's lock is held.
	 */
	void notify(Event event);
}
