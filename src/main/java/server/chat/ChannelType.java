/*
 * Channel kinds; SERVER channels survive emptying, PRIVATE ones hide members.
 */
package server.chat;

public enum ChannelType {
    SERVER,
    GAME,
    COMPANY,
    PUBLIC,
    PRIVATE
}
