/*
 * Picks a start mode from the number and content of the command-line arguments, then opens the
 * Swing gameboard, starts a networked AI, opens the replay viewer, or prints usage. Zero arguments
 * open the GUI. One argument opens a replay file unless it is a help word. Four or seven arguments
 * start the Umbrella AI, and five or eight start the random AI when the last one is randomAI. Any
 * other count, or a wrong fifth or eighth argument, prints an error and the usage text and exits
 * with status 1.
 */
package client;

import client.connection.ServerHandler;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import model.PlayerColor;

public class Main
{
    /**
     * Appended to the GUI window title, giving "CoMa Hive Client 1.0".
     */
    public static final String version = "1.0";

    /**
     * ILLEGAL is also the starting value, so any argument shape not matched below ends in the
     * usage text.
     */
    protected enum StartOptions { GUI, UMBRELLAAI, RANDOMAI, REPLAY, HELP, ILLEGAL };

    public static void main( String[] args )
    {

        // Stays ILLEGAL for 2, 3, 6 or more than 8 arguments, because no branch below handles
        // those counts.
        StartOptions startOption = StartOptions.ILLEGAL;
        String host = "127.0.0.1";
        int port = 25052;
        PlayerColor color = PlayerColor.White;
        String name = "TestSpiel";

        String firstName = "";
        String lastName = "";
        String password = "";

        // Only set StartOption for AI if you have valid args!
        if (args.length == 4 || args.length == 5)
        {
            startOption = StartOptions.UMBRELLAAI;
            host = args[0];
            // A non-numeric port makes parseInt throw NumberFormatException, which is not caught
            // and ends main.
            port = Integer.parseInt( args[1] );
            name = args[2];
            // Any colour argument other than exactly "w", including "W" or "white", selects Black.
            color = ( args[3].equals( "w" ) ) ? PlayerColor.White : PlayerColor.Black;
        }

        // The 7 and 8 argument form adds first name, last name and password ahead of game name
        // and colour.
        if (args.length == 7 || args.length == 8)
        {
            startOption = StartOptions.UMBRELLAAI;
            host = args[0];
            port = Integer.parseInt( args[1] );
            firstName = args[2];
            lastName = args[3];
            password = args[4];

            name = args[5];
            color = ( args[6].equals( "w" ) ) ? PlayerColor.White : PlayerColor.Black;
        }

        // Check for additional randomAI flag
        if ( (args.length == 5 && args[4].equals( "randomAI" )) || (args.length == 8 && args[7].equals( "randomAI" )) )
        {
            // Only reached after the 4/5 or 7/8 block above has run, so host, port, game name and
            // colour are already filled when the mode switches to random.
            startOption = StartOptions.RANDOMAI;
        }
        // !!! Check for invalid args !!!
        else if (args.length == 5 || args.length == 8)
        {
            // A fifth or eighth argument other than randomAI makes the whole call illegal, even
            // though the fields were already parsed.
            startOption = StartOptions.ILLEGAL;
        }

        if (args.length == 0)
        {
            startOption = StartOptions.GUI;
        }

        if (args.length == 1)
        {
            // Any single argument is taken as a replay file path; the help check right after
            // overrides this for the help words.
            startOption = StartOptions.REPLAY;
        }

        if (args.length == 1 &&
              ( args[0].equals( "help" ) ||
                args[0].equals( "-h" ) ||
                args[0].equals( "--help" )
              )
            )
        {
            startOption = StartOptions.HELP;
        }


        switch ( startOption )
        {
            case GUI:
                System.out.println( "Starting Normal GUI Gameboard..." );
                // The look and feel and the window are set up on the Swing event dispatch thread.
                SwingUtilities.invokeLater( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
                        }
                        catch( ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex )
                        {
                            // A failed look and feel only shows this dialog; the window below
                            // still opens with the default look.
                            JOptionPane.showMessageDialog( null, "Look and feel cannot be loaded.", "Error", JOptionPane.ERROR_MESSAGE );
                        }
                        new SwarmWindow( "CoMa Hive Client " + Main.version ).setVisible( true );
                    }
                } );
                break;

            case UMBRELLAAI:
            case RANDOMAI:
                SwarmAI ai;
                // The AI name is first and last name joined by a space and trimmed: in the four or
                // five argument form both are empty, so " " trims to an empty name; with "A" and
                // "B" it is "A B".
                if (startOption == StartOptions.UMBRELLAAI)
                {
                    System.out.println( "Starting UmbrellaAI as color " + color.toString() + "..." );

                    // AI name = <firstName> <lastName>, game = name
                    ai = new UmbrellaSwarmAI( ( firstName + " " + lastName ).trim(), password, color, name );
                }
                else
                {
                    System.out.println( "Starting RandomAI as color " + color.toString() + "..." );

                    // AI name = <firstName> <lastName>, game = name
                    ai = new SwarmAI( ( firstName + " " + lastName ).trim(), password, color, name );
                }

                // The port goes in as a string. The AI is given the handler before handler.start()
                // is called, so it holds the handler before the connection begins.
                ServerHandler handler = new ServerHandler( Integer.toString( port ), host, ai );
                ai.setServerHandler( handler );

                handler.start();

            break;

            case REPLAY:
                System.out.println( "Starting Replayviewer..." );
                // args is passed whole, and the viewer uses args[0] as the replay file path.
                ReplayTestfenster.main( args );
            break;

            // There is no break here, so illegal calls print this line and then fall into the help
            // text.
            default:
                System.out.println( "Illegal call params! Read the help below to see how to run this!\n" );
            case HELP:
                System.out.println( "Firma08 \"Umbrella\" - Hive KI and Gameboard" );
                System.out.println( "------------------------------------------\n" );

                System.out.println( "You can run this jar with the following 5 Options:\n" );

                System.out.println( "    1. Run Umbrella KI:" );
                System.out.println( "       java -jar Firma08KI.jar <Serveradresse> <port> <Spielname> <Spielfarbe>\n" );

                System.out.println( "    2. Run Random KI:" );
                System.out.println( "       java -jar Firma08KI.jar <Serveradresse> <port> <Spielname> <Spielfarbe> randomAI\n" );

                System.out.println( "    3. Start GUI Gameboard:" );
                System.out.println( "       java -jar Firma08KI.jar\n" );

                System.out.println( "    4. Open Replayviewer:" );
                System.out.println( "       java -jar Firma08KI.jar path-to-replay-file\n" );

                System.out.println( "    5. Show this help:" );
                System.out.println( "       java -jar Firma08KI.jar [help|--help|-h]\n" );

                // Both help and illegal calls end with exit status 1.
                System.exit( 1 );
        }



    }
}
