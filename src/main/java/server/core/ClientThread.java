package server.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import server.chat.Channel;
import server.events.Event;
import server.events.Listener;
import server.game.Game;
import server.login.Login;

/**
 * One thread per connection. It reads lines, passes each to ClientMessage.handle, and tracks the
 * channels and games it is in so terminate can leave them.
 */
public class ClientThread extends Thread implements Listener {

    private List<Channel> channels;
    private List<Game> games;
    private BufferedReader input;
    private long lastAction;
    private Login login;
    private PrintWriter output;
    private boolean running;
    private Server server;
    private Socket socket;
    private final AtomicBoolean terminated = new AtomicBoolean();

    public ClientThread(Server server, Socket socket) throws IOException {
        super("Client Thread");
        channels = new LinkedList<Channel>();
        games = new LinkedList<Game>();
        input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        lastAction = System.currentTimeMillis();
        login = null;
        // Auto-flush makes every println in sendMessage reach the client immediately.
        output = new PrintWriter(socket.getOutputStream(), true);
        running = false;

        this.server = server;
        this.socket = socket;
    }

    public void addChannel(Channel channel) {
        channels.add(channel);
    }

    public void addGame(Game game) {
        games.add(game);
    }

    public boolean isLoggedIn() {
        return login != null;
    }

    public long getLastAction() {
        return lastAction;
    }

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public boolean isRunning() {
        return running;
    }

    public Server getServer() {
        return server;
    }

    @Override
    public void notify(Event event) {
        sendMessage(ServerMessage.EVENT, event);
    }

    public void removeChannel(Channel channel) {
        channels.remove(channel);
    }

    public void removeGame(Game game) {
        games.remove(game);
    }

    @Override
    public void run() {
        try {
            sendMessage(ServerMessage.AWAITING_LOGIN);

            String line = null;

            // this anti spam techniques watches for more than THRESHOLD_MESSAGES messages in THRESHOLD_TIME milliseconds
            int count = 0;

            // Each line is handled on the next pass, after it has been read and timed, so the spam
            // delay is applied before the line is processed.
            do {
                if (line != null)
                    ClientMessage.handle(this, line);
                line = input.readLine();
                long now = System.currentTimeMillis();

                // spam detection
                if (now < lastAction + Server.THRESHOLD_TIME)
                    count++;
                else
                    count = 0;

                if (count > Server.THRESHOLD_MESSAGES) {
                    count = 0;
                    sleep(Server.THRESHOLD_DELAY);
                }

                // lastAction is updated on every read, which is the activity time exposed by
                // getLastAction.
                lastAction = now;
            } while (running && line != null);
        } catch (SocketException e) {
            // connection reset
        } catch (IOException e) {
            // quitting on ioexception
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        } finally {
            terminate();
        }
    }

    /**
     * Sends the given ServerMessage to the client.
     *
     * @param message    The ServerMessage that should be sent
     * @param parameters Optional parameters that can be attached to the message
     */
    public void sendMessage(ServerMessage message, Object... parameters) {
        output.println(message.getMessage(parameters));
    }

    @Override
    public void start() {
        // setting client running before run can test it
        running = true;

        super.start();

        // Resets the activity time to when the thread is actually started, not when it was
        // constructed.
        lastAction = System.currentTimeMillis();
    }

    /**
     * Terminates the client's connection to the server. This also causes the corresponding
     * Thread's run method to terminate.
     */
    public void terminate() {
        // run calls terminate again when it ends, and the server or the closing thread may call it
        // at the same time: the connection is closed once
        if (terminated.getAndSet(true))
            return;
        // stopping all channels and games
        while (!channels.isEmpty())
            server.getChannelManager().leaveChannel(channels.get(0), this);
        while (!games.isEmpty())
            server.getGameManager().leaveGame(games.get(0), this);

        // logging out
        if (login != null)
            server.getLoginManager().logout(this, this.login);

        // removing listener
        server.getChannelManager().removeListener(this);
        server.getGameManager().removeListener(this);
        server.getLoginManager().removeListener(this);

        // The closing notice is sent before the streams are closed, and the flush pushes it out
        // before close.
        sendMessage(ServerMessage.CONNECTION_CLOSED);
        running = false;
        output.flush();
        output.close();
        try {
            input.close();
        } catch (java.lang.Exception e) {
            Logger.getLogger(Server.class.getName()).log(Level.SEVERE, null, e);
        }
        try {
            socket.close();
        } catch (java.io.IOException ex) {
            Logger.getLogger(ClientThread.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
