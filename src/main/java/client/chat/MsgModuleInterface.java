package client.chat;

/**
 * Interface fuer Implementation von Chat MessageModulen. 
 * 
 * 
 */
public interface MsgModuleInterface {
    
    /**
     * Serverinfo hinzufuegen.
     * 
     * @param msg 
     */
    public abstract void addServerMsg(String msg);
    
    /**
     * Chat-Text hinzufuegen.
     * 
     * @param sender
     * @param msg 
     */
    public abstract void addChatMsg(String sender, String msg);
    
    /**
     * Private Nachricht anhaengen.
     * 
     * @param sender
     * @param msg
     * @param receiver 
     */
    public abstract void addPrivateMsg(String sender, String msg, String receiver);

    /**
     * Returns a snapshot array in insertion order of every stored message.
     */
    public abstract Entry[] getAllMsg();

    /**
     * Only chat and private messages, without server info.
     */
    public abstract Entry[] getChatMsg();
}
