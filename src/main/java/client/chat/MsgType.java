package client.chat;

// Typ eines Eintrages
public enum MsgType {
    /**
     * Not used by Entry, which declares its own nested MsgType.
     */
    SENT, SERVER, CHAT, PRIVATE;
}
