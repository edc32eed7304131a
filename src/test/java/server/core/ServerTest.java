/*
 * Tests the server's "COMMAND | argument" line protocol through LineClients on a loopback port.
 * The @Rule gives each test a fresh TestServer, whose login file holds Jane Doe, Rick Roe, Tom
 * Tutor and Bea Boss, and Sven and Ute in company 8. expect skips lines until one matches its
 * prefix, so a run of expects checks the order of the matches, not that nothing else came in
 * between. skipped keeps the lines passed over on the way to the last match, and assertions on it
 * prove that a line did not arrive.
 */
package server.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import server.LineClient;
import server.TestServer;
import server.login.Login;
import server.storage.CompressedXMLFileStorage;

/**
 * Logins, channels and accounts through the real server on a loopback port.
 */
public class ServerTest {
	@Rule
	public final TestServer test = new TestServer();

	@Test
	public void guestAndNamedLoginsGetTheStateWrongPasswordFails() throws Exception {
		// Guests are named in login order, so this guest is Gast1.
		try (LineClient guest = test.connect(); LineClient jane = test.connect(); LineClient bad = test.connect()) {
			guest.expect("AWAITING_LOGIN");
			guest.send("LOGIN");
			assertEquals("LOGGED_IN_AS | Gast1", guest.expect("LOGGED_IN_AS"));
			// Each expect reads on from the previous one, so this run checks that the login state
			// arrives in this order, ending with SUCCESS.
			assertEquals("CLIENTS | Gast1", guest.expect("CLIENTS"));
			guest.expect("CHANNELS | Server, SERVER");
			guest.expect("GAMES");
			assertEquals("CHANNEL_INFO | Server, SERVER, {Gast1, GUEST}, , {}", guest.expect("CHANNEL_INFO"));
			guest.expect("SUCCESS | LOGIN");
			// a login from the file that WriteLogins made of the CSV
			assertEquals("Jane Doe", jane.login("Jane Doe", "pw1"));
			bad.expect("AWAITING_LOGIN");
			// A wrong password is refused, and the reply echoes both the name and the password
			// given.
			assertEquals("FAILED | LOGIN | Rick Roe | pw1", bad.ask("LOGIN | Rick Roe | pw1", "FAILED"));
			// A client still waiting to log in has no right to chat.
			assertEquals("NOT_ENOUGH_RIGHTS", bad.ask("CHAT | Server | hi", "NOT_ENOUGH_RIGHTS"));
			// Guests are told when a named user logs in.
			assertEquals("EVENT | LOGIN | Jane Doe", guest.expect("EVENT | LOGIN"));
		}
	}

	@Test
	public void chatReachesEveryMemberButNotFromOutside() throws Exception {
		try (LineClient a = test.connect(); LineClient b = test.connect()) {
			a.login();
			b.login();
			b.send("CHAT | Server | hallo");
			// The sender receives its own message as well.
			assertEquals("CHAT_MESSAGE | Server | Gast2 | hallo", a.expect("CHAT_MESSAGE"));
			assertEquals("CHAT_MESSAGE | Server | Gast2 | hallo", b.expect("CHAT_MESSAGE"));
			a.ask("LEAVE_CHANNEL | Server", "SUCCESS | LEAVE_CHANNEL");
			// Once a has left the channel, its chat there fails.
			assertEquals("FAILED | CHAT | Server | hi", a.ask("CHAT | Server | hi", "FAILED"));
			b.expect("EVENT | CHANNEL_LEFT | Server | Gast1");
			b.send("CHAT | Server | ping");
			b.expect("CHAT_MESSAGE | Server | Gast2 | ping");
			// skipped holds the lines b read before "ping". The absence of "Gast1 | hi" among them
			// proves the refused message reached no one.
			assertFalse(b.skipped.toString(), b.skipped.toString().contains("Gast1 | hi"));
		}
	}

	@Test
	public void channelsWithAndWithoutPasswordAreJoinedAndLeft() throws Exception {
		try (LineClient a = test.connect(); LineClient b = test.connect()) {
			a.login();
			b.login();
			a.send("CREATE_CHANNEL | secret | pass");
			b.expect("EVENT | CHANNEL_CREATED | secret");
			// A channel created with a password is PRIVATE, and its creator is its first member.
			assertEquals("CHANNEL_INFO | secret, PRIVATE, {Gast1, GUEST}, , {}", a.expect("CHANNEL_INFO"));
			a.expect("SUCCESS | CREATE_CHANNEL | secret | pass");
			// Without the password the join fails. With it, the join succeeds.
			b.ask("JOIN_CHANNEL | secret", "FAILED | JOIN_CHANNEL | secret");
			b.ask("JOIN_CHANNEL | secret | pass", "CHANNEL_INFO | secret, PRIVATE");
			a.expect("EVENT | CHANNEL_JOINED | secret | Gast2");
			// A channel created without a password is PUBLIC.
			a.ask("CREATE_CHANNEL | open", "CHANNEL_INFO | open, PUBLIC, {Gast1, GUEST}");
			b.ask("JOIN_CHANNEL | open", "SUCCESS | JOIN_CHANNEL | open");
			// A name containing "@" is refused.
			a.ask("CREATE_CHANNEL | a@b", "FAILED | CREATE_CHANNEL | a@b");
			a.ask("LEAVE_CHANNEL | secret", "SUCCESS | LEAVE_CHANNEL | secret");
			b.expect("EVENT | CHANNEL_LEFT | secret | Gast1");
			// the last member's leaving closes a channel that is not the server's
			b.send("LEAVE_CHANNEL | secret");
			b.expect("EVENT | CHANNEL_CLOSED | secret");
			// The Server channel stays open when it is empty: both clients leave it, and a can
			// still join it again.
			b.ask("LEAVE_CHANNEL | Server", "SUCCESS | LEAVE_CHANNEL | Server");
			a.ask("LEAVE_CHANNEL | Server", "SUCCESS | LEAVE_CHANNEL | Server");
			assertTrue(a.ask("JOIN_CHANNEL | Server", "CHANNEL_INFO").startsWith("CHANNEL_INFO | Server"));
		}
	}

	@Test
	public void channelRightsFollowRolesAndLoginTypes() throws Exception {
		try (LineClient guest = test.connect(); LineClient tutor = test.connect(); LineClient other = test.connect()) {
			guest.login();
			tutor.login("Tom Tutor", "pw3");
			other.login();
			tutor.ask("CREATE_CHANNEL | room | pw", "SUCCESS | CREATE_CHANNEL");
			guest.ask("JOIN_CHANNEL | room | pw", "SUCCESS | JOIN_CHANNEL");
			// A plain member may neither change the topic nor kick.
			guest.ask("CHANGE_CHANNEL_TOPIC | room | mine", "FAILED | CHANGE_CHANNEL_TOPIC");
			guest.ask("KICK_FROM_CHANNEL | room | Tom Tutor", "FAILED | KICK_FROM_CHANNEL");
			tutor.ask("CHANGE_CHANNEL_TOPIC | room | news", "EVENT | CHANNEL_TOPIC | room | Tom Tutor | news");
			// Promoting makes the guest a moderator. The lines that follow show what a moderator
			// may do.
			tutor.ask("PROMOTE | room | Gast1", "EVENT | CHANNEL_PROMOTED | room | Tom Tutor | Gast1");
			// a moderator may change the topic and invite, but not promote
			guest.ask("CHANGE_CHANNEL_TOPIC | room | mine", "SUCCESS | CHANGE_CHANNEL_TOPIC");
			guest.ask("PROMOTE | room | Gast2", "FAILED | PROMOTE");
			guest.ask("INVITE_TO_CHANNEL | room | Gast2", "SUCCESS | INVITE_TO_CHANNEL");
			// The invited client joins without the password and sees the topic the moderator set.
			assertTrue(other.ask("JOIN_CHANNEL | room", "CHANNEL_INFO").contains("mine"));
			tutor.ask("DEMOTE | room | Gast1", "EVENT | CHANNEL_DEMOTED | room | Tom Tutor | Gast1");
			// The second demote fails because the guest is no longer a moderator.
			tutor.ask("DEMOTE | room | Gast1", "FAILED | DEMOTE");
			tutor.ask("KICK_FROM_CHANNEL | room | Niemand", "FAILED | KICK_FROM_CHANNEL | room | Niemand");
			tutor.ask("KICK_FROM_CHANNEL | room | Gast2", "EVENT | CHANNEL_KICKED | room | Tom Tutor | Gast2");
			tutor.ask("CHANGE_CHANNEL_PASSWORD | room | pw2", "SUCCESS | CHANGE_CHANNEL_PASSWORD");
			// After the password change, the old password no longer lets anyone in.
			other.ask("JOIN_CHANNEL | room | pw", "FAILED | JOIN_CHANNEL");
			// A plain member may not close the channel.
			guest.ask("CLOSE_CHANNEL | room", "NOT_ENOUGH_RIGHTS");
			tutor.send("CLOSE_CHANNEL | room");
			guest.expect("EVENT | CHANNEL_CLOSED | room");
			tutor.expect("SUCCESS | CLOSE_CHANNEL | room");
			// kicking the last member closes the channel, and the kicked client is no longer in it
			guest.ask("CREATE_CHANNEL | solo", "SUCCESS | CREATE_CHANNEL");
			tutor.ask("KICK_FROM_CHANNEL | solo | Gast1", "EVENT | CHANNEL_KICKED | solo");
			tutor.expect("EVENT | CHANNEL_CLOSED | solo");
			guest.send("LOGOUT");
			tutor.expect("EVENT | LOGOUT | Gast1");
			String atLogout = tutor.skipped.toString();
			// The lines tutor read up to the logout event contain no leave or close for solo,
			// which proves the kick had already removed Gast1 from it.
			assertFalse(atLogout, atLogout.contains("CHANNEL_LEFT | solo") || atLogout.contains("CHANNEL_CLOSED | solo"));
		}
	}

	@Test
	public void accountCommandsCheckRightsAndParameters() throws Exception {
		try (LineClient guest = test.connect(); LineClient rick = test.connect(); LineClient bea = test.connect()) {
			guest.login();
			rick.login("Rick Roe", "pw2");
			bea.login("Bea Boss", "pw4");
			// The event names both the old nickname and the new one.
			assertEquals("EVENT | NICKNAME | Rick Roe | Ricky", rick.ask("CHANGE_NICKNAME | Ricky", "EVENT | NICKNAME"));
			// A nickname already in use is refused.
			rick.ask("CHANGE_NICKNAME | Gast1", "FAILED | CHANGE_NICKNAME");
			rick.ask("CHANGE_LOGIN_PASSWORD | new", "SUCCESS | CHANGE_LOGIN_PASSWORD | new");
			guest.ask("CHANGE_LOGIN_PASSWORD | x", "NOT_ENOUGH_RIGHTS");
			// Rick belongs to no company, so renaming a company fails for him.
			rick.ask("CHANGE_COMPANY_NAME | Firma", "FAILED | CHANGE_COMPANY_NAME");
			try (LineClient sven = test.connect()) {
				sven.login("Sven Stud", "studpw");
				sven.send("CHANGE_COMPANY_NAME | Firma Acht");
				// Guests are told of the company rename, along with the company number.
				guest.expect("EVENT | COMPANY_NAME | 8 | Firma Acht");
			}
			int members = 0;
			// Reads the login file back from disk. Both company-8 logins, Sven's and Ute's, must
			// carry the new name.
			for (Login login : new CompressedXMLFileStorage<List<Login>>(test.loginFile).load())
				if (login.getCompany() != null && "Firma Acht".equals(login.getCompany().getName()))
					members++;
			assertEquals(2, members);
			rick.ask("ENABLE_ANONYMOUS_LOGINS", "NOT_ENOUGH_RIGHTS");
			rick.ask("TERMINATE_SERVER", "NOT_ENOUGH_RIGHTS");
			// CHAT takes a channel and a text, so a third part draws
			// INCORRECT_NUMBER_OF_PARAMETERS.
			assertEquals("INCORRECT_NUMBER_OF_PARAMETERS | 2 | 2 | 3", rick.ask("CHAT | Server | a | b", "INCORRECT"));
			// An unknown command is echoed back in upper case.
			assertEquals("UNKNOWN_MESSAGE | HELLO", rick.ask("hello", "UNKNOWN_MESSAGE"));
			bea.ask("CHANGE_ANONYMOUS_LOGIN_PASSWORD | sesam", "SUCCESS | CHANGE_ANONYMOUS_LOGIN_PASSWORD");
			bea.ask("DISABLE_ANONYMOUS_LOGINS", "SUCCESS | DISABLE_ANONYMOUS_LOGINS");
			try (LineClient late = test.connect(); LineClient again = test.connect()) {
				late.expect("AWAITING_LOGIN");
				// While anonymous logins are disabled, even the right anonymous password fails.
				late.ask("LOGIN | sesam", "FAILED | LOGIN");
				// named logins go on while guests are off; the changed password is the one that counts
				again.expect("AWAITING_LOGIN");
				// Named logins still work meanwhile, but only with Rick's changed password. He
				// logs in under his new nickname.
				again.ask("LOGIN | Rick Roe | pw2", "FAILED | LOGIN");
				again.ask("LOGIN | Rick Roe | new", "LOGGED_IN_AS | Ricky");
				bea.ask("ENABLE_ANONYMOUS_LOGINS", "SUCCESS | ENABLE_ANONYMOUS_LOGINS");
				// With anonymous logins on again, a plain LOGIN fails, because an anonymous
				// password is now set.
				late.ask("LOGIN", "FAILED | LOGIN");
				late.ask("LOGIN | sesam", "LOGGED_IN_AS | Gast2");
			}
		}
	}

	@Test
	public void logoutAndIdleTimeoutCloseTheConnection() throws Exception {
		try (LineClient a = test.connect(); LineClient b = test.connect(); LineClient idle = test.connect()) {
			a.login();
			b.login();
			a.send("LOGOUT");
			a.expect("CONNECTION_CLOSED");
			// After CONNECTION_CLOSED the server closes the socket, so reading runs to end of
			// stream.
			assertTrue(a.closedByServer());
			b.expect("EVENT | LOGOUT | Gast1");
			idle.login();
			// Once the closing thread is started, the idle client, which sends nothing after
			// logging in, must get CONNECTION_CLOSED.
			ClosingThread closing = new ClosingThread(test.server, 100, 300);
			closing.start();
			idle.expect("CONNECTION_CLOSED");
			assertTrue(idle.closedByServer());
			closing.terminate();
		}
	}
}
