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

public class JChatComponent extends JPanel {

    private JTextField txtInput; // Eingabefeld
    private JEditorPane outputArea; // Anzeigebereich
    private JScrollPane chatScrollPane; // scrollen
    private DefaultListModel list;
    private JButton cmdUpdate;
    private ServerCommandInterface command;
    private String channel = "", text = "", unformattedText = "";
    private MsgModule msgModule = new MsgModule();
    private String name; // Chatname    
    // Wo befindet sich der Chat Channel
    private JLabel lblChannel, lblChannelMessage;

    public JChatComponent() {
        initComponents();
    }

    private void initComponents() {
        int space = 16;

        // setzt das Layout
        double[][] size = {
            {space, TableLayout.PREFERRED, space, TableLayout.FILL, space, TableLayout.PREFERRED, space}, // Spaltenangaben
            // als Abstand und absolute und relative Groessen
            {space, TableLayout.FILL, space, TableLayout.PREFERRED, space} // Zeilenangaben
        };
        setLayout(new TableLayout(size));


        outputArea = new JEditorPane("text/html", // als HTML
                "In diesem Fenster werden alle Servernachrichten "
                + "angezeigt.");
        chatScrollPane = new JScrollPane(outputArea); // Rollen ermoeglichen
        add(chatScrollPane, "1,1,3,1");

        outputArea.setEditable(false); // JEditorPane soll nicht editiert werden

        add(new JLabel("Text: "), "1,3");

        // Initial text is a usage hint and is not cleared on focus; pressing Enter sends it as
        // typed.
        txtInput = new JTextField("\\p name msg verschickt eine [private] Nachricht.", 55);
        txtInput.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // wird gefeuert wenn Enter gedrueckt wird
                sendMessage(txtInput.getText().trim());
                txtInput.setText("");
            }
        });
        add(txtInput, "3,3");

        // Clients im Channel
        list = new DefaultListModel();
        JList listBox = new JList(list);
        add(listBox, "5,1");

        // Update Button
        cmdUpdate = new JButton("Aktualisieren");
        // The update button has no action attached.
        cmdUpdate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
            }
        });
        add(cmdUpdate, "5,3");


        lblChannel = new JLabel();
        lblChannelMessage = new JLabel();
        add(lblChannel, "5,0");
        add(lblChannelMessage, "1,0,2,0");

    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Befehlsklasse setzen.
     * 
     * @param command 
     */
    public void setServerCommand(ServerCommandInterface command) {
        this.command = command;
    }

    /**
     * Ermittelt aus dem Text den erstrebten Befehl.
     * 
     * @param messageText
     */
    private void sendMessage(String messageText) {
        // Commands start with a backslash. The split is made before lowercasing, so arguments keep
        // their case while the command match ignores it. Only \join is handled; any other command
        // is dropped without notice.
        if (messageText.startsWith("\\")) {
            String[] split = messageText.split(" ");
            messageText = messageText.toLowerCase();

            // The channel being left is passed along with the target channel. Until channel info
            // arrives it is the empty string.
            if (messageText.startsWith("\\join") && split.length > 1) {
                command.chatJoinChannel(split[1], channel);
            }

        } else if (!channel.isEmpty()) {
            command.chat(channel, messageText);
        }
    }

    /**
     * Zeigt die Nachricht des Clients an.
     * 
     * @param from
     * @param msg 
     */
    private void displayChatMessage(String from, String msg) {
        unformattedText += from + ": " + msg + '\n';
        // Own messages are drawn red and others blue; when no name is set, every message counts as
        // someone else's.
        if (from.equals(name)) {
            // eigener Text
            addToOutput("<font color=\"red\"><b>" + escapeHtml(from) + ":</b> " + escapeHtml(msg) + "</font>");
        } else {
            addToOutput("<font color=\"blue\"><b>" + escapeHtml(from) + ":</b> " + escapeHtml(msg) + "</font>");
        }
    }

    /**
     * Maskiert HTML-Sonderzeichen in Chat-Text.
     * 
     * @param s
     * @return 
     */
    private static String escapeHtml(String s) {
        // '&' must be replaced first, otherwise the '&' in the entities added afterwards would be
        // escaped again. String.valueOf turns null into "null" rather than throwing.
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Zeigt Servernachrichten.
     * 
     * @param msg 
     */
    private void displayServerMessage(String msg) {
        unformattedText += msg + '\n';
        addToOutput("<font color=\"black\"><i>" + escapeHtml(msg) + "</i></font>");
    }

    /**
     * Nachricht auf den Bildschirm.
     * 
     * @param msg 
     */
    private void addToOutput(String msg) {
        final String pre = "<html><font face=\"sans-serif\" size=\"-1\">";
        final String post = "</font></html>";

        // The full HTML is rebuilt and reset on every message, so the cost grows with the history
        // length.
        text += msg + "<br>";
        outputArea.setText(pre + text + post);
        // The caret goes to the end of the shown document, which keeps the view scrolled to the
        // newest line; HTML joins runs of spaces, so the plain text can be longer.
        outputArea.setCaretPosition(outputArea.getDocument().getLength());
    }

    /**
     * Fuege einen eingeloggten Client verfuegbar.
     * 
     * @param channel
     * @param who 
     */
    public void channelJoined(String channel, String who) {
        // Throws on a null who. With no name set, every join is ignored.
        if (who.equals(name) || name == null) {
            // Ich brauche nicht mehr angezeigt werden. 
            return;
        }
        if (!channel.equals(this.channel)) {
            // Hat nichts mit mir zu tun.
            return;
        }
        list.addElement(who);
    }

    /**
     * Entfernt Aktionen beim Wegmelden von dem Chat.
     * 
     * @param channel
     * @param who 
     */
    public void channelLeft(String channel, String who) {
        // Same filtering as channelJoined; only the first matching entry is removed.
        if (who.equals(name) || name == null) {
            // Ich brauche nicht mehr angezeigt werden.            
            return;
        }
        if (!channel.equals(this.channel)) {
            // Hat nichts mit mir zu tun.
            return;
        }
        list.removeElement(who);
    }

    public void chatMessage(String channel, String from, String message) {
        // Messages for other channels are neither stored nor shown.
        if (!channel.equals(this.channel)) {
            // Hat nichts mit mir zu tun.
            return;
        }
        msgModule.addChatMsg(from, message);
        displayChatMessage(from, message);
    }

    public void serverMessage(String message) {
        msgModule.addServerMsg(message);
        displayServerMessage(message);
    }

    /**
     * Parses a fixed layout: channel, a comma and one space, an ignored field, a comma and two
     * characters, clients up to '}' separated by ';', then three characters, a message up to the
     * next comma, and three more characters. A missing ',' or '}' makes indexOf return -1 and
     * substring throw.
     */
    public void channelInfo(String s) {
        int pos;

        pos = s.indexOf(',');
        // Every later channel filter and plain chat send depends on this value; until channel info
        // arrives it stays empty and plain text is not sent.
        channel = s.substring(0, pos);
        lblChannel.setText(channel);

        s = s.substring(pos + 2);

        pos = s.indexOf(',');
        String temp = s.substring(0, pos);

        s = s.substring(pos + 3);

        pos = s.indexOf('}');
        String clientList = s.substring(0, pos);

        // Replaces the whole member list instead of merging, so stale names from an earlier
        // channel are dropped.
        list.clear();

        // Splits on ';' and drops surrounding whitespace and each member's ", ROLE", so
        // "a, GUEST ; b, ADMIN" gives the nicknames a and b, as channelJoined and channelLeft
        // add and remove them. An empty client part still adds one empty entry.
        String clients[] = clientList.split("\\s*\\;\\s*");
        for (String client : clients) {
            list.addElement(client.replaceFirst(",[^,]*$", ""));
        }

        s = s.substring(pos + 3);

        pos = s.indexOf(',');
        String mess = s.substring(0, pos);

        lblChannelMessage.setText(mess);

        s = s.substring(pos + 3);
        pos = s.length();
        String end = s.substring(0, pos - 1);
    }
}
