package client;

import client.connection.ServerCommandInterface;

import info.clearthought.layout.TableLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal lobby dialog for creating, joining and starting a network game; it only sends requests,
 * and the outcome arrives later through joinSuccess, createSuccess, joinGame and startGame.
 */
public class JStartGame extends JDialog
{

    private DefaultListModel            gameList;
    private ServerCommandInterface      command;
    private JTextField                  txtName;
    private JButton                     btnJoin;
    private JList                       gameListBox;
    private JButton                     btnCreate;
    private JButton                     btnStart;
    private JLabel                      lblStatus;
    private boolean                     gameJoined;
    private boolean                     gameCreated;
    private String                      name;

    /**
     * One listener serves all three buttons and tells them apart by action command, so a new
     * button needs its own command string here or it ends in the exception branch.
     */
    private ActionListener acl = new ActionListener()
    {

        @Override
        public void actionPerformed( ActionEvent event )
        {
            if( event.getActionCommand().equals( "create" ) )
            {
                // The typed name is kept so getName can return it, and startGame later compares it
                // with the starting player.
                name = txtName.getText();
                command.createGame( name );
                // Inputs stay locked until createSuccess reports failure and unlocks them again.
                btnJoin.setEnabled( false );
                txtName.setEnabled( false );
                btnCreate.setEnabled( false );
            }
            else if( event.getActionCommand().equals( "start" ) )
            {
                command.startGame( txtName.getText() );
            }
            else if( event.getActionCommand().equals( "join" ) )
            {
                // The list is locked so the selection read by startGame cannot change while the
                // join is pending; with no selection the name sent is null.
                gameListBox.setEnabled( false );
                name = (String) gameListBox.getSelectedValue();
                command.joinGame( name );
                btnJoin.setEnabled( false );
                btnCreate.setEnabled( false );
                txtName.setEnabled( false );
            }
            else
            {
                throw new UnsupportedOperationException( "Command " + event.getActionCommand() + " not supported yet." );

            }

        }
    };

    /**
     * The list model is shared with the caller, so games added to it later appear without a
     * rebuild.
     */
    public JStartGame( Frame father, String title, DefaultListModel list,
                        ServerCommandInterface command )
    {
        super( father, title, true );
        this.setSize( 430, 210 );
        // Centres the dialog on its owner; this reads getWidth and getHeight, so it must follow
        // setSize. Example: owner at x 100, width 830 gives x 100 + (830 - 430) / 2 = 300.
        this.setLocation( father.getX() + ( father.getWidth() - getWidth() ) / 2,
                          father.getY() + ( father.getHeight() - getHeight() ) / 2 );
        this.command = command;
        this.gameList = list;
        initComponents();
    }

    private void initComponents()
    {
        int gap = 16;
        // TableLayout columns and rows: 16 is a fixed gap, -1 fills the remaining space and -2
        // takes the preferred size. Cell strings below are "col,row" or "col1,row1,col2,row2".
        double[][] size =
        {
                { gap, -1, gap, -1, gap, -1, gap },
                { gap,
                    -2, -2, gap,
                    -2, gap,
                    -2, gap,
                    -2, gap }
        };

        JPanel mainPanel = new JPanel( new TableLayout( size ) );
        this.add( mainPanel );
        gameListBox = new JList( gameList );
        btnCreate = new JButton( "Erstellen" );
        btnCreate.setActionCommand( "create" );
        btnCreate.addActionListener( acl );
        btnStart = new JButton( "Starten" );
        btnStart.setActionCommand( "start" );
        btnStart.addActionListener( acl );
        btnStart.setEnabled( false );

        btnJoin = new JButton( "Beitreten" );
        btnJoin.setActionCommand( "join" );
        btnJoin.addActionListener( acl );

        txtName = new JTextField( "Testspiel" );



        JLabel lDescription = new JLabel( "Spiel erstellen:" );
        lblStatus = new JLabel( "0 Spieler" );
        mainPanel.add( lDescription, "1,1,3,1" );
        mainPanel.add( txtName, "1,2,3,2" );
        mainPanel.add( btnCreate, "1,4" );
        mainPanel.add( btnStart, "3,4" );
        mainPanel.add( btnJoin, "1,6,3,6" );
        mainPanel.add( lblStatus, "1,8,3,8" );

        // The game list spans column 5 from row 1 to row 8, beside every control on the left.
        mainPanel.add( gameListBox, "5,1,5,8" );

    }

    /**
     * Only a failure changes the buttons; on success they stay locked until the game starts.
     */
    public void joinSuccess( boolean success )
    {
        if( success )
        {
            lblStatus.setText( "Beigetreten." );
            gameJoined = true;
        }
        else
        {
            lblStatus.setText( "Join fehlgeschlagen." );
            btnJoin.setEnabled( true );
            txtName.setEnabled( true );
            btnCreate.setEnabled( true );
            gameJoined = false;
            gameCreated = false;
        }
    }

    /**
     * On success Start stays disabled until joinGame reports a second player in this game.
     */
    public void createSuccess( boolean success )
    {
        if( success )
        {
            lblStatus.setText( "Erstellt und beigetreten. Warte auf weiteren Spieler." );
            btnStart.setEnabled( false );
            gameCreated = true;
        }
        else
        {
            lblStatus.setText( "Erstellen fehlgeschlagen." );
            btnJoin.setEnabled( true );
            txtName.setEnabled( true );
            btnCreate.setEnabled( true );
            gameListBox.setEnabled( true );
            gameJoined = false;
            gameCreated = false;
        }
    }

    /**
     * Start is only enabled for the creator, and only when the joined game name equals the text
     * field, which is locked after create.
     */
    void joinGame( String name, String player )
    {
        if( gameCreated && name.equals( txtName.getText() ) )
        {
            btnStart.setEnabled( true );
            lblStatus.setText( "Spieler beigetreten. Start m\u00f6glich." );
        }
    }

    /**
     * Hides the dialog for either side of a started game: the creator, matched by the name field,
     * or the joiner, matched by the selected list entry.
     */
    public void startGame( String initializingPlayer )
    {
        if( gameCreated && initializingPlayer.equals( txtName.getText() ) )
        {
            System.out.println( "This is the starting player." );
            this.setVisible( false );
        }
        else
        {
            // Throws NullPointerException if a join succeeded with no list selection.
            if( gameJoined && ( (String) gameListBox.getSelectedValue() ).equals( initializingPlayer ) )
            {
                System.out.println( "This is the second player" );
                this.setVisible( false );
            }
        }
    }

    /**
     * Overrides Component.getName, so this returns the game name rather than the component name.
     */
    @Override
    public String getName()
    {
        return name;
    }

}
