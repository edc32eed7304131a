package server.chat;

/**
 * Channel rights enumeration. Allows us to easily test if a channel role has a channel right.
 */
public enum ChannelRight {
    CHANGE_TOPIC,
    CHANGE_PASSWORD,
    DEMOTE,
    INVITE,
    KICK,
    PROMOTE,
    SEND_MESSAGE
}
