package server.core;

import java.util.Arrays;

/**
 * Messages the server sends to its clients; each line is "NAME | p1 | p2...".
 */
public enum ServerMessage {
	AWAITING_LOGIN,
	CHANNELS,
	CHANNEL_INFO,
	CHAT_MESSAGE,
	CLIENTS,
	CONNECTION_CLOSED,
	EVENT,
	EXCEPTION,
	FAILED,
	GAMES,
	INCORRECT_NUMBER_OF_PARAMETERS,
	LOGGED_IN_AS,
	NOT_ENOUGH_RIGHTS,
	NO_MESSAGE,
	REPLAY,
	SUCCESS,
	TIME_LEFT,
	UNKNOWN_MESSAGE;

	public String getMessage(Object... parameters) {
		// For example, CHANNELS.getMessage("a", a list of 1 and 2) gives "CHANNELS | a | 1 | 2".
		return join(name(), parameters);
	}

	/**
	 * Joins the first field and the parameters with " | ". A list or array parameter gives one
	 * field per element.
	 */
	public static String join(Object first, Object... parameters) {
		StringBuilder builder = new StringBuilder(String.valueOf(first));
		for (Object parameter : parameters) {
			if (parameter instanceof Object[])
				parameter = Arrays.asList((Object[]) parameter);
			if (parameter instanceof Iterable) {
				// Nested lists are not spread further, and an empty list adds no field.
				for (Object element : (Iterable<?>) parameter)
					builder.append(" | ").append(element);
			} else {
				builder.append(" | ").append(parameter);
			}
		}
		return builder.toString();
	}
}
