package server;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import server.login.Company;
import server.login.Login;
import server.login.LoginType;
import server.storage.CompressedXMLFileStorage;

/**
 * Adds the logins of a student list to a login file:
 * {@code WriteLogins CSV LOGINTYPE LOGINFILE [COMPANYNUMBER COMPANYNAME]}. The file is created when
 * it does not exist. With a company the new logins belong to it; a company of that number already
 * in the file is the one used.
 */
public class WriteLogins {
	public static void main(String[] args) {
		if (args.length != 3 && args.length != 5) {
			System.err.println("Usage: WriteLogins CSV LOGINTYPE LOGINFILE [COMPANYNUMBER COMPANYNAME]");
			System.exit(1);
		}
		List<Login> created = WriteStudentLogins.createLogins(new File(args[0]), LoginType.valueOf(args[1]));
		if (created == null)
			System.exit(1);
		CompressedXMLFileStorage<List<Login>> storage = new CompressedXMLFileStorage<List<Login>>(args[2]);
		List<Login> logins = storage.getFile().exists() ? storage.load() : new LinkedList<Login>();
		if (args.length == 5) {
			Company company = new Company(Integer.parseInt(args[3]), args[4]);
			for (Login login: logins)
				if (login.getCompany() != null && login.getCompany().getNumber() == company.getNumber())
					company = login.getCompany();
			for (Login login: created) {
				login.setCompany(company);
				company.addLogin(login);
			}
		}
		logins.addAll(created);
		if (!storage.save(logins))
			System.exit(1);
		System.out.println(created.size() + " logins added, " + logins.size() + " in " + storage.getFile() + ".");
	}
}
