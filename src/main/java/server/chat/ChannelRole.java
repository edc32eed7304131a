/*
 * Channel roles ordered from lowest to highest, each with a fixed set of rights; ChannelManager
 * compares ordinals to rank roles and steps one ordinal when promoting or demoting, so declaration
 * order matters.
 */
package server.chat;

import java.util.Arrays;
import java.util.EnumSet;

public enum ChannelRole {
    GUEST(ChannelRight.SEND_MESSAGE),
    MODERATOR(
        ChannelRight.CHANGE_PASSWORD,
        ChannelRight.CHANGE_TOPIC,
        ChannelRight.INVITE,
        ChannelRight.KICK,
        ChannelRight.SEND_MESSAGE),
    ADMIN(
        ChannelRight.CHANGE_PASSWORD,
        ChannelRight.CHANGE_TOPIC,
        ChannelRight.DEMOTE,
        ChannelRight.INVITE,
        ChannelRight.KICK,
        ChannelRight.PROMOTE,
        ChannelRight.SEND_MESSAGE);
    
    private final EnumSet<ChannelRight> rights;

    ChannelRole(final ChannelRight... rights) {
        // Needs at least one right per role, since EnumSet.copyOf rejects an empty collection.
        this.rights = EnumSet.copyOf(Arrays.asList(rights));
    }

    public EnumSet<ChannelRight> getRights() {
        return rights;
    }

    public boolean hasRight(final ChannelRight channelRight) {
        return rights.contains(channelRight);
    }
}
