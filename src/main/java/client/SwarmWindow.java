/*
 * Runs the Swarm desktop client: a window with a toolbar, a game board above a chat panel, and the
 * callbacks of a server connection. The toolbar starts an offline game on a fresh SwarmModel,
 * opens a connection dialog that creates a ServerHandler, opens the online-game dialog after
 * login, zooms the board and exits. Server messages reach this window through a proxy that replays
 * every callback on the Swing event thread. They update the chat, the game list shared with the
 * start dialog, the buttons, and, once a game starts, the NetworkSwarmModel shown on the board.
 * nsi is set only during an online game, so network moves are ignored otherwise.
 */
package client;

import client.connection.Failed;
import client.connection.ServerCommand;
import client.connection.ServerHandler;
import client.connection.Success;
import client.field.JSwarmArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import model.HexDirection;
import model.PlayerColor;
import model.SwarmModel;
import model.ds.PieceType;

/**
 * Client für das Spiel Swarm.
 */
public class SwarmWindow extends JFrame implements ServerCallback {

    /**
     * Holds the name typed at connect time, then the server-assigned login name; startGame and
     * logout compare against it.
     */
    private String name;
    private String password;
    private ServerHandler handler;
    /**
     * Null until awaitLogin succeeds and again after logout; the exit paths check it before
     * logging out.
     */
    private ServerCommand command;
    // Behandelt die Chat-Nachrichten.
    private JChatComponent chat;
    // Teilt die Anwendung in Spielfeld und Chat.
    private JSplitPane split;
    // Reaktion auf Änderung der Fenstergröße und
    // Positionierung der Komponenten.
    private double proportionalSplitPosition = 0.66;
    // Spiellogik.
    private NetworkSwarmModel nsi;
    /**
     * The model shown on the board: an offline SwarmModel, or the same object as nsi during an
     * online game.
     */
    private SwarmModel si;
    // Nachrichten vom Server.
    private DefaultListModel gameList = new DefaultListModel();
    /**
     * Stays null until the online button is first used; the game callbacks check it before
     * forwarding.
     */
    private JStartGame startGameDialog;
    private JSwarmArea upper;
    // Zoomstufe des Spielfelds.
    private int zoom = 0;
    // Alle ToolbarButtons.
    private JButton btnExit,
        btnConnect,
        btnStartOfflineGame,
        btnStartOnlineGame,
        btnZoomIn,
        btnZoomOut;
    // Behandlet Ereignisse von allen Toolbar-Buttons.
    private ActionListener aclToolBar = new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent e) {
            if (e.getActionCommand().equals("connect")) {
                final JConnect connect = new JConnect(swarmInstance(), "Swarm verbinden");
                connect.setVisible(true);
                // The handler is started before name and password are stored; its awaitLogin
                // runs on this thread after this block.
                handler = new ServerHandler(connect.getPort(), connect.getServer(), onEventThread());
                handler.start();
                name = connect.getName();
                password = connect.getPassword();
            } else if (e.getActionCommand().equals("offline")) {
                // Dropping nsi makes every incoming move message skip the board, because those
                // callbacks require nsi.
                nsi = null;
                si = new SwarmModel();
                upper.setSwarmModel(si);
                // The local side starts as White; the second argument is false here and true for
                // the online games in startGame.
                upper.startNewGame(PlayerColor.White, false);
                // Connecting is disabled during an offline game; its end or a logout re-enables it.
                btnConnect.setEnabled(false);
                si.addObserver((o, arg) -> btnConnect.setEnabled(((SwarmModel) o).isGameOver()));
            } else if (e.getActionCommand().equals("online")) {
                // Resets the split to two thirds board before the dialog opens.
                split.setDividerLocation(0.66);
                // The dialog gets the shared gameList, which gameCreated and games keep current,
                // and the command for creating or joining. The online button is enabled only after
                // login, so command is set here.
                startGameDialog = new JStartGame(swarmInstance(),
                        "Swarm-Spiel erstellen", gameList, command);
                startGameDialog.setVisible(true);
            } else if (e.getActionCommand().equals("zoomOut")) {
                // Zoom factor is 1.0 + 0.1 * zoom. The lower bound of -9 stops the factor at 0.1,
                // so the board stays visible. Zooming in has no upper bound.
                zoom = Math.max(zoom - 1, -9);
                // From zoom 0, three zoomOut clicks give -3 and a factor of 0.7; a tenth click
                // from 0 stays at -9.
                upper.zoom(1.0 + 0.1 * zoom);
            } else if (e.getActionCommand().equals("zoomIn")) {
                zoom = zoom + 1;
                upper.zoom(1.0 + 0.1 * zoom);
            } else if (e.getActionCommand().equals("exit")) {
                // Logs out first when connected, then ends the JVM.
                if (command != null) {
                    command.logout();
                }
                System.exit(0);
            }
        }
    };
    // Behandelt Ereignisse auf dem Fenster.
    private WindowListener windowListener = new WindowListener() {
        @Override
        public void windowOpened(final WindowEvent e) {
            // The stored proportion is applied once the window has its real height.
            split.setDividerLocation(proportionalSplitPosition);
        }

        @Override
        public void windowClosing(final WindowEvent e) {
            // Closing only logs out here; EXIT_ON_CLOSE, set in the constructor, then ends the
            // program.
            if (command != null) {
                System.out.println("Verbindung trennen.");
                command.logout();
            }
        }

        @Override
        public void windowClosed(final WindowEvent e) {
        }

        @Override
        public void windowIconified(final WindowEvent e) {
        }

        @Override
        public void windowDeiconified(final WindowEvent e) {
        }

        @Override
        public void windowActivated(final WindowEvent e) {
        }

        @Override
        public void windowDeactivated(final WindowEvent e) {
        }
    };
    // Behandelt Ereignisse bezüglich der Komponenten auf dem Fenster.
    private ComponentListener componentListener = new ComponentListener() {
        @Override
        public void componentResized(final ComponentEvent e) {
            // Reapplies the proportion rather than a pixel value, so the board keeps its share of
            // the height when the window grows or shrinks.
            split.setDividerLocation(proportionalSplitPosition);
        }

        @Override
        public void componentMoved(final ComponentEvent e) {
        }

        @Override
        public void componentShown(final ComponentEvent e) {
        }

        @Override
        public void componentHidden(final ComponentEvent e) {
        }
    };
    /**
     * Wird von dem JSplitPane-Beobachter verwendet.
     * Verwaltet die Anzeige von Chat und Spielfeld.
     */
    private PropertyChangeListener pclSplit = new PropertyChangeListener() {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Each divider move, by the user or by setDividerLocation, is stored as a fraction of
            // the height: a divider at 396 px in a 600 px pane gives 0.66.
            proportionalSplitPosition =
                    ((double) split.getDividerLocation()) / split.getHeight();
        }
    };

    /**
     * Startet das GUI im EDT-Thread.
     *
     * @param args Übergebene Kommandozeilenargumente.
     */
    public static void main(final String[] args) {
        // Look and feel setup and window creation both run on the event thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    UIManager.setLookAndFeel(
                            UIManager.getSystemLookAndFeelClassName());
                } catch (ClassNotFoundException
                        | InstantiationException
                        | IllegalAccessException
                        | UnsupportedLookAndFeelException ue) {
                    // A system look and feel that cannot be loaded is reported, but the window
                    // still opens with the default one.
                    JOptionPane.showMessageDialog(null,
                            "Look and feel cannot be loaded.", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
                // Hauptfenster erzeugen.
                SwarmWindow window = new SwarmWindow("Testfenster fuer Hive-Spielfeld");
                // Hauptfenster anzeigen.
                window.setVisible(true);
            }
        });
    }

    /**
     * Konstruktor, Fenstergröße wird eingestellt, zentiert, Komponenten werden hinzugefügt.
     *
     * @param title Titel des Fensters.
     * @throws HeadlessException wenn keine Anzeige verfügbar ist.
     */
    public SwarmWindow(final String title) throws HeadlessException {
        super(title);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(800, 600);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 800 by 600 window: on a 1920 by 1080 screen it lands at (560, 240).
        setLocation((screenSize.width - getSize().width) / 2,
                (screenSize.height - getSize().height) / 2);
        setLayout(new BorderLayout());
        // initComponents creates split, which the window and component listeners read when they
        // fire.
        initComponents();
        // Verwaltung von Fensterereignissen.
        addWindowListener(windowListener);
        addComponentListener(componentListener);
    }

    /**
     * Zugriff aus dem anonym erzeugten ActionListener auf die eigene Instanz.
     *
     * @return diese Instanz.
     */
    private SwarmWindow swarmInstance() {
        // Inside an anonymous listener this is the listener itself, so the dialogs get the frame
        // from here.
        return this;
    }

    /**
     * The window as the server connection's callback: each call runs on the event thread, in the
     * order the lines arrive, so the model, the board and the dialogs change only there and never
     * while a click is being handled.
     *
     * @return diese Instanz, hinter dem Event-Thread.
     */
    private ServerCallback onEventThread() {
        // The proxy returns null at once, which suits the void callbacks implemented here. The
        // real call is queued with invokeLater, and an exception thrown by it is rethrown on the
        // event thread as IllegalStateException carrying the cause.
        return (ServerCallback) Proxy.newProxyInstance(ServerCallback.class.getClassLoader(),
                new Class<?>[] { ServerCallback.class }, (proxy, method, args) -> {
                    SwingUtilities.invokeLater(() -> {
                        try {
                            method.invoke(this, args);
                        } catch (InvocationTargetException e) {
                            throw new IllegalStateException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    return null;
                });
    }

    /**
     * Initialisiert und fügt hinzu.
     */
    private void initComponents() {
        split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // Top-Bar
        setLayout(new BorderLayout());
        JToolBar bar = new JToolBar("Swarm");
        bar.setRollover(true);
        add(bar, BorderLayout.NORTH);
        btnExit = new JButton(Images.EXIT);
        btnExit.setToolTipText("Swarm beenden");
        btnExit.setActionCommand("exit");
        btnExit.addActionListener(aclToolBar);
        bar.add(btnExit);
        bar.addSeparator();
        btnStartOfflineGame = new JButton(Images.START_GAME);
        btnStartOfflineGame.setToolTipText("Offline-Spiel starten");
        btnStartOfflineGame.setActionCommand("offline");
        btnStartOfflineGame.addActionListener(aclToolBar);
        bar.add(btnStartOfflineGame);
        bar.addSeparator();
        btnConnect = new JButton(Images.CONNECT);
        btnConnect.setToolTipText("Zum Server Verbinden");
        btnConnect.setActionCommand("connect");
        btnConnect.addActionListener(aclToolBar);
        bar.add(btnConnect);
        btnStartOnlineGame = new JButton(Images.START_GAME);
        btnStartOnlineGame.setToolTipText("Online-Spiel starten");
        btnStartOnlineGame.setActionCommand("online");
        btnStartOnlineGame.addActionListener(aclToolBar);
        // Erst nach dem Login verfügbar.
        btnStartOnlineGame.setEnabled(false);
        bar.add(btnStartOnlineGame);
        bar.addSeparator();
        btnZoomOut = new JButton(Images.MAGNIFY_OUT);
        btnZoomOut.setToolTipText("Verkleinern");
        btnZoomOut.setActionCommand("zoomOut");
        btnZoomOut.addActionListener(aclToolBar);
        bar.add(btnZoomOut);
        btnZoomIn = new JButton(Images.MAGNIFY_IN);
        btnZoomIn.setToolTipText("Vergrößern");
        btnZoomIn.setActionCommand("zoomIn");
        btnZoomIn.addActionListener(aclToolBar);
        bar.add(btnZoomIn);
        // Top-Bar  ---Ende---
        // Spielfeld, wird vom Model (SwarmModel oder NetworkSwarmModel)
        // geladen.
        upper = new JSwarmArea();
        split.setTopComponent(upper);
        // Chat.
        chat = new JChatComponent();
        split.setBottomComponent(chat);
        // Dem JSplitPane wird ein Beobachter hinzugefuegt:
        split.setOneTouchExpandable(true);
        // Only divider-location changes reach pclSplit, keeping proportionalSplitPosition in step
        // with the divider.
        split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, pclSplit);
        add(split, BorderLayout.CENTER);
    }

    @Override
    public void awaitLogin() {
        try {
            // Uses the name and password stored by the connect action; if ServerCommand cannot be
            // built, command stays null and no login is sent.
            command = new ServerCommand(handler);
        } catch (IOException e) {
            System.err.println("ERROR. Connection broken.");
            command = null;
            return;
        }
        command.login(name, password);
    }

    @Override
    public void logout(final String loginName) {
        // Only the own logout resets the client: the buttons return to the offline state, the
        // connection is marked closed and the credentials are blanked; other users' logouts are
        // ignored.
        if (loginName.equals(name)) {
            command = null;
            nsi = null;
            si = null;
            btnStartOfflineGame.setEnabled(true);
            btnStartOnlineGame.setEnabled(false);
            btnConnect.setEnabled(true);
            handler.setConnectionClosed();
            handler = null;
            name = "";
            password = "";
        }
    }

    @Override
    public void loginName(final String name) {
        // The server's login name replaces the typed one; startGame and logout compare against it.
        this.name = name;
        chat.setName(name);
    }

    @Override
    public void chatJoinChannel(final String channel, final String name) {
        chat.channelJoined(channel, name);
    }

    @Override
    public void chatLeaveChannel(final String channel, final String name) {
        chat.channelLeft(channel, name);
    }

    @Override
    public void chatMessage(final String channel, final String sender, final String message) {
        chat.chatMessage(channel, sender, message);
    }

    @Override
    public void chatInfo(final String message) {
        chat.channelInfo(message);
    }

    @Override
    public void gameCreated(final String gameName) {
        // Appending to the shared list model updates the start dialog's list directly.
        gameList.addElement(gameName);
    }

    @Override
    public void games(final String[] names) {
        // The list is rebuilt, not merged. Index 0 is skipped, and each later entry contributes
        // the text before its first comma, so "alpha,bob" adds "alpha".
        gameList.clear();
        for (int i = 1; i < names.length; i++) {
            final String entry = names[i];
            int indexOf = entry.indexOf(',');
            gameList.addElement(entry.subSequence(0, indexOf));
        }
    }

    @Override
    public void success(final Success success) {
        switch (success) {
            case Create:
                // Create and Join results matter only to the start dialog; without one they are
                // dropped.
                if (startGameDialog == null) {
                    return;
                }
                startGameDialog.createSuccess(true);  break;
            case Join:
                if (startGameDialog == null) {
                    return;
                }
                startGameDialog.joinSuccess(true);
                break;
            case Login:
                // After login the chat can send, offline play and reconnecting are disabled and
                // online play is enabled; logout reverses these.
                chat.setServerCommand(command);
                btnStartOfflineGame.setEnabled(false);
                btnStartOnlineGame.setEnabled(true);
                btnConnect.setEnabled(false);
                chat.serverMessage("Successful connected to " + handler.getServer() + ".");
                break;
            default:
                // Any other success kind throws, and through the proxy that happens on the event
                // thread.
                throw new IllegalArgumentException("Unsupported success message");
        }
    }

    @Override
    public void failed(final Failed failed) {
        switch (failed) {
            case Create:
                if (startGameDialog == null) {
                    return;
                }
                startGameDialog.createSuccess(false);
                break;
            case Join:
                if (startGameDialog == null) {
                    return;
                }
                startGameDialog.joinSuccess(false);
                break;
            default:
                // Other failure kinds leave the window unchanged.
                break;
        }
    }

    @Override
    public void joinGame(final String game, final String player) {
        // Join notices are shown only in an open start dialog.
        if (startGameDialog != null) {
            startGameDialog.joinGame(game, player);
        }
    }

    @Override
    public void startGame(final String game, final String player) {
        // Only the game chosen in the start dialog is started; notices for other games are
        // ignored.
        if (startGameDialog == null || !game.equals(startGameDialog.getName())) {
            return;
        }
        startGameDialog.startGame(game);
        // The network model is shared by nsi and si, so the board and the move callbacks work on
        // one object.
        nsi = new NetworkSwarmModel(startGameDialog.getName(), command);
        si = nsi;
        upper.setSwarmModel(nsi);
        // The starting player is announced by name: if it is this user, the board plays White,
        // otherwise Black.
        if (player.equals(name)) {
            upper.startNewGame(PlayerColor.White, true);
        } else {
            upper.startNewGame(PlayerColor.Black, true);
        }
    }

    @Override
    public void hiveWhiteFirst(final String game, final String player, final PieceType type) {
        if (nsi != null && nsi.getGameName().equals(game)) {
            // White's first piece must arrive while White is to move; any other order ends in the
            // exception.
            if (si.getCurrentPlayer() == PlayerColor.Black) {
                throw new IllegalStateException("Illegal message order. Should receive black.");
            }
            nsi.introduceLocal(type);
        }
    }

    @Override
    public void hiveBlackFirst(final String game, final String player, final PieceType type, final HexDirection direction) {
        if (nsi != null && nsi.getGameName().equals(game)) {
            // Black's first piece must arrive while Black is to move, that is, after White's.
            if (si.getCurrentPlayer() == PlayerColor.White) {
                throw new IllegalStateException("Illegal message order. Should receive white first.");
            }
            // Black's first piece is placed with position 0 and the received direction.
            nsi.introduceLocal(type, 0, direction);
        }
    }

    @Override
    public void hiveIntroducePiece(final String game, final String player, final PieceType type, final int position, final HexDirection direction) {
        if (nsi != null && nsi.getGameName().equals(game)) {
            // Introductions and moves from the server are applied locally only while an online
            // game for that name is running.
            nsi.introduceLocal(type, position, direction);
        }
    }

    @Override
    public void hiveMovePiece(final String game, final String player, final int fromPosition, final int toPosition, final HexDirection direction) {
        if (nsi != null && nsi.getGameName().equals(game)) {
            nsi.moveLocal(fromPosition, toPosition, direction);
        }
    }

    @Override
    public void gameOver(final String game, final int winner) {
        // Winner 0 is White, 1 is Black, anything else a draw; only the result of the running
        // online game is shown.
        if (nsi != null && game.equals(nsi.getGameName())) {
            if (winner == 0) {
                JOptionPane.showMessageDialog(this, "Spieler weiß hat das Spiel gewonnen.", "Sieg!", JOptionPane.INFORMATION_MESSAGE);
            } else {
                if (winner == 1) {
                    JOptionPane.showMessageDialog(this, "Spieler schwarz hat das Spiel gewonnen.", "Sieg!", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(this, "Kein Spieler hat gewonnen.", "Unentschieden!", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }
}
