/*
 * Records a real game on a TestServer and finds the compressed replay file the server stored for
 * it. It then opens that file through client.Main as a user would, and polls the board's piece
 * count on the event thread after each navigation click. A second test runs Main in its own
 * process on a missing file and expects exit code 2 and a message. Both tests are skipped when
 * there is no display.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Test;

import client.field.Board;
import client.field.JBoard;
import server.LineClient;
import server.TestServer;
import server.game.GameServerTest;
import server.storage.CompressedXMLFileStorage;
import server.storage.Storage;

/**
 * The replay viewer, started as client.Main starts it, on a log that the server wrote.
 */
public class ReplayTestfensterTest {

    private static int pieces() throws Exception {
        return Gui.edt(() -> {
            ReplayTestfenster window = ReplayTestfenster.window;
            // -1 stands for "no window shown yet", so the waits keep polling until Main has opened
            // the viewer instead of failing on a null window.
            return window == null || !window.isShowing() ? -1 : Board.pieces(Gui.find(window, JBoard.class, null));
        });
    }

    private static void waitForPieces(int n) throws Exception {
        Gui.waitFor(n + " pieces", () -> pieces() == n);
    }

    @Test
    public void viewerStepsThroughAGameTheServerRecorded() throws Exception {
        assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        TestServer test = new TestServer();
        test.before();
        File log = null;
        try (LineClient white = test.connect(); LineClient black = test.connect()) {
            GameServerTest.begin(white, black, "replayed");
            GameServerTest.surround(white, black, "replayed");
            // The storages are scanned by game name while the server still runs; if none matches,
            // log stays null and log.getPath() below throws.
            for (Storage<?> storage : test.server.getStorageManager().getReplayStorages())
                if (((CompressedXMLFileStorage<?>) storage).getNameFromFile().equals("replayed"))
                    log = ((CompressedXMLFileStorage<?>) storage).getFile();
        } finally {
            test.after();
        }
        Main.main(new String[] { log.getPath() });
        waitForPieces(1);
        // From the first piece, one step forward shows two and one step back shows one again;
        // "ende" jumps to the last state.
        Gui.click(ReplayTestfenster.window, "vor");
        waitForPieces(2);
        Gui.click(ReplayTestfenster.window, "zurueck");
        waitForPieces(1);
        // the whole game: all seven pieces, past the TIMES and GAME_RESULT lines
        Gui.click(ReplayTestfenster.window, "ende");
        waitForPieces(7);
        Gui.edt(() -> {
            // Disposing on the event thread keeps this window from being found by later GUI tests.
            ReplayTestfenster.window.dispose();
            return null;
        });
    }

    @Test
    public void missingFileEndsWithTwo() throws Exception {
        assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        Object[] result = MainTest.run("replay/missing.swarm");
        assertEquals(2, result[0]);
        assertTrue((String) result[1], ((String) result[1]).contains("Could not load replay from file replay/missing.swarm"));
    }
}
