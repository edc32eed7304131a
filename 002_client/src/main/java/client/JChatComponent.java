package client;

import client.chat.MsgModule;
import client.connection.ServerCommandInterface;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Chat panel with a message view, an input line, a user list and channel labels. Messages are
 * accepted only for the current channel.
 */
public class JChatComponent extends JPanel {

	private JTextField txtInput;

	private JEditorPane outputArea;

	private JScrollPane chatScrollPane;

	private DefaultListModel list;

	private JButton cmdUpdate;

	private ServerCommandInterface command;

	private String channel = "";

	private String text = "";
	private String unformattedText = "";

	private MsgModule msgModule = new MsgModule();

	private String name;
	private JLabel lblChannel;
	private JLabel lblChannelMessage;

	public JChatComponent() {
		initComponents();
	}

	private void initComponents() {

		int g = 16;
		// Gaps of 16 px surround a fill column for the text and a preferred-width column for the
		// user list and button.
		double[][] size = {
				{ g, TableLayout.PREFERRED, g, TableLayout.FILL, g, TableLayout.PREFERRED, g },
				{ g, TableLayout.FILL, g, TableLayout.PREFERRED, g } };

		TableLayout tl = new TableLayout(size);
		this.setLayout(tl);

		outputArea = new JEditorPane("text/html",
				"In diesem Fenster werden alle Servernachrichten angezeigt.");

		chatScrollPane = new JScrollPane(outputArea);
		// Spans columns 1 to 3 of row 1.
		this.add(chatScrollPane, "1,1,3,1");
		outputArea.setEditable(false);

		this.add(new JLabel("Text: "), "1,3");
		txtInput = new JTextField("\\p name msg verschickt eine [private] Nachricht.", 55);

		txtInput.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				sendMessage(txtInput.getText().trim());
				txtInput.setText("");
			}
		});
		this.add(txtInput, "3,3");

		list = new DefaultListModel();
		this.add(new JList(list), "5,1");

		cmdUpdate = new JButton("Aktualisieren");
		cmdUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
			}
		});
		this.add(cmdUpdate, "5,3");

		lblChannel = new JLabel();
		lblChannelMessage = new JLabel();
		this.add(lblChannel, "5,0");
		this.add(lblChannelMessage, "1,0,2,0");

	}

	@Override
	public void setName(String s) {
		name = s;
	}

	public void setServerCommand(ServerCommandInterface command) {
		this.command = command;
	}
	

	private void sendMessage(String s) {
		if (s.startsWith("\\")){
			// Splitting happens before lowercasing, so command arguments keep their case.
			String[] split = s.split(" ");
			s = s.toLowerCase();
			
			if (s.startsWith("\\join")) {
				// "\join" needs an argument after a space, or split[1] throws
				// ArrayIndexOutOfBoundsException.
				command.chatJoinChannel(split[1], channel);
			}
		}
		else if (!channel.isEmpty()){
			command.chat(channel, s);
		}
	}

	private void displayChatMessage(String sender, String s) {

		// The plain-text copy is kept so its length can set the caret position.
		unformattedText += sender + ": " + s + '\n';

		// user-supplied text must not be interpreted as HTML
		String safeSender = escapeHtml(sender);
		String safeText = escapeHtml(s);

		if (sender.equals(name)) {
			addToOutput("<font color=\"red\"><b>" + safeSender + ":</b> " + safeText + "</font>");
		}
		else {
			addToOutput("<font color=\"blue\"><b>" + safeSender + ":</b> " + safeText + "</font>");
		}
	}

	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// "&" is replaced first so that the entities added afterwards are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void displayServerMessage(String s) {

		unformattedText += s + '\n';
		addToOutput("<font color=\"black\"><i>" + escapeHtml(s) + "</i></font>");
	}

	private void addToOutput(String s) {
		this.text += s + "<br>";
		// The whole HTML document is rebuilt on each message, so the cost grows with the chat
		// history.
		outputArea.setText("<html><font face=\"sans-serif\" size=\"-1\">" + text + "</font></html>");
		outputArea.setCaretPosition(unformattedText.length());
	}
	
	/**
	 * @param nick Der Nickname des Users, welcher den Channel betreten hat
	 */
	public void channelJoined(String channel, String nick) {
		// The user's own nick is not added to the list. Events are also ignored while no name is
		// set.
		if (nick.equals(this.name) || this.name == null) {
			return;
		}
		
		if (!channel.equals(this.channel)) {
			return;
		}
		
		this.list.addElement(nick);
	}
	
	/**
	 * @param nick Der Nickname des Users, welcher den Channel verlassen hat
	 */
	public void channelLeft(String channel, String nick) {
		if (nick.equals(this.name) || this.name == null) {
			return;
		}
		
		if (!channel.equals(this.channel)) {
			return;
		}
		
		this.list.removeElement(nick);
	}
	
	/**
	 * @param nick Der Nickname des Users, welcher den Text verschickt hat.
	 * @param text der verschickte Text
	 */
	public void chatMessage(String channel, String nick, String text) {
		if (!channel.equals(this.channel)) {
			return;
		}
		
		this.msgModule.addChatMsg(nick, text);
		this.displayChatMessage(nick, text);
	}
	
	public void serverMessage(String text) {
		this.msgModule.addServerMsg(text);
		this.displayServerMessage(text);
	}
	
	/**
	 * Parses a comma-separated info string: the channel name, a nick field, a '}'-terminated
	 * players list split on ';', then a channel message. The fixed offsets of 2 and 3 skip
	 * separator characters. If a separator is missing, indexOf gives -1 and substring throws.
	 */
	public void channelInfo(String msg) {
		int brk;
		brk = msg.indexOf(',');
		String channel = msg.substring(0, brk);
		this.channel = channel;
		this.lblChannel.setText(channel);
		msg = msg.substring(brk + 2);
		
		brk = msg.indexOf(',');
		String nicks = msg.substring(0, brk);
		msg = msg.substring(brk + 3);
		
		brk = msg.indexOf('}');
		String players = msg.substring(0, brk);
		
		this.list.clear();
		// Splitting on ';' also trims the spaces around each name.
		for (String s : players.split("\\s*\\;\\s*"))
		{
			this.list.addElement(s);
		}
		
		msg = msg.substring(brk + 3);
		brk = msg.indexOf(',');
		String channelMessage = msg.substring(0, brk);
		this.lblChannelMessage.setText(channelMessage);
		
		msg = msg.substring(brk + 3);
		brk = msg.length() - 1;
		String messages = msg.substring(0, brk);
	}

}
