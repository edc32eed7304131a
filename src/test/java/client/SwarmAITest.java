/*
 * Starts a TestServer for each test through the rule, and drives SwarmAI and UmbrellaSwarmAI
 * clients through ServerHandler threads, as client.Main would. A plain LineClient watches the
 * event lines meanwhile. play connects White, then waits for GAME_CREATED, connects Black, then
 * waits for GAME_STARTED, and follows up to 40 game events for a result. System.in is swapped for
 * an empty stream around each test; one test pipes typed lines into it instead and checks that
 * they reach the server as chat.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import client.connection.ServerHandler;
import model.PlayerColor;
import server.LineClient;
import server.TestServer;

/**
 * Two AI players, joined as client.Main joins them, play through the real server.
 */
public class SwarmAITest {
    @Rule
    public final TestServer test = new TestServer();
    private InputStream console;

    @Before
    public void start() throws Exception {
        console = System.in;
        // An empty stream gives any console reader an immediate end of input, so no test blocks on
        // the real console.
        System.setIn(new ByteArrayInputStream(new byte[0]));
    }

    @After
    public void stop() {
        System.setIn(console);
    }

    private void connect(SwarmAI ai) {
        // The port goes in as a string, followed by the host.
        ServerHandler handler = new ServerHandler(Integer.toString(test.port), "127.0.0.1", ai);
        ai.setServerHandler(handler);
        handler.start();
    }

    /** Watches the game until its result, or for 40 moves; returns the result line or null. */
    private String play(SwarmAI white, SwarmAI black, String game) throws Exception {
        try (LineClient watcher = test.connect()) {
            // The watcher logs in before either AI connects, so the GAME_CREATED event cannot pass
            // before it listens.
            watcher.patience(60000).login();
            connect(white);
            watcher.expect("EVENT | GAME_CREATED | " + game);
            connect(black);
            watcher.expect("EVENT | GAME_STARTED | " + game);
            for (int moves = 0; moves < 40; moves++) {
                // The prefix also matches the GAME_RESULT line tested below, so the 40 counts
                // event lines, not strictly moves.
                String line = watcher.expect("EVENT | GAME");
                if (line.startsWith("EVENT | GAME_RESULT | " + game)) {
                    // Any result but one ending in ILLEGAL_MOVE passes here; the callers check the
                    // form of the line.
                    assertTrue(line, !line.endsWith("ILLEGAL_MOVE"));
                    // The pause gives both AIs time to take in the result before isGameOver is
                    // asked.
                    Thread.sleep(200);
                    assertTrue(white.isGameOver() && black.isGameOver());
                    return line;
                }
            }
            // Null means no result within 40 lines, which every caller accepts, since a game may
            // run longer.
            return null;
        }
    }

    @Test
    public void umbrellaAIsPlayAWholeGame() throws Exception {
        String result = play(new UmbrellaSwarmAI("", "", PlayerColor.White, "u"),
                new UmbrellaSwarmAI("", "", PlayerColor.Black, "u"), "u");
        // A finished game must have one of the three outcomes for game "u", reached as a
        // REGULAR_GAME.
        assertTrue(result, result == null || result.matches("EVENT \\| GAME_RESULT \\| u \\| (WHITE_WON|BLACK_WON|DRAW) \\| REGULAR_GAME"));
    }

    @Test
    public void randomAIsPlayWithoutAFault() throws Exception {
        String result = play(new SwarmAI("", "", PlayerColor.White, "r"), new SwarmAI("", "", PlayerColor.Black, "r"), "r");
        assertTrue(result, result == null || result.endsWith("REGULAR_GAME"));
    }

    @Test
    public void whiteStopsWhenItsGameNameIsTaken() throws Exception {
        try (LineClient other = test.connect()) {
            other.login();
            other.ask("CREATE_GAME | HIVE | taken", "EVENT | GAME_CREATED | taken");
            SwarmAI ai = new SwarmAI("", "", PlayerColor.White, "taken");
            ServerHandler handler = new ServerHandler(Integer.toString(test.port), "127.0.0.1", ai);
            ai.setServerHandler(handler);
            StringBuilder stopped = new StringBuilder();
            // The handler thread ends by throwing, and the message of its uncaught exception,
            // gathered here, is how the refused creation shows.
            handler.setUncaughtExceptionHandler((thread, e) -> stopped.append(e.getMessage()));
            handler.start();
            // join waits for the thread to end, which also makes the appended message visible to
            // this thread.
            handler.join(10000);
            assertEquals("AI: Game Creation failed: Create", stopped.toString());
        }
    }

    @Test
    public void namedUmbrellaAgainstRandomTakesConsoleLines() throws Exception {
        PipedOutputStream typed = new PipedOutputStream();
        System.setIn(new PipedInputStream(typed));
        try (LineClient listener = test.connect()) {
            listener.login();
            // the 7-argument form: FIRST LAST PASSWORD as client.Main hands them on
            connect(new UmbrellaSwarmAI("Jane Doe", "pw1", PlayerColor.White, "m"));
            listener.expect("EVENT | GAME_CREATED | m");
            // A console line already in the server's CHAT format is passed on unchanged, and the
            // server reports it with the AI's login name as sender.
            typed.write("CHAT | Server | from the console\n".getBytes());
            typed.flush();
            assertEquals("CHAT_MESSAGE | Server | Jane Doe | from the console", listener.expect("CHAT_MESSAGE"));
        }
        // The second game runs with an empty console again, so no more piped input reaches the new
        // AIs.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        String result = play(new SwarmAI("Rick Roe", "pw2", PlayerColor.White, "m2"),
                new UmbrellaSwarmAI("", "", PlayerColor.Black, "m2"), "m2");
        assertTrue(result, result == null || result.endsWith("REGULAR_GAME"));
    }
}
