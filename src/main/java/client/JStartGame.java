/*
 * A modal dialog lets the user either create a game under a typed name or join one picked from a
 * list model supplied by the caller. Each request goes out through the server command interface,
 * and the buttons stay disabled until the server replies. Replies arrive through createSuccess,
 * joinSuccess, joinGame and startGame, which set the gameCreated and gameJoined flags. startGame
 * checks those flags and hides the dialog when the game begins. Because the dialog is modal,
 * showing it blocks until then, after which the caller reads isGameStartSuccessful, isStartPlayer
 * and getName.
 */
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

public class JStartGame extends JDialog
{
    /**
     * The list box displays this model directly, so entries the caller adds to it appear without
     * further calls.
     */
    private DefaultListModel gameList;
    private ServerCommandInterface command;
    private JTextField txtName;
    private JButton btnCreate;
    private JButton btnStart;
    private JButton btnJoin;
    private JLabel lblStatus;
    private JList gameListBox;
    /**
     * This stays false unless startGame matches this client's game, so closing the dialog any
     * other way leaves it false.
     */
    private boolean gameStartSuccessful = false;
    private boolean startPlayer;
    private boolean gameCreated;
    private boolean gameJoined;
    /**
     * The game name: set on create, on join (null if no entry is selected), and again on start.
     */
    private String name;

    public JStartGame(java.awt.Frame parent, String title, DefaultListModel list, ServerCommandInterface command)
    {
        super(parent, title, true);
        final int width = 430;
        final int height = 210;
        setSize(width, height);
        // Centres the dialog on the parent. For example, a parent at x=100 that is 830 wide gives
        // 100 + (830 - 430) / 2 = 300.
        setLocation(parent.getX() + (parent.getWidth() - width) / 2, parent.getY() + (parent.getHeight() - height) / 2);
        this.command = command;
        gameList = list;
        initComponents();
    }

    private void initComponents()
    {
        final int space = 16;
        // Columns 1, 3 and 5 share the width equally between 16-pixel gaps. Rows 1, 2, 4, 6 and 8
        // take their preferred height, and the gap rows lie between them.
        double[][] size =
        {
            {
                space, TableLayout.FILL, space, TableLayout.FILL, space, TableLayout.FILL, space
            }
            ,
            {
                space, TableLayout.PREFERRED, TableLayout.PREFERRED, space, TableLayout.PREFERRED, space,
                TableLayout.PREFERRED, space, TableLayout.PREFERRED, space
            }
        };

        JPanel mainPanel = new JPanel(new TableLayout(size));
        add(mainPanel);

        gameListBox = new JList(gameList);
        btnCreate = new JButton("Erstellen");
        btnCreate.setActionCommand("create");
        btnCreate.addActionListener(acl);
        btnStart = new JButton("Starten");
        btnStart.setActionCommand("start");
        btnStart.addActionListener(acl);
        // Start remains disabled until joinGame reports a second player in the game this dialog
        // created.
        btnStart.setEnabled(false);
        btnJoin = new JButton("Beitreten");
        btnJoin.setActionCommand("join");
        btnJoin.addActionListener(acl);

        txtName = new JTextField("Testspiel");

        JLabel lblCreate = new JLabel("Spiel erstellen:");
        lblStatus = new JLabel("0 Spieler");

        // A constraint "c1,r1,c2,r2" spans cells. For example, "1,1,3,1" covers columns 1 to 3,
        // including gap column 2.
        mainPanel.add(lblCreate, "1,1,3,1");
        mainPanel.add(txtName, "1,2,3,2");
        mainPanel.add(btnCreate, "1,4");
        mainPanel.add(btnStart, "3,4");
        mainPanel.add(btnJoin, "1,6,3,6");
        mainPanel.add(lblStatus, "1,8,3,8");

        mainPanel.add(gameListBox, "5,1,5,8");
    }
    /**
     * Dispatches on the action command string set on each button. Any other command throws.
     */
    private ActionListener acl = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (e.getActionCommand().equals("create"))
            {
                // Controls are disabled right after sending the request. Only a failed reply in
                // createSuccess or joinSuccess enables them again.
                // Kept so that getName matches the game before it starts.
                name = txtName.getText();
                command.createGame(name);
                btnJoin.setEnabled(false);
                txtName.setEnabled(false);
                btnCreate.setEnabled(false);
            }
            else if (e.getActionCommand().equals("start"))
            {
                // The name field is disabled after create, so it still holds the created game's
                // name here.
                command.startGame(txtName.getText());

            }
            else if (e.getActionCommand().equals("join"))
            {
                name = (String) gameListBox.getSelectedValue();
                command.joinGame(name);
                btnJoin.setEnabled(false);
                btnCreate.setEnabled(false);
                txtName.setEnabled(false);
            }
            else
            {
                throw new UnsupportedOperationException("Command " + e.getActionCommand() + " not supported yet.");
            }
        }
    };

    /**
     * On success the controls stay disabled. On failure they are re-enabled and both flags are
     * cleared, so the user can try again.
     */
    public void joinSuccess(boolean value)
    {
        if (value)
        {
            lblStatus.setText("Beigetreten.");
            gameJoined = true;
        }
        else
        {
            lblStatus.setText("Join fehlgeschlagen.");
            btnJoin.setEnabled(true);
            txtName.setEnabled(true);
            btnCreate.setEnabled(true);
            gameJoined = false;
            gameCreated = false;

        }
    }

    public void createSuccess(boolean value)
    {
        if (value)
        {
            lblStatus.setText("Erstellt und beigetreten. Warte auf weiteren Spieler.");
            // Start stays disabled even after a successful create; only joinGame enables it.
            btnStart.setEnabled(false);
            gameCreated = true;
        }
        else
        {
            lblStatus.setText("Erstellen fehlgeschlagen.");
            btnJoin.setEnabled(true);
            txtName.setEnabled(true);
            btnCreate.setEnabled(true);
            gameJoined = false;
            gameCreated = false;
        }
    }

    /**
     * Acts only when this dialog created the game and the announced game name equals the locked
     * name field. Otherwise the call does nothing.
     */
    void joinGame(String gameName, String playerName)
    {
        if (gameCreated && gameName.equals(txtName.getText()))
        {
            btnStart.setEnabled(true);
            lblStatus.setText("Spieler beigetreten. Start möglich.");
        }
    }

    public void startGame(String name)
    {
        // The creator is recognised by its game name. A joiner is recognised by the name of the
        // game it joined, whatever the list selects now. The first match decides startPlayer.
        if (gameCreated && name.equals(txtName.getText()))
        {
            System.out.println("This is the starting player.");
            startPlayer = true;
            setVisible(false);
            gameStartSuccessful = true;
            this.name = name;
        }
        else if (gameJoined && name.equals(this.name))
        {
            System.out.println("This is the second player");
            startPlayer = false;
            setVisible(false);
            gameStartSuccessful = true;
            this.name = name;
        }
    }

    /**
     * Meaningful once the modal dialog has been hidden by startGame.
     */
    public boolean isGameStartSuccessful()
    {
        return gameStartSuccessful;
    }

    public boolean isStartPlayer()
    {
        return startPlayer;
    }

    /**
     * Overrides Component.getName to return the game name rather than a component name. It is null
     * before any create or join.
     */
    @Override
    public String getName()
    {
        return name;
    }
}
