/*
 * Drives the Swing client end to end: each test opens windows through Main.main, finds components
 * by their text or type, clicks buttons and board fields through Gui and Board, and waits for what
 * the window shows. Offline tests play through the window's own model, reached by reflection on
 * the private fields "si", "nsi" and "gameboard", so renaming those fields breaks these tests.
 * Online tests first call startServer, which sets test and swaps System.in. connect reads
 * test.port, so startServer must run before it. close disposes every window and, only when a
 * server was started, restores System.in and stops the server.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import client.connection.ServerHandler;
import client.field.Board;
import client.field.JBoard;
import client.field.JPieceHeap;
import model.HexDirection;
import model.PlayerColor;
import model.SwarmModel;
import model.ds.GameBoard;
import model.ds.PieceType;
import server.LineClient;
import server.TestServer;
import server.game.hive.Hive;

/**
 * The window as the program starts it, clicked as a user would (needs a display, e.g. Xvfb), against
 * the real server on a loopback port.
 */
public class SwarmWindowTest {
    /**
     * Every showing SwarmWindow that open() has found, in the order found. The list only grows
     * during a test, so the size before a Main.main call is the index of the window that call
     * opens.
     */
    private final List<SwarmWindow> windows = new ArrayList<SwarmWindow>();
    /**
     * Stays null unless startServer ran. close uses that to tell offline tests from online ones.
     */
    private TestServer test;
    /**
     * The System.in that startServer replaced, kept so close can put it back.
     */
    private InputStream console;

    @Before
    public void display() {
        // Skips rather than fails each test in a headless environment, since every test opens a
        // window.
        assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    }

    @After
    public void close() throws Exception {
        // Window.getWindows covers all windows of the JVM, not only those in the list, so dialogs
        // a test left open are disposed as well.
        Gui.edt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
        // Only online tests get here. System.in is restored before the server is terminated.
        if (test != null) {
            System.setIn(console);
            test.after();
        }
    }

    /**
     * TestServer is used here as a plain object rather than as a rule, so before and after are
     * called by hand and only the online tests pay for a server.
     */
    private void startServer() throws Exception {
        test = new TestServer();
        test.before();
        console = System.in;
        // While the test runs, any read of System.in sees end of stream at once instead of waiting
        // on the console.
        System.setIn(new ByteArrayInputStream(new byte[0]));
    }

    /** Opens a window through client.Main, as the jar does. */
    private SwarmWindow open() throws Exception {
        // The count before the call: once the wait succeeds, the first newly added window sits at
        // this index.
        int before = windows.size();
        Main.main(new String[0]);
        // The condition skips windows already in the list, so a window from an earlier open() is
        // never counted twice. If two new windows appear, the one listed first by getWindows is
        // returned.
        Gui.waitFor("a new window", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof SwarmWindow && w.isShowing() && !windows.contains(w))
                    windows.add((SwarmWindow) w);
            return windows.size() > before;
        });
        return windows.get(before);
    }

    /**
     * Depth-first search for the first JLabel whose text starts with the prefix. It returns the
     * label's whole text, for example "Spieler: schwarz" for the prefix "Spieler", or null when no
     * label matches. Labels with null text are passed over.
     */
    static String text(Container root, String prefix) {
        for (Component c : root.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().startsWith(prefix))
                return ((JLabel) c).getText();
            if (c instanceof Container) {
                String found = text((Container) c, prefix);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Collects the JTextFields below root in depth-first order into found and returns that same
     * list. A JTextField is not searched further, and connect relies on this order when it picks
     * fields by index.
     */
    private static List<JTextField> fields(Container root, List<JTextField> found) {
        for (Component c : root.getComponents()) {
            if (c instanceof JTextField)
                found.add((JTextField) c);
            else if (c instanceof Container)
                fields((Container) c, found);
        }
        return found;
    }

    /** The visible dialog of the window with the given title. */
    private static JDialog dialog(SwarmWindow window, String title) throws Exception {
        // The lambda cannot assign a local, so matches are gathered in this list. Only dialogs
        // owned by this window count, and the title must match exactly.
        List<JDialog> found = new ArrayList<JDialog>();
        // The first matching dialog found is the one returned.
        Gui.waitFor("dialog " + title, () -> {
            for (Window w : window.getOwnedWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    found.add((JDialog) w);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void type(JTextField field, String text) throws Exception {
        // postActionEvent passes the new text to the field's ActionListeners as Enter would, so
        // the window reacts as if the user had typed the line.
        Gui.edt(() -> {
            field.setText(text);
            field.postActionEvent();
            return null;
        });
    }

    private static String chat(SwarmWindow window) throws Exception {
        // Takes the text of the editor pane Gui.find returns and folds every whitespace run into
        // one space, so "a\n  b" becomes "a b" and the regexes in the tests can match across the
        // pane's line breaks.
        return Gui.edt(() -> Gui.find(window, JEditorPane.class, null).getText().replaceAll("\\s+", " "));
    }

    /** Connects through JConnect with the given name and password. */
    private void connect(SwarmWindow window, String name, String password) throws Exception {
        // Requires startServer first, since test.port is read here.
        Gui.click(window, "Zum Server Verbinden");
        JDialog connect = dialog(window, "Swarm verbinden");
        Gui.edt(() -> {
            // Fields 1 to 3 take port, name and password, and field 0 is left as it stands. An
            // empty name and password give a guest login, which the server names Gast1, Gast2, and
            // so on.
            List<JTextField> f = fields(connect, new ArrayList<JTextField>());
            f.get(1).setText(Integer.toString(test.port));
            f.get(2).setText(name);
            f.get(3).setText(password);
            return null;
        });
        Gui.click(connect, "Verbinden");
        // The chat line is the only sign of success the test waits for.
        Gui.waitFor("connected", () -> chat(window).contains("Successful connected to 127.0.0.1."));
    }

    private static JBoard board(SwarmWindow window) throws Exception {
        // The first JBoard in the window. The tests keep this one object while the board's fields
        // change.
        return Gui.edt(() -> Gui.find(window, JBoard.class, null));
    }

    private static List<String> heap(SwarmWindow window) throws Exception {
        return Gui.edt(() -> {
            List<String> labels = new ArrayList<String>();
            for (Component c : Gui.find(window, JPieceHeap.class, null).getComponents())
                if (c instanceof JLabel)
                    labels.add(((JLabel) c).getText());
            return labels;
        });
    }

    @Test
    public void offlineGamePlacesAndMovesInTurnUntilAQueenIsSurrounded() throws Exception {
        SwarmWindow window = open();
        Gui.click(window, "Offline-Spiel starten");
        JBoard board = board(window);
        Gui.waitFor("heap enabled", () -> Gui.find(window, JButton.class, "Käfer").isEnabled());
        // The first piece goes onto the board as soon as its button is clicked, with no field
        // chosen.
        Gui.click(window, "Käfer");
        Gui.waitFor("black to move", () -> "Spieler: schwarz".equals(text(window, "Spieler")));
        Gui.click(window, "Ameise");
        // The second piece needs a field, so the six fields around the first piece are
        // highlighted.
        Gui.waitFor("six fields around the first piece", () -> Board.reachable(board) == 6);
        // a click beside every field leaves the placing
        Board.clickAt(board, 1, 1);
        assertEquals(0, Board.reachable(board));
        Gui.click(window, "Ameise");
        Gui.waitFor("six fields around the first piece", () -> Board.reachable(board) == 6);
        // Places Black's ant on the first highlighted field. The turn then passes to White.
        Board.click(board, true, 0);
        Gui.waitFor("white to move", () -> "Spieler: weiß".equals(text(window, "Spieler")));
        // While an offline game runs, the window cannot go online.
        assertFalse(Gui.edt(() -> Gui.find(window, JButton.class, "Zum Server Verbinden").isEnabled()));
        // White's counts: one of the two bugs is on the board
        assertEquals(List.of("1", "1", "3", "2", "3", "Spieler: weiß"), heap(window));
        // The bug and the ant.
        assertEquals(2, Board.pieces(board));

        // White's queen, closed in through the window's own model, which board and heap follow
        SwarmModel model = (SwarmModel) field(SwarmWindow.class, "si").get(window);
        GameBoard gb = (GameBoard) field(SwarmModel.class, "gameboard").get(model);
        Gui.edt(() -> {
            // White's queen goes on the first empty field beside the bug.
            model.introduce(PieceType.Queen, 0, gb.getEmptyNeighbors(0).get(0).v);
            // Each turn the player to move puts one piece on the queen's first empty neighbouring
            // field, until the model reports the game over.
            while (!model.isGameOver()) {
                PieceType type = PieceType.Ant;
                // The loop keeps the last non-queen type, in PieceType.values() order, that the
                // player still has. It falls back to Ant when none is left.
                for (PieceType t : PieceType.values())
                    if (t != PieceType.Queen && model.getRemainingPieces(model.getCurrentPlayer(), t) > 0)
                        type = t;
                model.introduce(type, 2, gb.getEmptyNeighbors(2).get(0).v);
            }
            return null;
        });
        // The "Spiel" label switches to "Spiel beendet." only when the game is over.
        Gui.waitFor("game over", () -> "Spiel beendet.".equals(text(window, "Spiel")));
        assertFalse(Gui.edt(() -> Gui.find(window, JButton.class, "Ameise").isEnabled()));
        // the offline game is over: the window may go online, or play again on an empty board
        assertTrue(Gui.edt(() -> Gui.find(window, JButton.class, "Zum Server Verbinden").isEnabled()));
        Gui.click(window, "Offline-Spiel starten");
        Gui.waitFor("heap enabled", () -> Gui.find(window, JButton.class, "Käfer").isEnabled());
        Gui.click(window, "Käfer");
        // A count of exactly one piece shows that the pieces of the finished game were cleared
        // from the board.
        Gui.waitFor("the new game's first piece", () -> Board.pieces(board) == 1 && "Spieler: schwarz".equals(text(window, "Spieler")));
    }

    @Test
    public void aPieceUncoveredAfterTheBoardShiftedKeepsItsField() throws Exception {
        SwarmWindow window = open();
        Gui.click(window, "Offline-Spiel starten");
        JBoard board = board(window);
        Gui.waitFor("heap enabled", () -> Gui.find(window, JButton.class, "Käfer").isEnabled());
        SwarmModel model = (SwarmModel) field(SwarmWindow.class, "si").get(window);
        GameBoard gb = (GameBoard) field(SwarmModel.class, "gameboard").get(model);
        // A one-element array lets the lambda hand the chosen direction out to the assertion.
        HexDirection[] free = new HexDirection[1];
        // Pieces 0 (bug) and 1 (queen) are followed by a chain of new pieces, each placed below
        // the previous one, until twelve are on the board. The board must then shift what it
        // shows. The lambda returns the index of the final piece.
        int last = Gui.edt(() -> {
            model.introduce(PieceType.Bug);
            model.introduce(PieceType.Queen, HexDirection.Lower);
            // White's bug climbs onto Black's queen
            model.move(0, 0, HexDirection.Lower);
            // a row of pieces below them reaches the edge, and the board moves what it shows
            for (int anchor = 0; gb.getIntroduced() < 12; anchor = gb.getIntroduced() - 1)
                model.introduce(type(model), anchor, HexDirection.Lower);
            // the bug leaves the queen, and a piece is put beside her
            model.move(0, 2, gb.getEmptyNeighbors(2).get(0).v);
            // The first empty field beside the queen, which is piece 1, once the bug has moved
            // away from her.
            free[0] = gb.getEmptyNeighbors(1).get(0).v;
            model.introduce(type(model), 1, free[0]);
            return gb.getIntroduced() - 1;
        });
        // The JBoard must show the last piece in direction free[0] from the field that shows the
        // queen, after the queen was uncovered and the board had shifted.
        assertTrue(Board.shownNextTo(board, 1, free[0], last));
    }

    /** The first type the player to move still has, the queen first. */
    private static PieceType type(SwarmModel model) {
        // Returns null when the player to move has no piece of any type left.
        for (PieceType t : PieceType.values())
            if (model.getRemainingPieces(model.getCurrentPlayer(), t) > 0)
                return t;
        return null;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared in the class itself, not inherited ones.
        // setAccessible makes private fields readable.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The clicks zoom one step in, two out, then one in. The net change is zero, so the preferred
     * size must return exactly to the original, which proves the zoom steps undo each other.
     */
    @Test
    public void zoomRedrawsTheBoardLargerAndSmaller() throws Exception {
        SwarmWindow window = open();
        JBoard board = board(window);
        Dimension normal = Gui.edt(board::getPreferredSize);
        Gui.click(window, "Vergrößern");
        Gui.waitFor("larger", () -> board.getPreferredSize().width > normal.width);
        Gui.click(window, "Verkleinern");
        Gui.click(window, "Verkleinern");
        Gui.waitFor("smaller", () -> board.getPreferredSize().width < normal.width);
        Gui.click(window, "Vergrößern");
        Gui.waitFor("normal", () -> board.getPreferredSize().equals(normal));
    }

    @Test
    public void guestAndNamedLoginChatAndJoin() throws Exception {
        startServer();
        SwarmWindow guest = open();
        SwarmWindow jane = open();
        // The guest logs in first and so becomes Gast1. The lobby steps later rely on that name.
        connect(guest, "", "");
        connect(jane, "Jane Doe", "pw1");
        assertEquals("Server", Gui.edt(() -> text(guest, "Server")));
        assertTrue(Gui.edt(() -> Gui.find(guest, JButton.class, "Online-Spiel starten").isEnabled()));
        // The guest's member list holds the guest and Jane.
        Gui.waitFor("Jane in the guest's list", () -> members(guest).size() == 2);

        // The window's first JTextField is its chat input line.
        type(Gui.find(jane, JTextField.class, null), "hallo von Jane");
        Gui.waitFor("the line in both windows", () -> chat(guest).contains("hallo von Jane") && chat(jane).contains("hallo von Jane"));
        // own lines red, the others' blue
        assertTrue(chat(jane), chat(jane).matches(".*color=\"red\"[^>]*><b>Jane Doe:</b> hallo von Jane.*"));
        assertTrue(chat(guest), chat(guest).matches(".*color=\"blue\"[^>]*><b>Jane Doe:</b> hallo von Jane.*"));
        // a line with a run of spaces, which the HTML view joins, and the next line still arrive
        type(Gui.find(jane, JTextField.class, null), "viel" + " ".repeat(60) + "Platz");
        type(Gui.find(jane, JTextField.class, null), "danach");
        // Waiting for "danach" shows that the line with sixty spaces did not stall the line after
        // it.
        Gui.waitFor("the next line", () -> chat(guest).contains("danach") && chat(jane).contains("danach"));

        try (LineClient other = test.connect()) {
            other.login();
            // The other client creates the lobby and is its first member, so it receives the
            // lobby's events.
            other.ask("CREATE_CHANNEL | lobby", "SUCCESS | CREATE_CHANNEL");
            // A chat line starting with a backslash is sent as a command to join a channel.
            type(Gui.find(guest, JTextField.class, null), "\\join lobby");
            // The join event names Gast1, which confirms the guest window's name.
            other.expect("EVENT | CHANNEL_JOINED | lobby | Gast1");
            Gui.waitFor("the lobby header", () -> text(guest, "lobby") != null);
            type(Gui.find(guest, JTextField.class, null), "in der lobby");
            // The guest's line, typed while the lobby is shown, goes to the lobby channel.
            assertEquals("CHAT_MESSAGE | lobby | Gast1 | in der lobby", other.expect("CHAT_MESSAGE"));
            // Jane's list, filled by CHANNEL_INFO, drops the guest who left her channel
            Gui.waitFor("Gast1 gone from Jane's list", () -> !members(jane).contains("Gast1"));
            assertTrue(members(jane).toString(), members(jane).contains("Jane Doe"));

            // a game name that is taken: the lobby says so and may create again
            other.ask("CREATE_GAME | HIVE | Testspiel", "EVENT | GAME_CREATED | Testspiel");
            JDialog create = create(guest);
            Gui.waitFor("refused", () -> text(create, "Erstellen fehlgeschlagen.") != null);
            // After the refusal, Erstellen stays enabled, so the user may try again.
            assertTrue(Gui.edt(() -> Gui.find(create, JButton.class, "Erstellen").isEnabled()));
        }
    }

    private static List<Object> members(SwarmWindow window) throws Exception {
        // Every element of the window's first JList model, as it stands at the moment of the call.
        return Gui.edt(() -> {
            List<Object> names = new ArrayList<Object>();
            JList<?> list = Gui.find(window, JList.class, null);
            for (int i = 0; i < list.getModel().getSize(); i++)
                names.add(list.getModel().getElementAt(i));
            return names;
        });
    }

    /** Opens the window's lobby and clicks "Erstellen" under the name it shows. */
    private static JDialog create(SwarmWindow window) throws Exception {
        Gui.click(window, "Online-Spiel starten");
        JDialog create = dialog(window, "Swarm-Spiel erstellen");
        Gui.click(create, "Erstellen");
        return create;
    }

    /** Creates the game in the creator's dialog and joins it in the other's; the creator starts. */
    private void createJoinStart(SwarmWindow creator, SwarmWindow joiner) throws Exception {
        // Order matters. The creator's game must exist before the joiner picks Testspiel, and
        // Starten only becomes enabled in the creator's dialog after the join.
        JDialog create = create(creator);
        Gui.waitFor("created", () -> text(create, "Erstellt und beigetreten") != null);
        Gui.click(joiner, "Online-Spiel starten");
        JDialog join = dialog(joiner, "Swarm-Spiel erstellen");
        Gui.edt(() -> {
            Gui.find(join, JList.class, null).setSelectedValue("Testspiel", false);
            return null;
        });
        Gui.click(join, "Beitreten");
        Gui.waitFor("start possible", () -> Gui.find(create, JButton.class, "Starten").isEnabled());
        // the joiner's list need not keep the joined game selected
        Gui.edt(() -> {
            Gui.find(join, JList.class, null).clearSelection();
            return null;
        });
        Gui.click(create, "Starten");
        // Starting closes the creator's dialog and the joiner's dialog.
        Gui.waitFor("both dialogs closed", () -> !create.isShowing() && !join.isShowing());
    }

    private static boolean resultShown(SwarmWindow window) {
        // Only dialogs owned by the window count. matches needs the whole title to be "Sieg!" or
        // "Unentschieden!".
        for (Window w : window.getOwnedWindows())
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getTitle().matches("Sieg!|Unentschieden!"))
                return true;
        return false;
    }

    @Test
    public void onlineGameBetweenTwoWindows() throws Exception {
        startServer();
        SwarmWindow white = open();
        SwarmWindow black = open();
        connect(white, "", "");
        connect(black, "", "");
        // White created the game, so it moves first, as the next wait checks.
        createJoinStart(white, black);
        Gui.waitFor("white's turn", () -> Gui.find(white, JButton.class, "Käfer").isEnabled()
                && !Gui.find(black, JButton.class, "Käfer").isEnabled());
        Gui.click(white, "Käfer");
        Gui.waitFor("black's turn", () -> Gui.find(black, JButton.class, "Ameise").isEnabled());
        Gui.click(black, "Ameise");
        Gui.waitFor("fields around the first piece", () -> Board.reachable(board(black)) == 6);
        Board.click(board(black), true, 0);
        // Both boards must show both pieces, and the heap buttons must show White to move again.
        Gui.waitFor("both moves in both windows", () -> Board.pieces(board(white)) == 2 && Board.pieces(board(black)) == 2
                && Gui.find(white, JButton.class, "Ameise").isEnabled() && !Gui.find(black, JButton.class, "Ameise").isEnabled());
        // White runs out of time: the result reaches both windows
        ((Hive) test.server.getGameManager().getGame("Testspiel")).setMaximumTime(1);
        Gui.waitFor("result in both windows", () -> resultShown(white) && resultShown(black));
    }

    @Test
    public void windowAgainstAnAIPlayer() throws Exception {
        startServer();
        SwarmWindow window = open();
        connect(window, "", "");
        JDialog create = create(window);
        Gui.waitFor("created", () -> text(create, "Erstellt und beigetreten") != null);
        // the AI as client.Main starts it: HOST PORT Testspiel b
        SwarmAI ai = new UmbrellaSwarmAI("", "", PlayerColor.Black, "Testspiel");
        // The port is passed before the host. The AI and its handler are wired to each other
        // before the handler starts.
        ServerHandler handler = new ServerHandler(Integer.toString(test.port), "127.0.0.1", ai);
        ai.setServerHandler(handler);
        handler.start();
        // Starten becomes enabled only once the AI has joined as Black.
        Gui.waitFor("start possible", () -> Gui.find(create, JButton.class, "Starten").isEnabled());
        Gui.click(create, "Starten");
        JBoard board = board(window);
        // The online game model is set only after the game starts, in the field "nsi" rather than
        // "si".
        Gui.waitFor("the game model", () -> field(SwarmWindow.class, "nsi").get(window) != null);
        GameBoard gb = (GameBoard) field(SwarmModel.class, "gameboard").get(field(SwarmWindow.class, "nsi").get(window));
        // At most eight of White's moves are played, so the test ends even if the game does not.
        for (int move = 0; move < 8 && !ai.isGameOver(); move++) {
            Gui.waitFor("white's turn", () -> ai.isGameOver() || gb.getCurrentPlayer() == PlayerColor.White);
            // The log size before the move. The wait below ends when the log grows, or when the AI
            // reports the game over.
            int logged = gb.gameBoardMoveLog.size();
            if (!ai.isGameOver())
                play(window, board);
            Gui.waitFor("white's move on the board", () -> ai.isGameOver() || gb.gameBoardMoveLog.size() > logged);
        }
        // The result dialog is expected only if the game ended within those moves.
        if (ai.isGameOver())
            Gui.waitFor("result", () -> resultShown(window));
    }

    /** One legal move of White: a new piece where it may go, else a piece moved. */
    private static void play(SwarmWindow window, JBoard board) throws Exception {
        if (Board.pieces(board) == 0) {
            // the first piece goes to the middle at once
            Gui.click(window, "Ameise");
            return;
        }
        // Tries each heap button in this order and places the first one that has highlighted
        // fields on the first of them.
        for (String piece : new String[] { "Königin", "Ameise", "Grashüpfer", "Spinne", "Käfer" }) {
            if (Gui.edt(() -> Gui.find(window, AbstractButton.class, piece).isEnabled())) {
                Gui.click(window, piece);
                if (Board.reachable(board) > 0) {
                    Board.click(board, true, 0);
                    return;
                }
            }
        }
        // Otherwise each piece on the board is clicked in field order, and the first piece that
        // highlights a field moves there. If none does, the method returns without a move.
        for (int n = 0; n < Board.pieces(board); n++) {
            Board.click(board, false, n);
            if (Board.reachable(board) > 0) {
                Board.click(board, true, 0);
                return;
            }
        }
    }
}
