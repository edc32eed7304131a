/*
 * Gives each kind of login a default chat-channel role and game role, both fixed per constant by
 * the constructor. LoginManager uses NOT_SPECIFIED for guest logins, and only the last two
 * constants get the game-master role.
 */
package server.login;

import server.chat.ChannelRole;
import server.game.GameRole;

public enum LoginType {
	NOT_SPECIFIED(ChannelRole.GUEST,GameRole.WATCHER),
	STUDENT(ChannelRole.GUEST,GameRole.WATCHER),
	STUDENT_ASSISTANT(ChannelRole.ADMIN,GameRole.WATCHER),
	RESEACH_ASSISTANT(ChannelRole.ADMIN,GameRole.GAME_MASTER),
	PROFESSOR(ChannelRole.ADMIN,GameRole.GAME_MASTER);

/* INSTANZ-VARIABLEN */
	private final ChannelRole defaultChannelRole;
	private final GameRole defaultGameRole;

/* MEMBERS */
	private LoginType(ChannelRole defaultChannelRole, GameRole defaultGameRole) {
		this.defaultChannelRole = defaultChannelRole;
		this.defaultGameRole = defaultGameRole;
	}
	
	public ChannelRole getDefaultChannelRole() {
		return this.defaultChannelRole;
	}

	public GameRole getDefaultGameRole() {
		return this.defaultGameRole;
	}
}
