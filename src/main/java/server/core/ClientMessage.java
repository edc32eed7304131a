/*
 * Turns one text line from a client into a server action. Each enum constant fixes the allowed
 * number of arguments and the lowest login type that may send it, and overrides handleMessage to
 * call the channel, game, login or storage manager reached through the server. The static handle
 * method splits the line on '|', trims the pieces and upper-cases the command name. It then finds
 * the constant, checks rights and the argument count, runs the handler and answers with SUCCESS or
 * FAILED. In every handler params[0] is the command name, so arguments start at params[1].
 */
package server.core;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import server.chat.Channel;
import server.game.Game;
import server.game.GameType;
import server.login.Login;
import server.login.LoginType;
import server.storage.CompressedXMLFileStorage;
import server.storage.Storage;

/**
 * Each constant is built as (minimum arguments, maximum arguments, required LoginType); the counts
 * exclude the command name, so CHAT(2, 2, ...) expects exactly "CHAT|channel|text".
 */
public enum ClientMessage {

    CHANGE_ANONYMOUS_LOGIN_PASSWORD(1, 1, LoginType.RESEACH_ASSISTANT) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            server.getLoginManager().setAnonymousLoginPassword(params[1]);
            // The handler does not inspect the setter's outcome, so every call that passes the
            // rights and count checks is answered with SUCCESS.
            return true;
        }
    },
    /**
     * The channel is looked up by name and handed to the channel manager together with the
     * sender's login and the new password; the manager's boolean becomes the reply.
     */
    CHANGE_CHANNEL_PASSWORD(2, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            return server.getChannelManager().changeChannelPassword(channel, sender.getLogin(), params[2]);
        }
    },
    CHANGE_CHANNEL_TOPIC(2, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            return server.getChannelManager().changeChannelTopic(channel, sender.getLogin(), params[2]);
        }
    },
    /**
     * Needs at least STUDENT rights and always acts on the company of the sender's own login,
     * never on one named by the client.
     */
    CHANGE_COMPANY_NAME(1, 1, LoginType.STUDENT) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            return server.getLoginManager().changeCompanyName(sender.getLogin().getCompany(), params[1]);
        }
    },
    CHANGE_LOGIN_PASSWORD(1, 1, LoginType.STUDENT) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            return server.getLoginManager().changePassword(sender.getLogin(), params[1]);
        }
    },
    CHANGE_NICKNAME(1, 1, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            return server.getLoginManager().changeNickname(sender.getLogin(), params[1]);
        }
    },
    /**
     * Because the line is split on '|', a chat text containing '|' arrives as extra arguments:
     * "CHAT|Lobby|a|b" has 3 arguments against a maximum of 2 and is rejected before this handler
     * runs.
     */
    CHAT(2, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            return server.getChannelManager().broadcastChat(channel, sender.getLogin(), params[2]);
        }
    },
    /**
     * Only the rights check guards closing: the sender is not passed to the channel manager.
     */
    CLOSE_CHANNEL(1, 1, LoginType.STUDENT_ASSISTANT) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            return server.getChannelManager().closeChannel(channel);
        }
    },
    CLOSE_GAME(1, 1, LoginType.STUDENT_ASSISTANT) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Game game = server.getGameManager().getGame(params[1]);
            return server.getGameManager().closeGame(game);
        }
    },
    CREATE_CHANNEL(1, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            boolean result = false;
            // Names containing a forbidden substring are refused before anything is created, which
            // makes the reply FAILED.
            for (String string : Server.FORBIDDEN_CHANNEL_NAME_STRINGS) {
                if (params[1].contains(string))
                    return false;
            }
            // The count check in handle allows 1 or 2 arguments, so params.length is 2 or 3 and
            // one of these branches always runs.
            if (params.length == 2)
                result = server.getChannelManager().createChannel(params[1]);
            else if (params.length == 3)
                result = server.getChannelManager().createChannel(params[1], params[2]);

            // The creator joins the new channel with the password it was created with, or with an
            // empty string when none was given.
            if (result) {
                // joining channel
                Channel channel = server.getChannelManager().getChannel(params[1]);
                server.getChannelManager().joinChannel(channel, sender, params.length == 3 ? params[2] : "");
            }

            return result;
        }

    },
    /**
     * Arguments are the GameType name, the game name and an optional password.
     */
    CREATE_GAME(2, 3, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            GameType type;
            // valueOf throws for any name that is not a constant; the name was trimmed but not
            // upper-cased, so it must match the constant's case exactly.
            try {
                type = GameType.valueOf(params[1]);
            } catch (Exception e) {
                // An unknown game type makes the whole command fail instead of propagating the
                // exception.
                return false;
            }
            boolean result = false;
            // Path separators are replaced in the storage name only, e.g. "a/b" becomes "a_b",
            // while the game itself keeps the name as sent.
            String storageName = params[2].replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
            // The current time is appended in brackets, so two games with the same name get
            // different storage names unless they are created within the same second.
            String storage = String.format("%1$s [%2$s]", storageName, Calendar.getInstance().getTime());
            if (params.length == 3)
                result = server.getGameManager().createGame(sender, type, params[2], server.getStorageManager().createReplayStorage(storage));
            else if (params.length == 4)
                result = server.getGameManager().createGame(sender, type, params[2], server.getStorageManager().createReplayStorage(storage), params[3]);
            return result;
        }
    },
    DEMOTE(2, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            Login login = server.getLoginManager().getLoginForNickname(params[2]);
            return server.getChannelManager().demote(channel, sender.getLogin(), login);
        }
    },
    /**
     * Like ENABLE_ANONYMOUS_LOGINS, this needs RESEACH_ASSISTANT rights and always reports
     * success.
     */
    DISABLE_ANONYMOUS_LOGINS(0, 0, LoginType.RESEACH_ASSISTANT) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            server.getLoginManager().setAnonymousLoginAllowed(false);
            return true;
        }
    },
    ENABLE_ANONYMOUS_LOGINS(0, 0, LoginType.RESEACH_ASSISTANT) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            server.getLoginManager().setAnonymousLoginAllowed(true);
            return true;
        }
    },
    /**
     * With a maximum of Integer.MAX_VALUE arguments, any number of action arguments after the game
     * name is accepted.
     */
    GAME(1, Integer.MAX_VALUE, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Game game = server.getGameManager().getGame(params[1]);
            // The command name and game name are dropped: "GAME|g1|move|3" has params.length 4 and
            // yields {"move", "3"}; "GAME|g1" yields an empty array.
            String[] newParams = new String[params.length - 2];
            System.arraycopy(params, 2, newParams, 0, params.length - 2);
            return server.getGameManager().sendGameAction(game, sender, newParams);
        }
    },
    INVITE_TO_CHANNEL(2, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            Login login = server.getLoginManager().getLoginForNickname(params[2]);
            return server.getChannelManager().inviteToChannel(channel, sender.getLogin(), login);
        }
    },
    /**
     * Without a password the one-argument joinChannel overload is used; with one, the password is
     * passed on.
     */
    JOIN_CHANNEL(1, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            if (params.length == 2) {
                return server.getChannelManager().joinChannel(channel, sender);
            } else if (params.length == 3) {
                return server.getChannelManager().joinChannel(channel, sender, params[2]);
            }
            // Not reachable after the count check in handle, which limits params.length to 2 or 3.
            return false;
        }
    },
    JOIN_GAME(1, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            if (params.length == 2) {
                Game game = server.getGameManager().getGame(params[1]);
                // The game is checked for null before its password is read; without a password
                // argument, only games whose password is empty can be joined.
                return game != null && game.getPassword().isEmpty() && server.getGameManager().joinGame(game, sender);
            } else if (params.length == 3) {
                Game game = server.getGameManager().getGame(params[1]);
                // The given password must equal the game's password exactly; trimming in handle
                // has already removed surrounding spaces.
                return game != null && game.getPassword().equals(params[2]) && server.getGameManager().joinGame(game, sender);
            }
            return false;
        }
    },
    KICK_FROM_CHANNEL(2, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            Login login = server.getLoginManager().getLoginForNickname(params[2]);
            return server.getChannelManager().kickFromChannel(channel, sender.getLogin(), login);
        }
    },
    LEAVE_CHANNEL(1, 1, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            return server.getChannelManager().leaveChannel(channel, sender);
        }
    },
    LEAVE_GAME(1, 1, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Game game = server.getGameManager().getGame(params[1]);
            return server.getGameManager().leaveGame(game, sender);
        }
    },
    /**
     * A null LoginType makes handle skip the rights check, so this is the one command a client can
     * send before it has a login; it takes 0, 1 or 2 arguments.
     */
    LOGIN(0, 2, null) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            // A client that already has a login cannot log in a second time on the same
            // connection.
            if (sender.isLoggedIn())
                return false;

            Login login = null;
            if (params.length == 1) {
                login = server.getLoginManager().login(sender);
            } else if (params.length == 2) {
                login = server.getLoginManager().login(sender, params[1]);
            } else if (params.length == 3) {
                login = server.getLoginManager().login(sender, params[1], params[2]);
            }

            // The sender registers with all three managers only after a successful login;
            // ClientThread.notify then forwards their events to the client as EVENT messages.
            if (login != null) {
                // adding listeners
                server.getChannelManager().addListener(sender);
                server.getGameManager().addListener(sender);
                server.getLoginManager().addListener(sender);

                // sending all data to client
                // clients
                sender.sendMessage(ServerMessage.LOGGED_IN_AS, sender.getLogin().getNickname());
                sender.sendMessage(ServerMessage.CLIENTS, server.getClients());
                sender.sendMessage(ServerMessage.CHANNELS, server.getChannelManager().getChannels());
                sender.sendMessage(ServerMessage.GAMES, server.getGameManager().getGameNames());
                // replays
                if (server.isBroadcastReplays()) {
                    // Each replay is sent as one REPLAY line: a CompressedXMLFileStorage
                    // contributes its name first, e.g. name "x" with entries ["a", "b"] gives "x |
                    // a | b".
                    for (Storage<List<String>> storage : server.getStorageManager().getReplayStorages()) {
                        List<String> list = storage.load();
                        // Storages whose load returns null are skipped silently.
                        if (list == null)
                            continue;
                        // load() is called before this try, so only failures while building or
                        // sending the line are caught here.
                        try {
                            StringBuilder builder = new StringBuilder();
                            if (storage instanceof CompressedXMLFileStorage) {
                                String name = ((CompressedXMLFileStorage) storage).getNameFromFile();
                                builder.append(name);
                                builder.append(" | ");
                            }
                            for (String string : list) {
                                builder.append(string);
                                builder.append(" | ");
                            }
                            if (!list.isEmpty())
                                builder.delete(builder.length() - 3, builder.length());
                            // An empty list from a storage without a name produces no REPLAY line
                            // at all.
                            if (!builder.toString().isEmpty())
                                sender.sendMessage(ServerMessage.REPLAY, builder.toString());
                        } catch (Exception e) {
                            if (storage instanceof CompressedXMLFileStorage) {
                                File file = ((CompressedXMLFileStorage) storage).getFile();
                                System.err.println(file + " is no valid replay.");
                            }
                        }
                    }
                }

                // joining default channel
                server.getChannelManager().joinChannel(server.getDefaultChannel(), sender);
                return true;
            }

            return false;
        }
    },
    LOGOUT(0, 0, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            // terminate leaves all channels and games, logs out, removes the listeners and closes
            // the socket; it also sets running to false, which ends the read loop in run.
            sender.terminate();
            return true;
        }
    },
    PROMOTE(2, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Channel channel = server.getChannelManager().getChannel(params[1]);
            Login login = server.getLoginManager().getLoginForNickname(params[2]);
            return server.getChannelManager().promote(channel, sender.getLogin(), login);
        }
    },
    START_GAME(1, 1, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            Game game = server.getGameManager().getGame(params[1]);
            return server.getGameManager().startGame(game, sender);
        }
    },
    TERMINATE_SERVER(0, 1, LoginType.RESEACH_ASSISTANT) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            // With no argument a fixed notice goes to the default channel; otherwise the argument
            // is broadcast as the notice.
            if (params.length == 1)
                server.getChannelManager().broadcast(server.getDefaultChannel(), "Server terminated.");
            else
                server.getChannelManager().broadcast(server.getDefaultChannel(), params[1]);
            server.terminate();
            // System.exit ends the JVM, so handle never sees this return value and no SUCCESS
            // reply is sent.
            System.exit(0);
            return true;
        }
    },
    /**
     * Uses the same password rule as JOIN_GAME, but calls watchGame instead of joinGame.
     */
    WATCH_GAME(1, 2, LoginType.NOT_SPECIFIED) {
        @Override
        protected boolean handleMessage(Server server, ClientThread sender, String... params) {
            if (params.length == 2) {
                Game game = server.getGameManager().getGame(params[1]);
                return game != null && game.getPassword().isEmpty() && server.getGameManager().watchGame(game, sender);
            } else if (params.length == 3) {
                Game game = server.getGameManager().getGame(params[1]);
                return game != null && game.getPassword().equals(params[2]) && server.getGameManager().watchGame(game, sender);
            }
            return false;
        }
    };
    /**
     * Null only for LOGIN; handle then skips both the login and rights checks.
     */
    private final LoginType loginType;
    /**
     * Inclusive upper bound on the arguments after the command name.
     */
    private final int maxNumberOfParameters;
    private final int minNumberOfParameters;

    /**
     * The arguments come in the order minimum, maximum, LoginType, which differs from the field
     * order.
     */
    ClientMessage(int minNumberOfParameters, int maxNumberOfParameters, LoginType loginType) {
        this.loginType = loginType;
        this.maxNumberOfParameters = maxNumberOfParameters;
        this.minNumberOfParameters = minNumberOfParameters;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public int getMaxNumberOfParameters() {
        return maxNumberOfParameters;
    }

    public int getMinNumberOfParameters() {
        return minNumberOfParameters;
    }

    /**
     * Parses a given input string and executes the corresponding action on behalf of the given sender.
     *
     * @param sender The ClientThread that sent the message, i.e. the current sender
     * @param input  The message, which is parsed using the following syntax:
     *               Message|Argument1|Argument2|...
     */
    public static void handle(ClientThread sender, String input) {
        // splitting input
        String[] params = input.split("\\|");
        // Trimming lets clients put spaces around separators: "join_channel | Lobby" gives
        // {"join_channel", "Lobby"}.
        for (int i = 0; i < params.length; i++) {
            params[i] = params[i].trim();
        }

        // no message given
        if (params.length == 0) {
            // String.split drops trailing empty pieces, so only lines made of '|' characters
            // alone, such as "||", give length 0; an empty line gives {""} and is reported as an
            // unknown message.
            sender.sendMessage(ServerMessage.NO_MESSAGE);
            return;
        }

        // looking for message type
        params[0] = params[0].toUpperCase();
        ClientMessage message = null;
        // Matching by name against values() lets an unknown command fall through to the reply
        // below instead of throwing as valueOf would.
        for (ClientMessage m : ClientMessage.values()) {
            if (params[0].equals(m.name())) {
                message = m;
                break;
            }
        }
        if (message == null) {
            // unknown message
            sender.sendMessage(ServerMessage.UNKNOWN_MESSAGE, params[0]);
            return;
        }

        // checking rights
        if (message.getLoginType() != null) {
            if (sender.getLogin() == null && message.getLoginType() != null) {
                // user not logged in
                sender.sendMessage(ServerMessage.NOT_ENOUGH_RIGHTS);
                return;
            }
            // Rights are compared by declaration order of LoginType: the sender passes when its
            // type's ordinal is at least the ordinal the command requires, so LoginType constants
            // must be declared from fewest to most rights.
            if (message.getLoginType().ordinal() > sender.getLogin().getType().ordinal()) {
                // given LoginType does not have enough rights
                sender.sendMessage(ServerMessage.NOT_ENOUGH_RIGHTS);
                return;
            }
        }

        // checking number of parameters
        if (!(message.getMinNumberOfParameters() <= params.length - 1 && params.length - 1 <= message.getMaxNumberOfParameters())) {
            // incorrect number of parameters
            sender.sendMessage(ServerMessage.INCORRECT_NUMBER_OF_PARAMETERS, message.getMinNumberOfParameters(), message.getMaxNumberOfParameters(), params.length - 1);
            // The reply carries minimum, maximum and actual argument count, e.g. "CHAT|Lobby"
            // reports 2, 2 and 1.
            return;
        }

        // handling message
        if (message.handleMessage(sender.getServer(), sender, params)) {
            // success, not reported for game related messages
            if (!(message == START_GAME || message == JOIN_GAME || message == LEAVE_GAME || message == CREATE_GAME ||
                    message == WATCH_GAME || message == GAME)) {
                // Success echoes the command and all its arguments; the six game-related commands
                // send no SUCCESS here.
                sender.sendMessage(ServerMessage.SUCCESS, (Object[]) params);
            }
        } else {
            // failed
            sender.sendMessage(ServerMessage.FAILED, (Object[]) params);
        }
    }

    /**
     * Internal method for handling a message. This method is unrestricted and
     * does not check login rights or number of parameters. This is done
     * in handle.
     *
     * @param server The Server, where this message was received
     * @param sender The ClientThread, which sent this message, i.e. the current sender
     * @param params Parameters for the call
     * @return true, if command was executed, false otherwise
     */
    protected abstract boolean handleMessage(Server server, ClientThread sender, String... params);

    /**
     * Formats the elements of the given array according to the following syntax:
     * Element1 + " | " + Element2 + " | " + Element3 + ...
     *
     * @param objects An array of objects to be formatted
     * @return A string describing all elements using the described method
     */
    protected String formatArray(Object[] objects) {
        // Separators go only between elements: {"a", "b", "c"} gives "a | b | c", and an empty
        // array gives an empty string. A null element throws NullPointerException from toString.
        StringBuilder result = new StringBuilder();
        int index = 0;
        for (Object object : objects) {
            if (index > 0) {
                result.append(" | ");
            }
            result.append(object.toString());
            index++;
        }
        return result.toString();
    }

    /**
     * See formatArray(Object[])
     */
    protected String formatIterable(Iterable<?> objects) {
        // Produces the same output as formatArray for any Iterable, so an empty one gives an empty
        // string.
        StringBuilder result = new StringBuilder();
        int index = 0;
        for (Object object : objects) {
            if (index > 0) {
                result.append(" | ");
            }
            result.append(object.toString());
            index++;
        }
        return result.toString();
    }
}
