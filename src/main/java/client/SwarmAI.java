/*
 * Plays one networked Swarm game without a user: it logs in, sets up the game by name and then
 * answers the server's messages, which arrive as ServerCallback calls. White creates the game
 * after login and starts it once another player has joined. Black joins after learning its login
 * name, or when it sees the matching creation notice. A successful create or join builds the local
 * model nsai and an AI on its board. The move callbacks then replay each announced move into nsai
 * and, when the model says this side is to move, ask the AI for a move and send it through
 * command.
 */
package client;

import ai.AIClient;
import ai.RandomAI;

import client.connection.Failed;
import client.connection.ServerCommand;
import client.connection.ServerHandler;
import client.connection.Success;

import common.Tuple;

import java.io.IOException;
import java.io.PrintWriter;

import model.HexDirection;
import model.PlayerColor;
import model.ds.PieceType;

import server.Client;

public class SwarmAI implements ServerCallback {

    /**
     * Abstraktion für eine vorhandene Serververbindung.
     *
     */
    protected ServerHandler handler;
    /**
     * Abstraktion der Servernachrichten.
     */
    protected ServerCommand command;
    /**
     * Name des Benutzers.
     */
    protected String username;
    /**
     * Passwort des Benutzers im Klartext.
     */
    protected String password;
    /**
     * Name des Benutzers, mit dem er eingeloggt ist.
     */
    protected String loginName;
    /**
     * KI spielt weiß oder schwarz.
     */
    protected PlayerColor playerColor = PlayerColor.Black;
    /**
     * Name des Spiels.
     */
    protected String gameName;
    /**
     * Gibt an, ob das Spiel der KI beendet ist.
     */
    protected boolean gameOver = false;
    /**
     * Spielmodell der KI.
     */
    protected NetworkSwarmModelAI nsai = null;
    /**
     * Steuert die KI.
     */
    protected AIClient ai = null;

    /**
     * Erzeugt eine KI für ein Netzwerkspiel.
     *
     * @param username Name des Benutzers
     * @param password Passwort des Benutzers
     * @param playerColor Farbe, mit der die KI spielt
     * @param gameName Name des Spiels
     */
    public SwarmAI(String username, String password, PlayerColor playerColor, String gameName) {
        // Only stores the settings; the connection is supplied separately through setServerHandler
        // and must be set before awaitLogin runs.
        this.username = username;
        this.password = password;
        this.playerColor = playerColor;
        this.gameName = gameName;
    }

    /**
     * Setzt den Handler.
     *
     * @param handler Serververbindung
     */
    public void setServerHandler(ServerHandler handler) {
        this.handler = handler;
    }

    /**
     * @return ob das Spiel beendet ist
     */
    public boolean isGameOver() {
        return gameOver;
    }

    @Override
    public void awaitLogin() {
        System.err.println("SwarmAI.awaitLogin");
        try {
            // ServerCommand wraps the handler's connection; if it cannot be built, command stays
            // null and the method stops before any login is sent.
            command = new ServerCommand(handler);
        } catch (IOException e) {
            System.err.println("ERROR. Connection broken.");
            command = null;
            return;
        }
        try {
            // A Client.InputThread gets an autoflushing PrintWriter on the handler's output
            // stream; if that stream cannot be obtained the error is only logged and the login
            // below still goes out.
            new Client.InputThread(new PrintWriter(handler.getOut(), true)).start();
        } catch (IOException e) {
            System.err.println("ERROR. InputThread failed.");
        }
        // The outcome arrives later through success(Login) and loginName, which drive creating or
        // joining the game.
        command.login(username, password);
        System.err.println("AI now tries to log in");
    }

    @Override
    public void gameCreated(String createdGame) {
        System.err.println("AI received GAME_CREATED " + createdGame + " message");
        // Only Black joins, and only the game named at construction; White ignores this notice
        // because it creates the game itself.
        if (createdGame.equals(gameName) && playerColor.equals(PlayerColor.Black)) {
            command.joinGame(createdGame);
            System.err.println("AI now tries to join game " + createdGame);
        }
    }

    @Override
    public void games(String[] names) {
        // nicht notwendig
    }

    @Override
    public void success(Success success) {
        switch (success) {
            case Create:
                // Create and Join build the same pair: the network model for gameName and a
                // RandomAI bound to that model's board and this side's color; every move callback
                // relies on both being set.
                nsai = new NetworkSwarmModelAI(gameName, command);
                ai = new RandomAI(nsai.getGameBoard(), playerColor, -1, -1);
                break;
            case Join:
                nsai = new NetworkSwarmModelAI(gameName, command);
                ai = new RandomAI(nsai.getGameBoard(), playerColor, -1, -1);
                break;
            case Login:
                System.err.println("Successfully logged in");
                // Only White creates the game; Black joins from loginName instead.
                if (playerColor.equals(PlayerColor.White)) {
                    System.err.println("AI ist weiss und legt jetzt das Spiel " + gameName +" an.");
                    command.createGame(gameName);
                }   break;
            default:
                throw new IllegalArgumentException("Unsupported success message");
        }
    }

    @Override
    public void failed(Failed failed) {
        switch (failed) {
            case Create:
                // A failed creation is thrown as UnsupportedOperationException, so no game
                // follows.
                throw new UnsupportedOperationException("AI: Game Creation failed: " + failed.toString());
            case Introduce:
                // A rejected introduction makes the AI choose and send again; aiMove first checks
                // that the game is still running and that it is this side's turn.
                aiMove();
                break;
            default:
                break;
        }
    }

    @Override
    public void joinGame(String game, String player) {
        // White starts its game once someone other than itself has joined; comparing with
        // loginName keeps White's own join notice from starting it.
        if (playerColor.equals(PlayerColor.White) && gameName.equals(game) && !player.equals(loginName)) {
            command.startGame(game);
        }
    }

    @Override
    public void startGame(String game, String player) {
        // The server names the starting player; White opens only when that is its own login and
        // sends just the chosen piece type (tuple.v.v), because the first piece takes no position
        // or direction.
        if (gameName.equals(game) && player.equals(loginName) && playerColor.equals(PlayerColor.White)) {
            Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> tuple = ai.aiAction();
            command.hiveIntroduce(gameName, tuple.v.v);
        }
    }

    @Override
    public void hiveWhiteFirst(String game, String player, PieceType type) {
        if (gameName.equals(game)) {
            // White's opening piece is placed into the local model first, so the turn check below
            // sees Black to move.
            nsai.introduceLocal(type);
            if (nsai.getCurrentPlayer().equals(playerColor)) {
                Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> tuple = ai.aiAction();
                // Black's first piece needs a direction relative to White's piece but no position,
                // so tuple.u.u is ignored here.
                command.hiveIntroduce(gameName, tuple.v.v, tuple.u.v);
            }
        }
    }

    @Override
    public void hiveBlackFirst(String game, String player, PieceType type, HexDirection direction) {
        if (gameName.equals(game)) {
            // Black's first piece is recorded with position 0 and the received direction; aiMove
            // then lets White answer if it is White's turn.
            nsai.introduceLocal(type, 0, direction);
            aiMove();
        }
    }

    @Override
    public void hiveIntroducePiece(String game, String player, PieceType type, int position, HexDirection direction) {
        if (gameName.equals(game)) {
            // Each announced introduction is replayed into nsai before the turn check, so the AI
            // decides on the updated board.
            nsai.introduceLocal(type, position, direction);
            if (nsai.getCurrentPlayer().equals(playerColor)) {
                aiMove();
            }
        }
    }

    @Override
    public void hiveMovePiece(String game, String player, int fromPosition, int toPosition, HexDirection direction) {
        if (gameName.equals(game)) {
            // Moves are replayed the same way: the board is updated first, then the side to move
            // answers.
            nsai.moveLocal(fromPosition, toPosition, direction);
            if (nsai.getCurrentPlayer().equals(playerColor)) {
                aiMove();
            }
        }
    }

    @Override
    public void loginName(String loginName) {
        // The server-assigned name is kept for the comparisons in joinGame, startGame and logout;
        // Black joins its game as soon as the name is known.
        this.loginName = loginName;
        if (playerColor.equals(PlayerColor.Black)) {
            command.joinGame(gameName);
        }
    }

    @Override
    public void gameOver(String game, int winner) {
        // Winner 0 is White, 1 is Black, any other number a draw; results for another game, or
        // before the model exists, are ignored.
        if (nsai != null && game.equals(nsai.getGameName())) {
            if (winner == 0) {
                System.out.println("Spieler weiß hat das Spiel gewonnen.");
            } else {
                if (winner == 1) {
                    System.out.println("Spieler schwarz hat das Spiel gewonnen.");
                } else {
                    System.out.println("Kein Spieler hat das Spiel gewonnen. Unentschieden!");
                }
            }
        }
        // Setting the flag makes aiMove refuse every further move.
        if (nsai != null && game.equals(nsai.getGameName())) {
            gameOver = true;
        }
    }

    @Override
    public void chatInfo(String message) {
        // nicht notwendig
    }

    @Override
    public void chatJoinChannel(String channel, String name) {
        // nicht notwendig
    }

    @Override
    public void chatLeaveChannel(String channel, String name) {
        // nicht notwendig
    }

    @Override
    public void chatMessage(String channel, String sender, String message) {
        // nicht notwendig
    }

    /**
     * Lässt die KI einen Zug wählen und sendet ihn an den Server, falls sie am Zug ist.
     */
    private void aiMove() {
        // A finished game, known from the result or already from the board, gets no further move.
        if (isGameOver() || nsai.isGameOver()) {
            System.err.println("Game already over.");
            return;
        }
        // Even when called from a callback, a move is computed only when the model says it is this
        // side's turn.
        if (nsai.getCurrentPlayer().equals(playerColor)) {
            Tuple<Tuple<Integer, HexDirection>, Tuple<Integer, PieceType>> tuple = ai.aiAction();
            Tuple<Integer, HexDirection> u = tuple.u;
            Tuple<Integer, PieceType> v = tuple.v;
            // The AI's choice encodes both kinds of turn: v.u is the position of the piece to
            // move, with -1 meaning a new piece of type v.v, and u holds the target position and
            // direction. For example v = (-1, type) sends an introduction of that type at u.u in
            // direction u.v, while v = (4, type) moves the piece at 4 to u.u.
            if (v.u.equals(-1)) {
                command.hiveIntroduce(gameName, v.v, u.u, u.v);
            } else {
                command.hiveMove(gameName, v.u, u.u, u.v);
            }
        }
    }

    @Override
    public void logout(String name) {
        // Only this AI's own logout tears the connection down: the handler is marked closed before
        // its reference is dropped, and the credentials are blanked.
        if (name.equals(loginName)) {
            command = null;
            nsai = null;
            handler.setConnectionClosed();
            handler = null;
            loginName = "";
            password = "";
        }
    }
}
