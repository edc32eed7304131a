package client.field;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import model.AbstractSwarmModel;
import model.PlayerColor;

/**
 * Container that holds the scrollable board in the centre and the piece panel below it.
 */
public class JSwarmArea extends JPanel {
    /**
     * Anzahl aller Spielsteine
     */
    final int pieceCount = 22;

    /**
     * Swarm Board
     */
    private JBoard board;

    private JPieceHeap pieceHeap;

    public JSwarmArea() {
        super(new BorderLayout());
        initComponent();
    }

    /**
     * Erzeugt Spielfeld und Spielstein-Häufchen
     */
    private void initComponent() {
        //Erzeugung des Spielfelds
        board = new JBoard(26, 26);
        //Darstellung des Spielfelds
        add(new JScrollPane(board), BorderLayout.CENTER);
        //Darstellung des Spielstein-Hüfchen
        pieceHeap = new JPieceHeap(board);
        add(pieceHeap, BorderLayout.SOUTH);
    }

    /**
     * Setzt das Swarmmodel für die Darstellung
     *
     * @param model Spielmodell
     */
    public void setSwarmModel(AbstractSwarmModel model) {
        //Model setzen
        board.setSwarmInterface(model);
        // Both views need the model before they are registered as observers, since update reads
        // from it.
        pieceHeap.setSwarmInterface(model);
        //Als Observer anmelden
        model.addObserver(board);
        model.addObserver(pieceHeap);
    }

    /**
     * Beginnt neues Spiel mit entsprechenden daten
     *
     * @param color       Farbe die man hat
     * @param networkGame True wenn gegen Server gespielt wird
     * @throws IllegalArgumentException Wenn offline gegen Schwarzspieler gespielt wird
     */
    public void startNewGame(PlayerColor color, boolean networkGame) throws IllegalArgumentException {
        // The check is repeated here so that the board is not reconfigured before the exception is
        // thrown.
        if (!networkGame && color == PlayerColor.Black) {
            throw new IllegalArgumentException("In offline game, alsways the white player starts.");
        }
        board.setNetworkGame(color, networkGame);
        pieceHeap.startGame(color, networkGame);
    }

    /**
     * Setzt ob der Rand der Steine gemalt werden soll oder nicht
     *
     * @param drawBorder Gibt an ob der Rand gemalt werden soll
     */
    public void setDrawHexBorder(boolean drawBorder) {
        // drawBorder is static, so this changes the setting for every JPiece, not only the pieces
        // on this board.
        JPiece.drawBorder = drawBorder;
    }

    /**
     * Gibt zurück ob der Hexfeldrand gemalt werden soll oder nicht
     *
     * @return Gibt zurück ob der Hexfeldrand gemalt werden soll oder nicht
     */
    public boolean getDrawHexBorder() {
        return JPiece.drawBorder;
    }

    /**
     * Setzt Dimension von Hexfeldern
     *
     * @param zoomFactor Vergrößerungsfaktor
     */
    public void zoom(double zoomFactor) {
        board.zoom(zoomFactor);
    }
}
