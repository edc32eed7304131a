package server.login;

import java.util.LinkedList;
import java.util.List;

/**
 * A company (team) with its number, its name and the logins that belong to it.
 */
public class Company {
/* INSTANZ-VARIABLEN */
	private int number;
	private String name;
	/**
	 * LoginManager.changeCompany keeps this list in step, and only after a successful save.
	 * removeLogin drops one occurrence and ignores a login that is absent.
	 */
	private List<Login> logins = new LinkedList<Login>();

/* KONSTRUKTOREN */
	public Company(int number, String name) {
		this.number = number;
		this.name = name;
	}

/* METHODEN */
	public int getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addLogin(Login login) {
		logins.add(login);
	}

	public void removeLogin(Login login) {
		logins.remove(login);
	}
}
