/*
 * Holds one chat log entry: the message text, its MsgType, and sender and recipient names. Each
 * constructor sets only the fields it takes, so from and to stay null otherwise, and no field
 * changes after construction.
 */
package client.chat;

public class Entry {

	public enum MsgType {
		SENT, SERVER, CHAT, PRIVATE
	};

	private String msg;
	private MsgType type;
	private String from;
	private String to;

	public Entry(String msg,MsgType type) {
		this.msg = msg;
		this.type = type;
	}
	
	public Entry(String msg,MsgType type,String from,String to) {
		this.msg = msg;
		this.type = type;
		this.from = from;
		this.to = to;
	}
	
	public Entry(String msg,MsgType type,String from) {
		this.msg = msg;
		this.type = type;
		this.from = from;
	}

	/**
	 * @return the msg
	 */
	public String getMessage() {
		return msg;
	}



	/**
	 * @return the type
	 */
	public MsgType getType() {
		return type;
	}

	/**
	 * @return the from
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * @return the to
	 */
	public String getTo() {
		return to;
	}
	

}
