package client;

import info.clearthought.layout.TableLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal login dialog. The caller shows it, and once it closes, reads getDialogResult() and the
 * field getters.
 */
public class JConnect extends JDialog {
    
	/**
	 * Starts as CANCEL_OPTION, so closing the window without pressing a button counts as a cancel.
	 */
	private int dialogResult = JOptionPane.CANCEL_OPTION;
    private JTextField server, port;
    private JTextField name;
    private JPasswordField password;
    
    public JConnect(java.awt.Frame parent, String title) {
        super(parent, title, true);
        final int width = 430;
        final int height = 190;
        setSize(width, height);
        // Centres the dialog over the parent. The parent must be non-null because its bounds are
        // read here.
        setLocation(parent.getX() + (parent.getWidth() - width) / 2, parent.getY() + (parent.getHeight() - height) / 2);
        initComponents();
    }
    

    
    private void initComponents(){
        final int space = 16;
        // TableLayout sizes: -1 fills the remaining space, -2 uses the preferred size
        double[][] size =
                {{space, -2, space, -1, space, -2, space, -2, space, -2, space},
            {space, -2, space, -2, space, -2, space, -2, space}};

        JPanel mainPanel = new JPanel(new TableLayout(size));
        add(mainPanel);

        server = new JTextField("127.0.0.1");
        port = new JTextField("25052");
        name = new JTextField("player");
        password = new JPasswordField("changeme");

        JLabel lblServer = new JLabel("Server:");
        JLabel lblPort = new JLabel("Port:");
        JLabel lblName = new JLabel("Name:");
        JLabel lblPassword = new JLabel("Passwort:");

        mainPanel.add(lblServer, "1,1");
        mainPanel.add(lblPort, "7,1");
        mainPanel.add(lblName, "1,3");
        mainPanel.add(lblPassword, "1,5");
        mainPanel.add(server, "3,1,5,1");
        mainPanel.add(port, "9,1");
        mainPanel.add(name, "3,3,9,3");
        mainPanel.add(password, "3,5,9,5");

        JButton btnConnect = new JButton("Verbinden");
        btnConnect.setActionCommand("connect");
        btnConnect.addActionListener(acl);
        JButton btnCancel = new JButton("Abbrechen");
        btnCancel.setActionCommand("cancel");
        btnCancel.addActionListener(acl);

        mainPanel.add(btnCancel, "5,7,7,7");
        mainPanel.add(btnConnect, "9,7");
    }
    
    public int getDialogResult(){
        return dialogResult;
    }
    
    public String getServer() {
        return server.getText();
    }
    
    @Override
    public String getName() {
        return name.getText();
    }
    
     /**
      * Returned as raw text. The caller does any conversion to a number.
      */
     public String getPort() {
        return port.getText();
    }
     
     public String getPassword() {
         // Copies the char array into a String, so the password stays in memory as an immutable
         // string.
         return new String(password.getPassword());
     }
    
   private ActionListener acl = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Any other action command leaves the result unchanged, but the dialog is still
            // hidden.
            if (e.getActionCommand().equals("cancel")) {
                dialogResult = JOptionPane.CANCEL_OPTION;
            } else if (e.getActionCommand().equals("connect")) {
                dialogResult = JOptionPane.OK_OPTION;
            }   
            // Hiding the modal dialog lets the blocked setVisible(true) call in the caller return.
            setVisible(false);
        }
    };
}
