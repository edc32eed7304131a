/*
 * Creates, finds and closes named channels and runs every channel action (join, leave, chat,
 * invite, kick, topic, password, promote, demote) after checking the acting login's channel role
 * and rights. Each public method is synchronized on the manager, and each successful action except
 * a password change or a chat line is reported as an Event to the registered listeners, still
 * under that lock. A channel whose last member leaves or is kicked is closed unless it is a SERVER
 * channel. Methods return false, without changing anything, on a null channel or a failed check.
 */
package server.chat;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import server.core.ClientThread;
import server.core.ServerMessage;
import server.events.Event;
import server.events.EventType;
import server.events.Listener;
import server.login.Login;

public class ChannelManager {
    private Map<String, Channel> channels;
    private List<Listener> listeners;

    public ChannelManager() {
        channels = new HashMap<String, Channel>();
        listeners = new LinkedList<Listener>();
    }

    public synchronized boolean broadcast(final Channel channel, final String message) {
        if(channel != null) {
            channel.broadcast(message);
            return true;
        }
        return false;
    }

    public synchronized boolean broadcastChat(final Channel channel, final Login login, final String message) {
        if(channel != null &&
            login != null &&
            channel.isMember(login)) {
            // The line is sent as "nickname | message"; non-members cannot post.
            return broadcast(channel, login.getNickname() + " | " + message);
        }
        return false;
    }

    /**
     * Succeeds only for a new password differing from the current one; no event is fired.
     */
    public synchronized boolean changeChannelPassword(final Channel channel, final Login changer, final String password) {
        if(channel != null &&
        changer != null &&
        channel.getRole(changer).hasRight(ChannelRight.CHANGE_PASSWORD) &&
        !channel.getPassword().equals(password)) {
            channel.setPassword(password);
            //TODO: Inform users over a possible password change
            return true;
        }
        return false;
    }

    /**
     * An unchanged topic returns false and fires no event.
     */
    public synchronized boolean changeChannelTopic(final Channel channel, final Login changer, final String topic) {
        if(channel != null &&
        changer != null &&
            channel.getRole(changer).hasRight(ChannelRight.CHANGE_TOPIC) &&
            !channel.getTopic().equals(topic)) {
            channel.setTopic(topic);
            fireEvent(new Event(EventType.CHANNEL_TOPIC, channel.getName(), changer.getNickname(), topic));
            return true;
        }
        return false;
    }

    /**
     * Each client is taken off the live list first, then leaveChannel with closing set removes its
     * login and channel entry without checking emptiness, so the close does not recurse.
     */
    public synchronized boolean closeChannel(final Channel channel) {
        if(channel != null) {
            while(!channel.getClients().isEmpty()) {
                leaveChannel(channel, channel.getClients().remove(0), true /* Does not close the emptied channel again */);
            }
            channels.remove(channel.getName());
            channel.close();

            fireEvent(new Event(EventType.CHANNEL_CLOSED, channel.getName()));
            return true;
        }
        return false;
    }

    /**
     * Public channels get an empty password, which the one-argument joinChannel matches.
     */
    public synchronized boolean createChannel(final String name) {
        return createChannel(name, "", ChannelType.PUBLIC);
    }

    /**
     * A channel with a password is PRIVATE.
     */
    public synchronized boolean createChannel(final String name, final String password) {
        return createChannel(name, password, ChannelType.PRIVATE);
    }

    /**
     * A name already in use returns false and leaves the existing channel as is.
     */
    public synchronized boolean createChannel(final String name, final String password, final ChannelType type) {
        if(!channels.containsKey(name)) {
            final Channel channel = new Channel(name, password);
            channel.setChannelType(type);
            channels.put(name, channel);

            fireEvent(new Event(EventType.CHANNEL_CREATED, channel.getName()));
            return true;
        }
        return false;
    }

    /**
     * Moves the demoted login one role down, e.g. an ADMIN (ordinal 2) demoting a MODERATOR (1)
     * makes it GUEST (0); the demoted login must rank below the demoter and above the lowest role.
     */
    public synchronized boolean demote(final Channel channel, final Login demoter, final Login demoted) {
        if(channel != null &&
        demoter != null &&
        demoted != null &&
        channel.getRole(demoter).hasRight(ChannelRight.DEMOTE) &&
        channel.getRole(demoted).ordinal() < channel.getRole(demoter).ordinal() &&
        channel.getRole(demoted).ordinal() > 0 /* Lowest channel role */) {
            channel.setRole(demoted, ChannelRole.values()[channel.getRole(demoted).ordinal() - 1]);

            fireEvent(new Event(EventType.CHANNEL_DEMOTED, channel.getName(), demoter.getNickname(), demoted.getNickname()));
            return true;
        }
        return false;
    }

    public synchronized Channel getChannel(final String name) {
        return channels.get(name);
    }

    /**
     * Entries come from Channel.toString in HashMap order.
     */
    public synchronized List<String> getChannels() {
        final List<String> result = new LinkedList<String>();

        for(final String string : channels.keySet()) {
            result.add(channels.get(string).toString());
        }

        return result;
    }

    /**
     * Current members cannot be invited again.
     */
    public synchronized boolean inviteToChannel(final Channel channel, final Login inviter, final Login invited) {
        if(channel != null &&
        invited != null &&
        !channel.isMember(invited) &&
            channel.getRole(inviter).hasRight(ChannelRight.INVITE)) {
            channel.invite(invited);

            fireEvent(new Event(EventType.CHANNEL_INVITED,channel.getName(), inviter.getNickname(), invited.getNickname()));
            return true;
        }
        return false;
    }

    public synchronized boolean joinChannel(final Channel channel, final ClientThread clientThread) {
        return joinChannel(channel, clientThread, "");
    }

    /**
     * Joining needs the matching password or an invitation, where moderator rank counts as one; a
     * client already in the channel is refused. The new member is sent the channel info before the
     * joined event fires.
     */
    public synchronized boolean joinChannel(final Channel channel, final ClientThread clientThread, final String password) {
        if(channel != null &&
        (channel.getPassword().equals(password) || channel.isInvited(clientThread.getLogin())) &&
        !channel.isMember(clientThread)) {
            channel.join(clientThread);
            clientThread.addChannel(channel);
            clientThread.sendMessage(ServerMessage.CHANNEL_INFO, channel.getChannelJoinString());

            fireEvent(new Event(EventType.CHANNEL_JOINED, channel.getName(), clientThread.getLogin().getNickname()));
            return true;
        }

        return false;
    }

    /**
     * A member is removed from the channel and its client's channel list and the channel may
     * close; an invited non-member only loses the invitation; anyone else returns false.
     */
    public synchronized boolean kickFromChannel(final Channel channel, final Login kicker, final Login kicked) {
        if(channel != null &&
           kicked != null &&
           channel.getRole(kicker).hasRight(ChannelRight.KICK)) {
            if(channel.isMember(kicked)) {
                channel.disinvite(kicked);
                // the kicked client no longer lists the channel, as after leaveChannel
                channel.logins.get(kicked).removeChannel(channel);
                channel.leave(kicked);

                fireEvent(new Event(EventType.CHANNEL_KICKED, channel.getName(), kicker.getNickname(), kicked.getNickname()));
                // and a channel that is not the server's closes once its last member is gone
                if(channel.isEmpty() && channel.getChannelType() != ChannelType.SERVER) {
                    closeChannel(channel);
                }
                return true;
            } else if(channel.isInvited(kicked)) {
                channel.disinvite(kicked);

                fireEvent(new Event(EventType.CHANNEL_KICKED, channel.getName(), kicker.getNickname(), kicked.getNickname()));
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * When this leave empties a non-SERVER channel, CHANNEL_CLOSED is fired before this
     * CHANNEL_LEFT.
     */
    public synchronized boolean leaveChannel(final Channel channel, final ClientThread clientThread) {
        if(channel != null) {
            clientThread.removeChannel(channel);
            channel.leave(clientThread);

            if(channel.isEmpty() && channel.getChannelType() != ChannelType.SERVER) {
                closeChannel(channel);
            }

            fireEvent(new Event(EventType.CHANNEL_LEFT, channel.getName(), clientThread.getLogin().getNickname()));
            return true;
        }

        return false;
    }

    /**
     * Used by closeChannel; it never closes the channel, which avoids re-entering the close in
     * progress.
     */
    protected synchronized boolean leaveChannel(final Channel channel, final ClientThread clientThread, final boolean closing) {
        if(channel != null) {
            clientThread.removeChannel(channel);
            channel.leave(clientThread);

            fireEvent(new Event(EventType.CHANNEL_LEFT, channel.getName(), clientThread.getLogin().getNickname()));
            return true;
        }

        return false;
    }

    /**
     * Moves the promoted login one role up, e.g. an ADMIN (2) promoting a GUEST (0) makes it
     * MODERATOR (1); the promoted must rank below the promoter, so only admins raise anyone to
     * MODERATOR and no one reaches ADMIN this way.
     */
    public synchronized boolean promote(final Channel channel, final Login promoter, final Login promoted) {
        if(channel != null &&
        promoter != null &&
        promoted != null &&
        channel.getRole(promoter).hasRight(ChannelRight.PROMOTE) &&
        channel.getRole(promoted).ordinal() < channel.getRole(promoter).ordinal() &&
        channel.getRole(promoted).ordinal() < ChannelRole.values().length - 1 /* Highest channel role */) {
            channel.setRole(promoted, ChannelRole.values()[channel.getRole(promoted).ordinal() + 1]);

            fireEvent(new Event(EventType.CHANNEL_PROMOTED, channel.getName(), promoter.getNickname(), promoted.getNickname()));
            return true;
        }
        return false;
    }

    public synchronized void addListener(final Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(final Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Every caller is a synchronized method, so listeners run under the manager's lock.
     */
    protected void fireEvent(final Event event) { // No need to synchronize, the caller already took care
        for(final Listener listener : listeners) {
            listener.notify(event);
        }
    }
}
