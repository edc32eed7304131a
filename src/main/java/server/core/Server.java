package server.core;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedList;
import java.util.List;

import server.chat.Channel;
import server.chat.ChannelManager;
import server.chat.ChannelType;
import server.game.GameManager;
import server.login.LoginManager;
import server.storage.CompressedXMLFileStorage;
import server.storage.StorageManager;

/**
 * Owns the managers, the default "Server" channel and the listening and idle-timeout threads. Most
 * accessors are synchronized on the server instance.
 */
public class Server {

    /**
     * No client (i.e. client thread) can send more than THRESHOLD_MESSAGES messages in THRESHOLD_TIME milliseconds
     * before being checked (anti spam). If a client misbehaves, it will be delayed by THRESHOLD_DELAY milliseconds.
     */
    public static final long THRESHOLD_DELAY = 1000;
    /**
     * With these values, more than 10 lines each arriving within 100 ms of the previous one cause
     * a 1000 ms pause for that client.
     */
    public static final long THRESHOLD_MESSAGES = 10;
    public static final long THRESHOLD_TIME = 100;
    /**
     * Clients are disconnected after TIMEOUT milliseconds of inactivity
     */
    public static final long TIMEOUT = 600000;
    /**
     * Every TIMEOUT_CHECK milliseconds the server checks for idle connections
     */
    public static final long TIMEOUT_CHECK = 60000;
    /**
     * The following strings are forbidden in a channel name
     */
    public static final String[] FORBIDDEN_CHANNEL_NAME_STRINGS = new String[]{"@", "|", "{", "}"};
    private ChannelManager channelManager;
    private List<ClientThread> waitingClientThreads;
    private ClosingThread closingThread;
    private Channel defaultChannel;
    private GameManager gameManager;
    private ListeningThread listeningThread;
    private LoginManager loginManager;
    private ServerSocket serverSocket;
    private StorageManager storageManager;
    private boolean broadcastReplays = true;

    /**
     * Starts a server: {@code Server [PORT] [LOGIN FILE]}, by default on port 25052 with the
     * logins from "logins.gz".
     */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 25052;
        String loginFile = args.length > 1 ? args[1] : "logins.gz";
        Server server = new Server(loginFile, TIMEOUT);
        if (!server.startListening(port, 50)) {
            System.err.println("Cannot listen on port " + port + ".");
            System.exit(1);
        }
        System.out.println("Server listening on port " + port + " with logins from " + loginFile + ".");
    }

    public boolean isBroadcastReplays() {
        return broadcastReplays;
    }

    public void setBroadcastReplays(boolean broadcastReplays) {
        this.broadcastReplays = broadcastReplays;
    }

    /**
     * The default channel must be created before it is looked up a few lines below. A timeout of
     * zero or less means no ClosingThread is created.
     */
    public Server(long timeout) {
        channelManager = new ChannelManager();
        // creating default channel
        channelManager.createChannel("Server", "", ChannelType.SERVER);
        waitingClientThreads = new LinkedList<ClientThread>();
        // a non-positive timeout disables the timeout checks
        if (timeout > 0) {
            closingThread = new ClosingThread(this, TIMEOUT_CHECK, timeout);
        }
        defaultChannel = channelManager.getChannel("Server");
        gameManager = new GameManager(this);
        listeningThread = null;
        loginManager = new LoginManager(this);
        storageManager = new StorageManager();
    }

    /**
     * The LoginManager built by the other constructor is replaced. When the file exists, logins
     * come from that compressed XML file; otherwise a LoginManager is built without storage.
     */
    public Server(String loginFilename, long timeout) {
        this(timeout);

        if (new File(loginFilename).exists())
            loginManager = new LoginManager(this, new CompressedXMLFileStorage(loginFilename));
        else
            loginManager = new LoginManager(this);
    }

    public synchronized void addClientThread(ClientThread thread) {
        waitingClientThreads.add(thread);
    }

    public synchronized ChannelManager getChannelManager() {
        return channelManager;
    }

    /**
     * Returns a list of all currently logged in clients.
     *
     * @return {@code List<String> => {Client1, Client2, Client3...}}
     *         Not synchronized on the server: a login that ends an earlier connection of the same
     *         account holds the LoginManager and then takes the server's lock.
     */
    public List<String> getClients() {
        List<String> result = new LinkedList<String>();
        for (ClientThread client : loginManager.getClients())
            result.add(client.getLogin().toString());
        return result;
    }

    /**
     * Returns a copy, so callers can iterate while threads are added or removed.
     */
    public synchronized List<ClientThread> getClientThreads() {
        return new LinkedList<ClientThread>(waitingClientThreads);
    }

    public synchronized Channel getDefaultChannel() {
        return defaultChannel;
    }

    public synchronized GameManager getGameManager() {
        return gameManager;
    }

    public synchronized void setGameManager(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    public synchronized LoginManager getLoginManager() {
        return loginManager;
    }

    public StorageManager getStorageManager() {
        return storageManager;
    }

    public void setStorageManager(StorageManager storageManager) {
        this.storageManager = storageManager;
    }

    public synchronized void removeClientThread(ClientThread thread) {
        waitingClientThreads.remove(thread);
    }

    /**
     * Starts the server, so that it is reachable via the given port.
     * If successful, the method checks for timeouts in idle connections. A timeout can
     * be set in the constructor. This is done by another Thread.
     */
    public synchronized boolean startListening(int port, int numberOfConnections) {
        // Refuses to start a second listener while one is still alive. A socket that cannot be
        // opened, for example because the port is in use, also returns false.
        if (listeningThread != null && listeningThread.isAlive()) {
            return false;
        } else {
            try {
                serverSocket = new ServerSocket(port, numberOfConnections);
                listeningThread = new ListeningThread(this, serverSocket);
                listeningThread.start();
                // The idle checker starts only with a successful listener, and only if a positive
                // timeout was configured; stopListening leaves it running, so a second start of the
                // listener does not start it again.
                if (closingThread != null && closingThread.getState() == Thread.State.NEW)
                    closingThread.start();
                return true;
            } catch (IOException ex) {
                return false;
            }
        }
    }

    /**
     * Terminates the listening thread. Further clients are not accepted any longer.
     */
    public synchronized void stopListening() {
        if (listeningThread != null)
            listeningThread.terminate();
    }

    /**
     * Terminates the server.
     * This stops all clients and terminates all running Threads.
     */
    public synchronized void terminate() {
        // stopping to listen for new connections
        stopListening();
        // stopping time limit thread
        gameManager.getTimeLimitThread().terminate();
        // stopping running threads
        if (closingThread != null)
            closingThread.terminate();
        // terminating all logged in clients
        for (ClientThread thread : loginManager.getClients()) {
            thread.terminate();
        }
        // terminating all new clients, that are waiting for login
        for (ClientThread thread : getClientThreads()) {
            thread.terminate();
        }
    }
}
