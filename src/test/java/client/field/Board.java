package client.field;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import client.Gui;
import model.HexDirection;
import model.ds.hex.CenteredHexField;

/**
 * Clicks the fields of a JBoard as a user would.
 */
public final class Board {

    private Board() {
    }

    @SuppressWarnings("unchecked")
    private static CenteredHexField<PieceData, JPiece> hexes(JBoard board) throws Exception {
        // The private field "hexArray" is read by reflection, so renaming it in JBoard makes every
        // method here fail with NoSuchFieldException.
        Field field = JBoard.class.getDeclaredField("hexArray");
        field.setAccessible(true);
        return (CenteredHexField<PieceData, JPiece>) field.get(board);
    }

    /** Number of highlighted (reachable) fields. */
    public static int reachable(JBoard board) throws Exception {
        // Every read of the pieces goes through Gui.edt, and so does every click below.
        return Gui.edt(() -> {
            int count = 0;
            for (JPiece piece : hexes(board))
                if (piece.isReachable())
                    count++;
            return count;
        });
    }

    /** Number of fields that show a piece. */
    public static int pieces(JBoard board) throws Exception {
        return Gui.edt(() -> {
            int count = 0;
            for (JPiece piece : hexes(board))
                if (piece.containsData())
                    count++;
            return count;
        });
    }

    /** Clicks the board at the given point. */
    public static void clickAt(JBoard board, int x, int y) throws Exception {
        Gui.edt(() -> {
            // The listener is called directly with modifiers 0, click count 1 and no popup
            // trigger, so only JBoard's own mouseClicked sees the event.
            board.mouseClicked(new MouseEvent(board, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false));
            return null;
        });
    }

    /** Whether the field next to the one showing the anchor piece, in that direction, shows the piece. */
    public static boolean shownNextTo(JBoard board, int anchor, HexDirection direction, int piece) throws Exception {
        return Gui.edt(() -> {
            CenteredHexField<PieceData, JPiece> hexes = hexes(board);
            for (JPiece field : hexes)
                if (field.containsData() && field.piece.getIndex() == anchor) {
                    // Only the first field that shows the anchor is checked. If no field shows it,
                    // the result is false.
                    JPiece next = hexes.get(hexes.getNeighbor(field.getIndex(), direction));
                    return next.containsData() && next.piece.getIndex() == piece;
                }
            return false;
        });
    }

    /** Clicks the n-th highlighted field, or the n-th field holding a piece. */
    public static void click(JBoard board, boolean highlighted, int n) throws Exception {
        Gui.edt(() -> {
            int count = 0;
            for (JPiece piece : hexes(board)) {
                if (highlighted ? piece.isReachable() : piece.containsData()) {
                    // n counts from zero in the iteration order of the hex field: n = 0 clicks the
                    // first matching field.
                    if (count++ == n) {
                        Rectangle r = piece.getBounds();
                        // The click lands on the bounds' centre, truncated to int. For example, x
                        // = 10 and width = 31 give centre 25.5, which becomes 25.
                        clickAt(board, (int) r.getCenterX(), (int) r.getCenterY());
                        return null;
                    }
                }
            }
            // Reached when fewer than n + 1 fields match, and for any negative n.
            throw new AssertionError("no field " + n);
        });
    }
}
