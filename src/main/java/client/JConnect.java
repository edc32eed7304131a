/*
 * Modal dialog that collects server, port, name and password for a connection. Both buttons share
 * one listener, which sets dialogResult and hides the dialog. Hiding it ends the modal wait, after
 * which a caller can read getDialogResult and the text getters.
 */
package client;

import info.clearthought.layout.TableLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Ein Dialog, in dem man verschiedenste Informationen angeben kann, um eine Verbindung zum Server
 * herzustellen.
 */
public class JConnect extends JDialog {

	/**
	 * The default 2 means that closing the dialog without either button reads as cancel.
	 */
	private int dialogResult = 2;
	private JTextField server, port, name;
	private JPasswordField password;
	/**
	 *Reagiert auf einen Klick auf Abbrechen oder Verbinden.
	 */
	private ActionListener acl = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent ae) {

			if (ae.getActionCommand().equals("cancel")) {
				dialogResult = 2;
			}
			else if (ae.getActionCommand().equals("connect")) {
				dialogResult = 0;
			}
			// Hiding rather than disposing keeps the fields, so the getters still return what was
			// typed.
			setVisible(false);
		}
	};

	/**
	 * Erzeugt einen neuen Verbindungsdialog
	 */
	public JConnect(Frame parent, String title) {

		// The third argument true makes the dialog modal.
		super(parent, title, true);
		this.setSize(430, 190);
		// This centres the 430x190 dialog over its parent. Example: a parent at x 100 with width
		// 1030 gives x = 100 + 600/2 = 400.
		this.setLocation(parent.getX() + (parent.getWidth() - 430) / 2, parent.getY()
				+ (parent.getHeight() - 190) / 2);
		this.initComponents();
	}

	/**
	 * Erzeugt alle Komponenten der Oberflaeche und zeigt / ordnet diese an
	 */
	private void initComponents() {

		int space = 16;
		// The odd columns and rows hold components and the even ones are 16-pixel gaps; column 3
		// is FILL, so it takes the extra width.
		double[][] size = {
				{ space, TableLayout.PREFERRED, space, TableLayout.FILL, space, TableLayout.PREFERRED, space,
						TableLayout.PREFERRED, space, TableLayout.PREFERRED, space },
				{ space, TableLayout.PREFERRED, space, TableLayout.PREFERRED, space, TableLayout.PREFERRED, space,
						TableLayout.PREFERRED, space } };

		JPanel panel = new JPanel(new TableLayout(size));
		this.add(panel);

		server = new JTextField("127.0.0.1");
		port = new JTextField("25052");
		name = new JTextField("");
		password = new JPasswordField("");

		JLabel labelServer = new JLabel("Server:");
		JLabel labelPort = new JLabel("Port:");
		JLabel labelName = new JLabel("Name:");
		JLabel labelPassword = new JLabel("Passwort:");

		panel.add(labelServer, "1,1");
		panel.add(labelPort, "7,1");
		panel.add(labelName, "1,3");
		panel.add(labelPassword, "1,5");

		// A constraint "3,1,5,1" spans columns 3 to 5 in row 1, so the server field reaches up to
		// the Port label.
		panel.add(server, "3,1,5,1");
		panel.add(port, "9,1");
		panel.add(name, "3,3,9,3");
		panel.add(password, "3,5,9,5");

		JButton btnCmdConnect = new JButton("Verbinden");
		btnCmdConnect.setActionCommand("connect");
		btnCmdConnect.addActionListener(acl);

		JButton btnCmdCancel = new JButton("Abbrechen");
		btnCmdCancel.setActionCommand("cancel");
		btnCmdCancel.addActionListener(acl);

		panel.add(btnCmdCancel, "5,7,7,7");
		panel.add(btnCmdConnect, "9,7");
	}

	/**
	 * 
	 * @return 0, falls connect, 2 bei cancel
	 */
	public int getDialogResult() {
		return dialogResult;
	}

	// Getters

	public String getServer() {
		return server.getText();
	}

	@Override
	public String getName() {
		return name.getText();
	}

	public String getPort() {
		return port.getText();
	}

	public String getPassword() {
		// The password field's char array is turned into a String.
		return new String(password.getPassword());
	}
}
