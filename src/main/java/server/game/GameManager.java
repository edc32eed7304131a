package server.game;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import server.core.ClientMessage;
import server.core.ClientThread;
import server.core.Server;
import server.core.ServerMessage;
import server.events.Event;
import server.events.EventType;
import server.events.Listener;
import server.game.hive.Hive;
import server.game.hive.HiveActions;
import server.storage.Storage;

/**
 * Holds the games by name, lets clients create, join, watch, start, play and leave them, and fires
 * the game events to its listeners. Every public operation is synchronized on the manager.
 */
public class GameManager {
	/**
	 * Insertion order, so getGameNames lists the games in the order they were created.
	 */
	private final Map<String, Game> games = new LinkedHashMap<String, Game>();
	private final List<Listener> listeners = new LinkedList<Listener>();
	private final TimeLimitThread timeLimitThread;

	public GameManager(Server server) {
		// Started with the manager and stopped by Server.terminate.
		timeLimitThread = new TimeLimitThread(this);
		timeLimitThread.start();
	}

	public synchronized boolean createGame(ClientThread creator, GameType type, String name, Storage<List<String>> storage) {
		return createGame(creator, type, name, storage, "");
	}

	/**
	 * Creates the game and joins its creator, who gets SUCCESS before every client gets the
	 * GAME_CREATED event.
	 */
	public synchronized boolean createGame(ClientThread creator, GameType type, String name, Storage<List<String>> storage, String password) {
		// Names are unique; a taken name fails without any message to the creator.
		if (games.containsKey(name))
			return false;
		// HIVE is the only game type
		AbstractGame game = new Hive();
		game.setUp(this, name, storage, password);
		games.put(name, game);
		// The result of join is not checked: a new game has no players, so the creator always gets
		// a place.
		game.join(creator);
		creator.addGame(game);
		// The type argument is only echoed here; it does not choose the class of the game.
		creator.sendMessage(ServerMessage.SUCCESS, ClientMessage.CREATE_GAME, type, name);
		fireEvent(new Event(EventType.GAME_CREATED, name));
		return true;
	}

	public synchronized boolean joinGame(Game game, ClientThread client) {
		// A client already playing is refused here, since Hive.join adds a client without looking
		// for it.
		if (game == null || game.getPlayers().contains(client) || !game.join(client))
			return false;
		client.addGame(game);
		client.sendMessage(ServerMessage.SUCCESS, ClientMessage.JOIN_GAME, game.getName());
		fireEvent(new Event(EventType.GAME_JOINED, game.getName(), client.getLogin().getNickname()));
		return true;
	}

	public synchronized boolean watchGame(Game game, ClientThread client) {
		if (game == null || !game.watch(client))
			return false;
		client.addGame(game);
		client.sendMessage(ServerMessage.SUCCESS, ClientMessage.WATCH_GAME, game.getName());
		return true;
	}

	/**
	 * A player or a game master starts the game; the event names the player who plays White.
	 */
	public synchronized boolean startGame(Game game, ClientThread client) {
		// Players and game masters may start a game; other watchers may not.
		if (game == null
				|| !(game.getPlayers().contains(client) || game.getGameRole(client) == GameRole.GAME_MASTER)
				|| !game.start())
			return false;
		client.sendMessage(ServerMessage.SUCCESS, ClientMessage.START_GAME, game.getName());
		// Index 0 is White, since Hive.start gives the colors in join order.
		fireEvent(new Event(EventType.GAME_STARTED, game.getName(), game.getPlayers().get(0).getLogin().getNickname()));
		return true;
	}

	/**
	 * A game that nobody plays or watches any more is dropped.
	 */
	public synchronized boolean leaveGame(Game game, ClientThread client) {
		if (game == null)
			return false;
		// The client is removed and answered even if it was not in this game.
		client.removeGame(game);
		game.leave(client);
		client.sendMessage(ServerMessage.SUCCESS, ClientMessage.LEAVE_GAME, game.getName());
		// The identity check keeps a newer game of the same name from being removed in place of
		// the old one.
		if (game.getPlayers().isEmpty() && game.getWatchers().isEmpty() && games.get(game.getName()) == game)
			games.remove(game.getName());
		return true;
	}

	public synchronized boolean closeGame(Game game) {
		if (game == null)
			return false;
		games.remove(game.getName());
		List<ClientThread> clients = new LinkedList<ClientThread>(game.getPlayers());
		clients.addAll(game.getWatchers());
		for (ClientThread client : clients)
			client.removeGame(game);
		// Only a started game is closed, so a log is saved only for a game that ran.
		if (game.isStarted())
			game.close();
		return true;
	}

	/**
	 * A running game gets the action of a player; before the start, only SET_WHITE_PLAYER is
	 * served, since the colours exist only from the start. A performed action is sent to every
	 * listener, and a game whose board is over is concluded.
	 */
	public synchronized boolean sendGameAction(Game game, ClientThread sender, String[] params) {
		// An empty params array is refused before params[0] is read.
		if (game == null || params.length == 0)
			return false;
		boolean result;
		if (game.isStarted())
			result = game.handleAction(sender, params);
		else
			result = game instanceof Hive && HiveActions.SET_WHITE_PLAYER.name().equalsIgnoreCase(params[0])
					&& HiveActions.handle(sender, (Hive) game, params);
		if (result) {
			// params is an array, so the event spreads it into one field per element after the
			// nickname.
			fireEvent(new Event(EventType.GAME, game.getName(), sender.getLogin().getNickname(), params));
			// isStarted is checked again because the action may have concluded the game, and
			// concluding sets running to false.
			if (game.isStarted() && game.isGameOver())
				game.handleGameOver();
		}
		return result;
	}

	synchronized void checkTimes() {
		// A copy, so games removed while a check runs do not disturb the loop.
		for (Game game : new LinkedList<Game>(games.values()))
			game.checkTime();
	}

	public synchronized Game getGame(String name) {
		return games.get(name);
	}

	/**
	 * @return one entry per game: name, type, {players}
	 */
	public synchronized List<String> getGameNames() {
		List<String> result = new LinkedList<String>();
		for (Game game : games.values())
			result.add(game.toString());
		return result;
	}

	public TimeLimitThread getTimeLimitThread() {
		// Not synchronized; the field is final and set in the constructor.
		return timeLimitThread;
	}

	public synchronized void addListener(Listener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	/**
	 * Called from synchronized methods only, the games' included.
	 */
	public void fireEvent(Event event) {
		// Listeners run in the order they were added, under the caller's lock.
		for (Listener listener : listeners)
			listener.notify(event);
	}
}
