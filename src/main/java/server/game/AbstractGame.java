/*
 * Holds the state every game shares: the manager, name, password and replay storage that setUp
 * fills in, and two lists of clients, the players and the watchers. Subclasses supply the game
 * type, joining, starting and the handling of actions. watch, leave and toString work only on the
 * two lists held here.
 */
package server.game;

import java.util.LinkedList;
import java.util.List;

import server.core.ClientThread;
import server.storage.Storage;

/**
 * What every game has: its manager, name, password, replay storage, players and watchers.
 */
public abstract class AbstractGame implements Game {
	protected GameManager gameManager;
	protected String name;
	/**
	 * An empty password is the "no password" value of Game.getPassword, and GameManager passes it
	 * when no password is given.
	 */
	protected String password = "";
	protected Storage<List<String>> storage;
	/**
	 * Order matters: GameManager.startGame names the first entry in its GAME_STARTED event, and
	 * toString lists nicknames in this order.
	 */
	protected List<ClientThread> playing = new LinkedList<ClientThread>();
	protected List<ClientThread> watching = new LinkedList<ClientThread>();

	/**
	 * Called by the GameManager right after creating the game.
	 */
	void setUp(GameManager gameManager, String name, Storage<List<String>> storage, String password) {
		// GameManager.createGame calls this before it puts the game in its map and joins the
		// creator, so the name is set before any lookup by name.
		this.gameManager = gameManager;
		this.name = name;
		this.storage = storage;
		this.password = password;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public List<ClientThread> getPlayers() {
		return playing;
	}

	@Override
	public List<ClientThread> getWatchers() {
		return watching;
	}

	public int getNumberOfPlayers() {
		return playing.size();
	}

	@Override
	public GameRole getGameRole(ClientThread client) {
		// The role comes from the account type alone, not from playing; GameManager.startGame
		// checks it for GAME_MASTER so that a non-player may start.
		return client.getLogin().getType().getDefaultGameRole();
	}

	@Override
	public boolean watch(ClientThread client) {
		// A client already in either list is refused, so watch never lists a client twice.
		if (playing.contains(client) || watching.contains(client))
			return false;
		watching.add(client);
		return true;
	}

	@Override
	public boolean leave(ClientThread client) {
		// Both removals run without a membership check, so leaving a game one is not in still
		// returns true; GameManager.leaveGame then drops the game once both lists are empty.
		playing.remove(client);
		watching.remove(client);
		return true;
	}

	/**
	 * Format: name, type, {nick ; nick}
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(name).append(", ").append(getGameType()).append(", {");
		for (ClientThread client : playing) {
			// The identity check against the first player puts the separator before every nickname
			// but the first: players A and B give "g, <type>, {A ; B}", and no players give "{}".
			if (client != playing.get(0))
				builder.append(" ; ");
			builder.append(client.getLogin().getNickname());
		}
		return builder.append("}").toString();
	}
}
