package server.events;

import server.core.ServerMessage;

/**
 * Something that happened on the server. Its text is "TYPE | p1 | p2...".
 */
public class Event {
	private final EventType type;
	private final Object[] parameters;

	public Event(EventType type, Object... parameters) {
		this.type = type;
		// The array is kept as given, not copied; a String[] parameter becomes one field per
		// element.
		this.parameters = parameters;
	}

	@Override
	public String toString() {
		return ServerMessage.join(type, parameters);
	}
}
