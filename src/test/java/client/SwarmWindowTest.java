package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import client.field.Board;
import client.field.JBoard;

/**
 * The window as the program starts it, clicked as a user would (needs a display, e.g. Xvfb).
 */
public class SwarmWindowTest {
    private SwarmWindow window;

    @Before
    public void open() throws Exception {
        assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        Main.main(new String[0]);
        window = Gui.window(SwarmWindow.class, "CoMa Hive Client " + Main.version);
    }

    @After
    public void close() throws Exception {
        if (window != null)
            Gui.edt(() -> {
                window.dispose();
                return null;
            });
    }

    static String text(java.awt.Container root, String prefix) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null && ((JLabel) c).getText().startsWith(prefix))
                return ((JLabel) c).getText();
            if (c instanceof java.awt.Container) {
                String found = text((java.awt.Container) c, prefix);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void offlineGamePlacesAndMovesInTurn() throws Exception {
        Gui.click(window, "Offline-Spiel starten");
        JBoard board = Gui.edt(() -> Gui.find(window, JBoard.class, null));
        Gui.waitFor("heap enabled", () -> Gui.find(window, JButton.class, "Käfer").isEnabled());
        Gui.click(window, "Käfer");
        Gui.waitFor("black to move", () -> "Spieler: schwarz".equals(text(window, "Spieler")));
        Gui.click(window, "Ameise");
        Gui.waitFor("six fields around the first piece", () -> Board.reachable(board) == 6);
        Board.click(board, true, 0);
        Gui.waitFor("white to move", () -> "Spieler: weiß".equals(text(window, "Spieler")));
        assertEquals(0, Board.reachable(board));
    }
}
