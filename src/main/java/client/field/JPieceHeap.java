package client.field;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import model.PlayerColor;
import model.SwarmInterface;
import model.ds.PieceType;

/**
 * Panel below the board with one button per piece type, the remaining count of each under it, and
 * a label showing whose turn it is.
 */
public class JPieceHeap extends JPanel implements Observer {
    // Knöpfe und Label

    /**
     * Referenz auf das Spielfeld
     */
    private JBoard board;
    /**
     * Referenz auf die Schnittstelle
     */
    private SwarmInterface si;
    /**
     * Eigene Spielerfarbe
     */
    private PlayerColor thisPlayer;

    private JButton btnAddQueen;
    private JLabel lblAddQueen;
    private JButton btnAddBug;
    private JLabel lblAddBug;
    private JButton btnAddGrasshopper;
    private JLabel lblAddGrasshopper;
    private JButton btnAddSpider;
    private JLabel lblAddSpider;
    private JButton btnAddAnt;
    private JLabel lblAddAnt;
    private JLabel lblPlayer;

    /**
     * Standard mäßig ist es der Spieler weiß, der am zug ist.
     */
    private PlayerColor player = PlayerColor.White;

    /**
     * Gibt an, ob Spiel gerade gestartet wurde und deswegen das Feld aktualisiert werdne muss.
     */
    private boolean firstIntroduce = true;

    /**
     * Um zu schauen ob nach dem ersten oder dritten Zug eine Königin gelegt werden muss
     */
    private int move = 1;

    /**
     * Gibt an ob Knöpfe derzeit aktiv sind
     */
    private boolean enabled = true;

    /**
     * Gibt an ob Spiel übers Netzwerk gespielt wird oder nicht
     */
    private boolean networkGame = false;


    // Variablen des Layouts
    private static final int space = 10;
    /**
     * Column widths alternate 10-pixel gaps with preferred-size cells, and the last column fills
     * the rest. So the buttons sit at columns 1, 3, 5, 7 and 9 in row 1, and their counts sit in
     * row 3.
     */
    private static final double[][] size = {
        {
                space, TableLayout.PREFERRED, space, TableLayout.PREFERRED, space, TableLayout.PREFERRED,
                space, TableLayout.PREFERRED, space, TableLayout.PREFERRED, space, TableLayout.FILL
        }, {
            space, TableLayout.PREFERRED, space, TableLayout.PREFERRED, space
        } };

    /**
     * Erzeugt das Panel
     *
     * @param board Spielfeld, auf das sich das Panel bezieht
     */
    JPieceHeap(JBoard board) {
        // The layout must be set before initComponents, because the components are added with
        // "column,row" constraints that only TableLayout understands.
        super(new TableLayout(size));
        this.board = board;
        initComponents();
    }

    /**
     * Funktion initialisiert alle Komponenten des Panels
     */
    private void initComponents() {
        lblPlayer = new JLabel("Spieler: weiß");

        btnAddQueen = new JButton("Königin");
        btnAddQueen.addActionListener(aclAddPiece);
        btnAddQueen.setActionCommand("queen");
        btnAddBug = new JButton("Käfer");
        btnAddBug.addActionListener(aclAddPiece);
        btnAddBug.setActionCommand("bug");
        btnAddGrasshopper = new JButton("Grashüpfer");
        btnAddGrasshopper.addActionListener(aclAddPiece);
        btnAddGrasshopper.setActionCommand("grasshopper");
        btnAddSpider = new JButton("Spinne");
        btnAddSpider.addActionListener(aclAddPiece);
        btnAddSpider.setActionCommand("spider");
        btnAddAnt = new JButton("Ameise");
        btnAddAnt.addActionListener(aclAddPiece);
        btnAddAnt.setActionCommand("ant");
        // All buttons start disabled. They only turn on once startGame runs, and the si field is
        // still null until setSwarmInterface is called.
        setElementsEnabled(false);

        // These starting counts are fixed text. They are only replaced with model values after the
        // first update.
        lblAddQueen = new JLabel("1");
        lblAddBug = new JLabel("2");
        lblAddGrasshopper = new JLabel("3");
        lblAddSpider = new JLabel("2");
        lblAddAnt = new JLabel("3");

        add(btnAddQueen, "1,1");
        add(btnAddBug, "3,1");
        add(btnAddGrasshopper, "5,1");
        add(btnAddSpider, "7,1");
        add(btnAddAnt, "9,1");
        add(lblAddQueen, "1,3");
        add(lblAddBug, "3,3");
        add(lblAddGrasshopper, "5,3");
        add(lblAddSpider, "7,3");
        add(lblAddAnt, "9,3");
        add(lblPlayer, "11,1");
    }

    /**
     * Reagiert auf die Knöpfe zum Einfügen eines Steins
     */
    private ActionListener aclAddPiece = new ActionListener() {
        // The action commands set in initComponents must match these strings exactly. An unknown
        // command throws.
        @Override
        public void actionPerformed(ActionEvent ae) {
            // Abhängig vom Action-Command das entsprechende Enum holen
            PieceType type;
            if (ae.getActionCommand().equals("queen")) {
                type = PieceType.Queen;
            } else if (ae.getActionCommand().equals("bug")) {
                type = PieceType.Bug;
            } else if (ae.getActionCommand().equals("grasshopper")) {
                type = PieceType.GrassHopper;
            } else if (ae.getActionCommand().equals("spider")) {
                type = PieceType.Spider;
            } else if (ae.getActionCommand().equals("ant")) {
                type = PieceType.Ant;
            } else {
                throw new IllegalArgumentException();
            }
            // Wenn das der erste Zug ist, wird der Stein direkt eingefügt
            if (firstIntroduce) {
                // The first introduction has no anchor, so it is placed straight away instead of
                // highlighting target fields.
                board.introduce(type);
                firstIntroduce = false;
            } else {
                // Mögliche Einfügefelder hervorheben
                board.highlightInsertionFields(type);
            }
            // Repaint in both branches so that the placement or the highlighting becomes visible.
            board.repaint();
        }
    };

    /**
     * Startet ein Spiel, es wird gesagt, welche Farbe man hat und ob es ein Netzwerkspiel ist oder nicht.
     *
     * @param player      Spielerfarbe
     * @param networkGame True wenn es ein Netzwerkspiel ist
     * @throws IllegalArgumentException Wenn offline ein Schwarzspieler startet
     */
    void startGame(PlayerColor player, boolean networkGame) throws IllegalArgumentException {
        // Same rule as in JSwarmArea.startNewGame. An offline game can only be started as White.
        if (!networkGame && player == PlayerColor.Black) {
            throw new IllegalArgumentException("In offline game, alsways the white player starts.");
        }
        this.player = player;
        // Both fields are set here. player then follows the current turn, while thisPlayer stays
        // fixed as this client's own colour.
        this.thisPlayer = player;
        this.networkGame = networkGame;
        // A new game places its first piece directly again, and its move count restarts before
        // the buttons are set, so the queen stays off at the start whatever the game before left.
        firstIntroduce = true;
        move = 1;
        setElementsEnabled(false);
        // Only White moves first, so a Black network client starts with its buttons disabled.
        setElementsEnabled(player == PlayerColor.White);
    }

    /**
     * Updatet den Spieler und entsprechend steins updaten
     */
    private void updatePlayer() {
        // move counts model updates, not turns by one player. The queen check below uses it.
        move++;
        player = si.getCurrentPlayer();

        // Ausgabe des Spielers im Label
        lblPlayer.setText(player == PlayerColor.White ? "Spieler: weiß" : "Spieler: schwarz");
        // Aktualisierung der Label
        lblAddQueen.setText("" + si.getRemainingPieces(player, PieceType.Queen));
        lblAddBug.setText("" + si.getRemainingPieces(player, PieceType.Bug));
        lblAddGrasshopper.setText("" + si.getRemainingPieces(player, PieceType.GrassHopper));
        lblAddSpider.setText("" + si.getRemainingPieces(player, PieceType.Spider));
        lblAddAnt.setText("" + si.getRemainingPieces(player, PieceType.Ant));

        // Knöpfe auf aktiv oder nicht aktiv setzen
        btnAddQueen.setEnabled(si.getRemainingPieces(player, PieceType.Queen) > 0 && move > 2);
        btnAddBug.setEnabled(si.getRemainingPieces(player, PieceType.Bug) > 0);
        btnAddGrasshopper.setEnabled(si.getRemainingPieces(player, PieceType.GrassHopper) > 0);
        btnAddSpider.setEnabled(si.getRemainingPieces(player, PieceType.Spider) > 0);
        btnAddAnt.setEnabled(si.getRemainingPieces(player, PieceType.Ant) > 0);

        // Im Netzwerkspiel sind die Knöpfe nur aktiv, wenn man selbst am Zug ist; dann gilt die
        // Freigabe je Steintyp oben, so that no type whose count has reached 0 is offered
        if (networkGame && player != thisPlayer) {
            setElementsEnabled(false);
        }

        if (si.isGameOver()) {
            lblPlayer.setText("Spiel beendet.");
        }
    }

    /**
     * Status des Spiels hat sich geändert. Einige wenige änderungen werden bereits hier durchgeführt.
     *
     * @param o   Spielfeld
     * @param arg Grund der aktualisierung
     */
    @Override
    public void update(Observable o, Object arg) {
        // updatePlayer reads si, so setSwarmInterface must have been called before the model
        // notifies.
        updatePlayer();
        // Once the model has reported any change, later button clicks highlight insertion fields
        // instead of introducing directly.
        if (firstIntroduce) {
            firstIntroduce = false;
        }
        // Bei Spielende alle Knöpfe deaktivieren
        if (si.isGameOver()) {
            setElementsEnabled(false);
        }
    }

    /**
     * Setzt die Elemente auf Enabled oder Disabled
     *
     * @param enabled Enabled
     */
    private void setElementsEnabled(boolean enabled) {
        this.enabled = enabled;
        // The queen button is only turned on after move 2. It can always be turned off.
        if (!(move <= 2) || !enabled)
            btnAddQueen.setEnabled(enabled);
        btnAddBug.setEnabled(enabled);
        btnAddGrasshopper.setEnabled(enabled);
        btnAddSpider.setEnabled(enabled);
        btnAddAnt.setEnabled(enabled);
    }

    /**
     * Setzt das Swarminterface, von dem Daten bezogen werden
     *
     * @param si Swarminterface
     */
    void setSwarmInterface(SwarmInterface si) {
        this.si = si;
    }
}
