package client.chat;

/**
 * Container fuer Daten.
 * 
 * 
 */
public class Entry {

    private String msg;
    private MsgType type;
    private String from;
    private String to;

    /**
     * Nested enum that Entry uses; it is a different type from client.chat.MsgType despite the
     * identical constants.
     */
    public enum MsgType {

        SENT, SERVER, CHAT, PRIVATE
    }

    /**
     * Sender and receiver stay null with this constructor; server messages use it.
     */
    public Entry(String message, MsgType type) {
        msg = message;
        this.type = type;
    }

    public Entry(String message, MsgType type, String from, String to) {
        msg = message;
        this.type = type;
        this.from = from;
        this.to = to;
    }

    public Entry(String message, MsgType type, String from) {
        msg = message;
        this.type = type;
        this.from = from;
    }

    public String getMessage() {
        return msg;
    }

    public MsgType getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
