package client.chat;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps every message in allMessages and only chat and private ones in chatMessages, both in
 * arrival order.
 */
public class MsgModule implements MsgModuleInterface {

	private List<Entry> allMessages;
	private List<Entry> chatMessages;

	public MsgModule() {
		// Synchronized lists let the connection thread add while the UI thread reads.
		allMessages = Collections.synchronizedList(new LinkedList<Entry>());
		chatMessages = Collections.synchronizedList(new LinkedList<Entry>());
	}

	@Override
	public void addServerMsg(String message) {
		allMessages.add(new Entry(message, Entry.MsgType.SERVER));
	}

	@Override
	public void addChatMsg(String from, String message) {
		Entry c = new Entry(message, Entry.MsgType.CHAT, from);
		// The same Entry instance goes into both lists.
		allMessages.add(c);
		chatMessages.add(c);
	}

	@Override
	public void addPrivateMsg(String from, String message, String to) {
		Entry p = new Entry(message, Entry.MsgType.PRIVATE, from, to);
		allMessages.add(p);
		chatMessages.add(p);
	}

	@Override
	public Entry[] getAllMsg() {
		// Sizing the array first means toArray fills it in place; a concurrent add in between
		// makes toArray return a new array, which is then the one returned.
		Entry[] msgs = new Entry[allMessages.size()];
		msgs = allMessages.toArray(msgs);
		return msgs;
	}

	@Override
	public Entry[] getChatMsg() {
		Entry[] msgs = new Entry[chatMessages.size()];
		msgs = chatMessages.toArray(msgs);
		return msgs;
	}

}
