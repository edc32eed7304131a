/*
 * Reads a student list, one semicolon-separated record per line, and turns each record into a
 * Login of the given type, printing each new name; it returns null if reading fails.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import server.login.Login;
import server.login.LoginType;

public class WriteStudentLogins {
	public static List<Login> createLogins(final File file, final LoginType type) {
		// The file is decoded as ISO-8859-3, whatever the platform default charset is, and closed
		// however the reading ends.
		try (BufferedReader input =  new BufferedReader(new InputStreamReader(new FileInputStream(file),"ISO-8859-3"))) {
			final List<Login>  result = new LinkedList<Login>();
			
			String line;
			while((line = input.readLine()) != null) {
				final String[] params = line.split(";");
				final Login login = new Login();
				// Fields 0 and 1 hold the last and first name, each with one enclosing character
				// stripped from both ends, and field 2 is the password as is, so each line needs
				// at least three fields.
				login.setFirstName(params[1].substring(1, params[1].length() - 1));
				login.setLastName(params[0].substring(1, params[0].length() - 1));
				login.setName(login.getFirstName() + " " + login.getLastName());
				login.setNickname(login.getFirstName() + " " + login.getLastName());
				login.setPassword(params[2]);
				login.setType(type);
				result.add(login);
				System.out.println(login.getName());
			}

			return result;
		} catch(final IOException ex) {
			Logger.getLogger(WriteStudentLogins.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Reached only after a logged IOException; WriteLogins exits on this null.
		return null;
	}
}
