package client.chat;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MsgModule implements MsgModuleInterface {

    /**
     * Synchronized wrappers make single add and size calls thread-safe. The size-then-toArray pair
     * in the getters is not atomic as a pair.
     */
    private List<Entry> allMessages = Collections.synchronizedList(new LinkedList<Entry>());
    private List<Entry> chatMessages = Collections.synchronizedList(new LinkedList<Entry>());

    @Override
    public void addServerMsg(String msg) {
        allMessages.add(new Entry(msg, Entry.MsgType.SERVER));
    }

    @Override
    public void addChatMsg(String sender, String msg) {
        // The same Entry instance goes into both lists, so the chat list is a subset of the full
        // list.
        Entry e = new Entry(msg, Entry.MsgType.CHAT, sender);
        allMessages.add(e);
        chatMessages.add(e);
    }

    @Override
    public void addPrivateMsg(String sender, String msg, String receiver) {
        Entry e = new Entry(msg, Entry.MsgType.PRIVATE, sender, receiver);
        allMessages.add(e);
        chatMessages.add(e);
    }

    @Override
    public Entry[] getAllMsg() {
        // toArray fills the presized array when it fits; a larger array would be returned with
        // null after the last element.
        Entry[] entries = new Entry[allMessages.size()];
        allMessages.toArray(entries);
        return entries;
    }

    @Override
    public Entry[] getChatMsg() {
        Entry[] entries = new Entry[chatMessages.size()];
        chatMessages.toArray(entries);
        return entries;
    }
}
