/*
 * Holds one chat channel's state: its members, invitations, per-login roles, topic, password and a
 * log of every broadcast line. Members are kept twice, in join order for sending and keyed by
 * login for lookups, and join and leave update both together. Roles are stored only where they
 * differ from the login type's default. ChannelManager is the only caller of these package-private
 * methods and does all permission checks and events itself.
 */
package server.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.core.ClientThread;
import server.core.ServerMessage;
import server.login.Login;

public class Channel {
    /**
     * Null until set; ChannelManager sets it right after construction.
     */
    protected ChannelType channelType;
    /**
     * Clients in the order in which they joined the channel
     */
    protected List<ClientThread> clientThreads;
    /**
     * Logins that may join without the password.
     */
    protected Set<Login> invited;
    /**
     * Every broadcast line in order, replayed to each new member in the join string.
     */
    protected List<String> log;
    /**
     * Maps logins to their client threads
     */
    protected Map<Login, ClientThread> logins;
    protected String name;
    protected String password;
    /**
     * Holds only roles that differ from the login type's default; see setRole.
     */
    protected Map<Login, ChannelRole> roles;
    protected String topic;

    Channel(String name, String password) {
        this.clientThreads = new LinkedList<ClientThread>();
        this.invited = new HashSet<Login>();
        this.logins = new HashMap<Login, ClientThread>();
        this.log = new LinkedList<String>();
        this.name = name;
        this.password = password;
        this.roles = new HashMap<Login, ChannelRole>();
        this.topic = "";
    }

    /**
     * The line is logged before sending, so the log also holds lines sent while no one was
     * listening.
     */
    void broadcast(final String string) {
        log.add(string);

        for(final ClientThread clientThread : clientThreads) {
            clientThread.sendMessage(ServerMessage.CHAT_MESSAGE, name, string);
        }
    }

    void close() {
        while(!clientThreads.isEmpty()) {
            final ClientThread clientThread = clientThreads.remove(0);
        }
    }

    /**
     * The login map holds one thread per login, so a second join by the same login replaces the
     * mapped thread while both stay in the ordered list.
     */
    void join(final ClientThread clientThread) {
        clientThreads.add(clientThread);
        logins.put(clientThread.getLogin(), clientThread);
    }

    void leave(final ClientThread clientThread) {
        clientThreads.remove(clientThread);
        logins.remove(clientThread.getLogin());
    }

    void leave(final Login login) {
        final ClientThread clientThread = logins.get(login);
        leave(clientThread);
    }

    boolean isEmpty() {
        return clientThreads.isEmpty();
    }

    void invite(final Login login) {
        invited.add(login);
    }

    void disinvite(final Login login) {
        invited.remove(login);
    }

    /**
     * Builds "name, TYPE, {nick, ROLE ; nick, ROLE}, topic, {line ; line}", e.g. "lobby, PUBLIC,
     * {Ann, GUEST}, , {}" for one guest, no topic and an empty log.
     */
    String getChannelJoinString() {
        final StringBuilder builder = new StringBuilder();

        builder.append(name);
        builder.append(", ");
        builder.append(channelType);
        builder.append(", {");
        for(final Login login : logins.keySet()) {
            builder.append(login.getNickname());
            builder.append(", ");
            builder.append(getRole(login));
            builder.append(" ; ");
        }
        if(!logins.isEmpty()) {
            // Drops the trailing " ; " left by the last entry; skipped when empty, where there is
            // nothing to drop.
            builder.delete(builder.length() - 3, builder.length());
        }
        builder.append("}, ");
        builder.append(topic);
        builder.append(", {");
        for(final String string : log) {
            builder.append(string);
            builder.append(" ; ");
        }
        if(!log.isEmpty()) {
            builder.delete(builder.length() - 3, builder.length());
        }
        builder.append("}");
        return builder.toString();
    }

    ChannelType getChannelType() {
        return channelType;
    }

    void setChannelType(final ChannelType channelType) {
        this.channelType = channelType;
    }

    /**
     * Moderators and admins count as invited, so they can join without the password.
     */
    boolean isInvited(final Login login) {
        return invited.contains(login) || getRole(login).ordinal() >= ChannelRole.MODERATOR.ordinal();
    }

    List<String> getLog() {
        return log;
    }

    void setLog(final List<String> log) {
        this.log = log;
    }

    boolean isMember(final ClientThread clientThread) {
        return clientThreads.contains(clientThread);
    }

    boolean isMember(final Login login) {
        return logins.keySet().contains(login);
    }

    String getName() {
        return name;
    }

    void setName(final String name) {
        this.name = name;
    }

    int numberOfParticipants() {
        return clientThreads.size();
    }

    String getPassword() {
        return password;
    }

    void setPassword(final String password) {
        this.password = password;
    }

    /**
     * Falls back to the login type's default role when no explicit role was set.
     */
    ChannelRole getRole(final Login login) {
        if(roles.containsKey(login)) {
            return roles.get(login);
        } else {
            return login.getType().getDefaultChannelRole();
        }
    }

    /**
     * Setting the default role clears the entry rather than storing it, keeping roles minimal and
     * letting later default lookups decide.
     */
    void setRole(final Login login, final ChannelRole channelRole) {
        if(channelRole == login.getType().getDefaultChannelRole()) {
            roles.remove(login);
            return;
        }
        roles.put(login, channelRole);
    }

    String getTopic() {
        return topic;
    }

    void setTopic(final String topic) {
        this.topic = topic;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();

        builder.append(name);
        builder.append(", ");
        builder.append(channelType);
        builder.append(", ");

        // Private channels do not list their members in the channel list.
        if(channelType != ChannelType.PRIVATE) {
            builder.append(" {");
            for(final Login login : logins.keySet()) {
                builder.append(login.getNickname());
                builder.append(", ");
                builder.append(getRole(login));
                builder.append(" ; ");
            }
            if(!logins.isEmpty()) {
                builder.delete(builder.length() - 3, builder.length());
            }
            builder.append("}");
        }

        return builder.toString();
    }

    /**
     * Returns the live list; ChannelManager.closeChannel empties it directly.
     */
    List<ClientThread> getClients() {
        return clientThreads;
    }
}
