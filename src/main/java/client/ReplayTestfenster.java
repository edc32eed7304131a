/*
 * Replay viewer that shows a Hive game after a chosen number of logged actions. step, window and
 * maxStep are static and shared by every window: each button changes step, disposes the current
 * window and builds a new one. The constructor creates a fresh SwarmModel and board view, then
 * replayViewer reloads the replay file and applies the first step log lines to that model, so each
 * step rebuilds the position from the start. main sets the file path and step 1 before the first
 * window is built.
 */
package client;

import client.field.JSwarmArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import model.HexDirection;
import model.PlayerColor;
import model.SwarmModel;
import model.ds.PieceType;

public class ReplayTestfenster extends JFrame
{
	JSwarmArea upper;
	/**
	 * Number of log lines replayed; 0 shows an empty board.
	 */
	static int step;
    static ReplayTestfenster window;
    /**
     * Set by replayViewer to the index of the last log line; the End button jumps here.
     */
    static int maxStep;
    /**
     * Used unless main receives a first argument, which replaces it.
     */
    public static String replayfile = "./server/replay/aha4.swarm";


    public ReplayTestfenster(String title) throws HeadlessException {
        super(title);
        // Abschliessen der Applikation mit Schliessen des Fensters
        this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        // Fenstergroesse
        this.setSize(1280, 768);

        // Ausrichten des Fensters zentriert auf dem Monitor
        Toolkit t = Toolkit.getDefaultToolkit();
        Dimension d = t.getScreenSize();
        // Centres the 1280x768 window: on a 1920x1080 screen the corner lands at (320, 156).
        this.setLocation((d.width - this.getSize().width) / 2, (d.height - this.getSize().height) / 2);
        
        this.setLayout(new BorderLayout());
        
        Panel pan = new ButtonBar();

		this.add(pan,BorderLayout.LINE_END);
		

		final SwarmModel model = new SwarmModel();

		upper = new JSwarmArea();
		this.add(upper,BorderLayout.CENTER);
		upper.setSwarmModel(model);
		
		upper.startNewGame(PlayerColor.White,false);

		this.setVisible(true);

        replayViewer(model, step);

    }
    
    

    /**
     * Startet den Replay-Viewer, optional mit dem Pfad zur Replay-Datei
     * @param args
     */
    public static void main(String[] args) {

        if( args.length > 0 )
            replayfile = args[0];

        SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    try
                    {
                        UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
                    }
                    catch( ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex )
                    {
                        JOptionPane.showMessageDialog( null, "Look and feel cannot be loaded.", "Error", JOptionPane.ERROR_MESSAGE );
                    }

                    // step is set before the window is built because the constructor passes it to
                    // replayViewer.
                    step = 1;
                    window = new ReplayTestfenster("Testfenster fuer Hive-Spielfeld");

                }
            });
    }


    public void replayViewer (SwarmModel model, int oldStep)
    {
        // The file is reloaded and parsed on every step change.
        LinkedList<String> replay = new ReadCompressedReplay<LinkedList<String>>( replayfile ).load();

        // A missing or unreadable file ends the program with status 2.
        if( replay == null ) {
            System.err.println( "Could not load replay from file " + replayfile );
            System.exit( 2 );
        }
        maxStep =  replay.size() - 1;

        System.out.println( replay );

        //first action -> introduce
        // A log without moves starts with the TIMES line instead
        if( oldStep > 0 && replay.get( 0 ).contains( "WHITE_FIRST_PIECE" ) ) {
            //der erste stein ist in der ersten zeile
            if(replay.get( 0 ).endsWith("1"))
                model.introduce(PieceType.Bug);
            // The piece code is the last character of the first line: 1 to 4 select Bug,
            // GrassHopper, Spider or Ant, and any other ending introduces nothing.
            if(replay.get( 0 ).endsWith("2"))
                model.introduce(PieceType.GrassHopper);
            if(replay.get( 0 ).endsWith("3"))
                model.introduce(PieceType.Spider);
            if(replay.get( 0 ).endsWith("4"))
                model.introduce(PieceType.Ant);
        }
        //second action -> introduce mit richtung (wenn der step größer als 1)
        if( oldStep > 1 && replay.get( 1 ).contains( "BLACK_FIRST_PIECE" ) ) {
            //parsen der logdatei in der 2 zeile
            String str = replay.get(1);
            // For a line ending in ", 3, 2" the piece code between the last two commas is "3",
            // giving Spider, and the final character '2' gives LowerRight.
            int ende1 = str.lastIndexOf(',');
            int ende2 = str.lastIndexOf(',', ende1-1);
            //action infos laden
            PieceType type = getPieceType( Integer.parseInt( str.substring( ende2 + 2, ende1 ) ) );
            //Direction is letztes zeichen
            HexDirection direction =  getHexDirection(str.charAt(str.length()-1));
            model.introduce (type, direction );
            this.setVisible( true );
        }
        //ab zeile 2
        for (int i = 2; (i < replay.size() && i < oldStep); i++){
            //parsen der logdatei
            String str = replay.get( i );
            //endpunkte bestimmen
            int ende1 = str.lastIndexOf( ',' ) -1;
            // ende1, ende2 and ende3 point at the last character of each of the three fields
            // before the final one, and each field is read as following a comma and one space. For
            // "..., MOVE_PIECE, 5, 2, 4" the action is MOVE_PIECE, number 5, onwhat 2 and
            // direction '4', LowerLeft.
            int ende2 = str.lastIndexOf( ',', ende1 ) -1;
            int ende3 = str.lastIndexOf( ',', ende2 ) -1;
            //action beschreibungsmerkmale einlesen
            String action = str.substring( str.lastIndexOf( ',', ende3 )-1+3, ende3+1 );
            // The TIMES and GAME_RESULT lines at the end of a log hold no move
            if (!action.equals("INTRODUCE_PIECE") && !action.equals("MOVE_PIECE"))
                continue;
            int number = Integer.parseInt(str.substring(ende3+3,ende2+1));
            int onwhat = Integer.parseInt(str.substring(ende2+3,ende1+1));
            //Direction is letztes zeichen
            HexDirection direction =  getHexDirection(str.charAt(str.length()-1));
            if (action.compareTo("INTRODUCE_PIECE") == 0){
                // For an introduction number is the piece code and onwhat the position; for a move
                // both numbers go to move unchanged.
                model.introduce(getPieceType(number),onwhat,direction);
            } else if (action.compareTo("MOVE_PIECE") == 0){ // nicht setzen sondern verschieben!!!
                model.move(number,onwhat,direction);
            }
        }
    }

    /**
     * Pieceid bestimmen
     * @param value nummer des steintyps
     * @return gets the piecetype
     */
    public PieceType getPieceType (int value){
        if(value == 0)
            return PieceType.Queen;
        if(value == 1)
            return PieceType.Bug;
        if(value == 2)
            return PieceType.GrassHopper;
        if(value == 3)
            return PieceType.Spider;
        if(value == 4)
            return PieceType.Ant;

        // Codes outside 0 to 4 give null.
        return null;
    }

    /**
     * Direction bestimmen wohin
     * @param value richtungszeichen
     * @return die richtung
     */
    public HexDirection getHexDirection (char value){
        if(value == '0')
            return HexDirection.Upper;
        if(value == '1')
            return HexDirection.UpperRight;
        if(value == '2')
            return HexDirection.LowerRight;
        if(value == '3')
            return HexDirection.Lower;
        if(value == '4')
            return HexDirection.LowerLeft;
        if(value == '5')
            return HexDirection.UpperLeft;

        // Characters other than '0' to '5' give null.
        return null;
    }

    //klasse nextschritt
    public class Next implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {

            // There is no upper bound; past the end of the log the loop runs out of lines and the
            // final position stays.
            step = step +1;
            // The new window's constructor replays from the first line up to the updated step.
            window.dispose();
            window = new ReplayTestfenster("Testfenster fuer Hive-Spielfeld");

        }
    }
    //klasse vorschritt
    public class Prev implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Stops at 0, which shows the empty starting board.
            if (step > 0){
                step = step -1;
            }
            window.dispose();
            window = new ReplayTestfenster("Testfenster fuer Hive-Spielfeld");
        }
    }
    //klasse endschritt
    public class End implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            step = maxStep;
            window.dispose();
            window = new ReplayTestfenster("Testfenster fuer Hive-Spielfeld");
        }
    }

    //buttonleiste
    public class ButtonBar extends Panel
    {
        /**
         * Each button gets its own listener instance, and all of them act on the static step and
         * window.
         */
        public ButtonBar(){
            this.setLayout(new FlowLayout());

            JButton zurueck = new JButton("zurueck");
            zurueck.addActionListener(new Prev());
            add(zurueck);

            JButton vor = new JButton("vor");
            vor.addActionListener(new Next());
            add(vor);

            JButton ende = new JButton("ende");
            ende.addActionListener(new End());
            add(ende);

        }
    }
}
