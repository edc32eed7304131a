package server.login;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import server.core.ClientThread;
import server.core.Server;
import server.events.Event;
import server.events.EventType;
import server.events.Listener;
import server.storage.NoStorage;
import server.storage.Storage;

/**
 * Diese Klasse arbeitet komplett faul, das heisst es wird nicht oefter als noetig auf die Storages zugegriffen.
 * Selbst beim Speichern wird bereits vorher geaendert, wenn das Speichern Fehlschlaegt, werden nur die Daten wieder rueckgaengig gemacht.
 */
public class LoginManager {
/* INSTANZ-VARIABLEN */
	private boolean anonymousLoginAllowed = true;
	/**
	 * An empty value matches the empty password sent by login(client), so by default a client
	 * without a password is let in as a guest while anonymous logins are allowed.
	 */
	private String anonymousLoginPassword = "";
	/**
	 * Guest logins are keyed here by nickname only while connected; they are never put into logins
	 * or persisted.
	 */
	private Map<String,Login> anonymousNicknames = new HashMap<String,Login>();
	/**
	 * One client thread per login; a second login for the same account terminates the earlier
	 * thread.
	 */
	private Map<Login,ClientThread> clientThreads = new HashMap<Login,ClientThread>();
	private Map<String,Company> companyNames = new HashMap<String,Company>();
	private List<Listener> listeners = new LinkedList<Listener>();
	private Map<String,Login> logins = new HashMap<String,Login>();
	private Map<String,Login> nicknames = new HashMap<String,Login>();
	private Server server;
	private Storage<List<Login>> storage;

/* KONSTRUKTOREN */
	public LoginManager(Server server) {
		this.server = server;
		this.storage = new NoStorage();
	}
	
	protected LoginManager(Server server, List<Login> logins) {
		this(server);
		for(Login login: logins) {
			this.logins.put(login.getName(), login);
			this.nicknames.put(login.getNickname(), login);
			// Only the first company seen for a given name is indexed, so duplicates by name keep
			// the earlier object.
			if ((login.getCompany() != null) && (login.getCompany().getName() != null) && (!this.companyNames.containsKey(login.getCompany().getName())))
				this.companyNames.put(login.getCompany().getName(), login.getCompany());
		}
	}
	
	public LoginManager(Server server, Storage<List<Login>> storage) {
		// The loaded list is indexed before storage is assigned, so the delegated constructor
		// still sees NoStorage.
		this(server,storage.load());
		this.storage = storage;
	}

/* METHODEN */
	/**
	 * Loggt einen Client mit leerem Passwort ein.
	 * @param client Der Client.
	 * @return Login bei Erfolg, null sonst.
	 */
	public synchronized Login login(ClientThread client) {
		return login(client,"");
	}

	/**
	 * Loggt einen Client mit eingegebenem Passwort ein.
	 * @param client Der Client.
	 * @param suppliedPasswort Das eingegebene Passwort.
	 * @return Login bei Erfolg, null sonst.
	 */
	public synchronized Login login(ClientThread client, String suppliedPasswort) {
		// Any password other than the anonymous one, or any while guests are disabled, is rejected
		// here; named accounts go through the three-argument overload.
		if (this.anonymousLoginAllowed && this.anonymousLoginPassword.equals(suppliedPasswort)) {
			Login anonymous = new Login();
			int count = 0;
			String nickname;
			// Picks the lowest free guest number, e.g. with Gast1 and Gast2 taken the new guest is
			// Gast3; both registered and guest nicknames count as taken.
			do {
				nickname = "Gast" + (++count);
			} while (this.nicknames.containsKey(nickname) || this.anonymousNicknames.containsKey(nickname));
			anonymous.setNickname(nickname);
			anonymous.setType(LoginType.NOT_SPECIFIED);
			return this.login(client,anonymous);
		}
		else
			return null;
	}

	/**
	 * Loggt einen Client normal ein.
	 * @param client Der Client.
	 * @param loginName Der Loginname des Users.
	 * @param loginPassword Das Passwort des Users.
	 * @return Login bei Erfolg, null sonst.
	 */
	public synchronized Login login(ClientThread client, String loginName, String loginPassword) {
		// An unknown name, a wrong password or a banned account all yield null, so the caller
		// cannot tell them apart.
		Login login = this.logins.get(loginName);
		if (
			(login != null) &&
			(login.getPassword().equals(loginPassword)) &&
			(!login.isBanned())
		)
			return this.login(client,login);
		else
			return null;
	}

	/**
	 * Not synchronized itself; it relies on being called only from the synchronized login methods.
	 */
	protected Login login(ClientThread client, Login login) {
		if (login.getType() == LoginType.NOT_SPECIFIED)
			this.anonymousNicknames.put(login.getNickname(),login);
		if (this.clientThreads.containsKey(login))
			this.clientThreads.get(login).terminate();
		this.clientThreads.put(login,client);
		client.setLogin(login);
		// The client leaves the server's list of unauthenticated threads once it holds a login.
		this.server.removeClientThread(client);
		// Listeners run on the calling thread while the manager's lock is held.
		fireEvent(new Event(EventType.LOGIN,login.getNickname()));
		return login;
	}

	public synchronized Login logout(ClientThread client, Login login) {
		if (login.getType() == LoginType.NOT_SPECIFIED)
			this.anonymousNicknames.remove(login.getNickname());
		this.clientThreads.remove(login);
		fireEvent(new Event(EventType.LOGOUT,login.getNickname()));
		return login;
	}
	
	/**
	 * Setzt die Ban-Zeit eines Logins neu.
	 * @param login Der Login, der gebannt oder dessen Bannen widerrufen werden soll.
	 * @param newDurationFromNow Die Dauer von jetzt an.
	 * @return true, wenn erfolgreich.
	 */
	public synchronized boolean changeBan(Login login, long newDurationFromNow) {
		if (login != null) {
			long oldBan = login.getBanDurationLeft();
			login.setBan(newDurationFromNow);
			// The change is applied first and undone only if saving fails; true is returned either
			// way, so true does not mean it was persisted.
			if (this.storage.save())
				fireEvent(new Event(EventType.BAN,login.getNickname(),newDurationFromNow));
			else
				login.setBan(oldBan);
			return true;
		}
		else
			return false;
	}

	/**
	 * Setzt eine neue Company und entfernt den Login von der ueber die Methode getCompany abfragbaren Liste der der Company zugehoerigen Logins.
	 * @param login Zu veraenderne Login.
	 * @param newCompany Zu uebernehmende Company.
	 * @return true, bei Erfolg.
	 */
	public synchronized boolean changeCompany(Login login, Company newCompany) {
		Company oldCompany = (login != null) ? login.getCompany() : null;
		if (
			(login != null) &&
			(newCompany != null) &&
			(!newCompany.equals(oldCompany))
		) {
			login.setCompany(newCompany);
			// The company membership lists are only updated after a successful save, so on failure
			// they still match the restored old company.
			if (this.storage.save()) {
				newCompany.addLogin(login);
				if (oldCompany != null)
					oldCompany.removeLogin(login);
				fireEvent(new Event(EventType.COMPANY,login.getNickname(),newCompany.getNumber()));
			}
			else
				login.setCompany(oldCompany);
			return true;
		}
		else
			return false;
	}
	
	public synchronized boolean changeCompanyName(Company company, String newCompanyName) {
		String oldCompanyName = (company != null) ? company.getName() : null;
		if (
			(company != null) &&
			(newCompanyName != null) &&
			(!newCompanyName.equals(oldCompanyName))
		) {
			company.setName(newCompanyName);
			if (this.storage.save()) {
				// the company is found under its new name only
				this.companyNames.remove(oldCompanyName);
				this.companyNames.put(newCompanyName,company);
				fireEvent(new Event(EventType.COMPANY_NAME,company.getNumber(),newCompanyName));
			}
			else
				company.setName(oldCompanyName);
			// Returns true even when the save failed and the old name was restored.
			return true;
		}
		else
			return false;
	}

	/**
	 * Setzt einen neuen Nickname.
	 * @param login Zu veraenderne Login.
	 * @param newNickname Zu uebernehmender Nickname.
	 * @return true, bei Erfolg.
	 */
	public synchronized boolean changeNickname(Login login, String newNickname) {
		String oldNickname = (login != null) ? login.getNickname() : null;
		if (
			(login != null) &&
			(newNickname != null) &&
			(!newNickname.equals(oldNickname)) &&
			(!this.nicknames.containsKey(newNickname)) &&
			(!this.anonymousNicknames.containsKey(newNickname))
		) {
			login.setNickname(newNickname);
			// Guests are never saved, so their rename only updates the guest index and always
			// fires an event.
			if (
				(login.getType() != LoginType.NOT_SPECIFIED) &&
				(this.storage.save())
			) {
				this.nicknames.remove(oldNickname);
				this.nicknames.put(newNickname,login);
				fireEvent(new Event(EventType.NICKNAME,oldNickname,newNickname));
			}
			else if (login.getType() == LoginType.NOT_SPECIFIED) {
				this.anonymousNicknames.remove(oldNickname);
				this.anonymousNicknames.put(newNickname,login);
				fireEvent(new Event(EventType.NICKNAME,oldNickname,newNickname));
			}
			else
				login.setNickname(oldNickname);
			return true;
		}
		else
			return false;
	}

	/**
	 * Setzt ein neues Passwort.
	 * @param login Zu veraenderne Login.
	 * @param newPassword Zu uebernehmendes Passwort.
	 * @return true, bei Erfolg.
	 */
	public synchronized boolean changePassword(Login login, String newPassword) {
		String oldPassword = (login != null) ? login.getPassword() : null;
		if (
			(login != null) &&
			(newPassword != null) &&
			(!newPassword.isEmpty()) &&
			(!newPassword.equals(oldPassword))
		) {
			login.setPassword(newPassword);
			// Returns true even when the save failed and the old password was restored.
			if (!this.storage.save())
				login.setPassword(oldPassword);
			return true;
		}
		else
			return false;
	}

	public synchronized void addListener(Listener listener) {
		this.listeners.add(listener);
	}

	public synchronized void removeListener(Listener listener) {
		this.listeners.remove(listener);
	}

	protected void fireEvent(Event event) {
		for(Listener listener: this.listeners)
			listener.notify(event);
	}

	public synchronized boolean isAnonymousLoginAllowed() {
		return anonymousLoginAllowed;
	}

	public synchronized void setAnonymousLoginAllowed(boolean anonymousLoginAllowed) {
		this.anonymousLoginAllowed = anonymousLoginAllowed;
	}

	public synchronized String getAnonymousLoginPassword() {
		return anonymousLoginPassword;
	}

	public synchronized void setAnonymousLoginPassword(String anonymousLoginPassword) {
		this.anonymousLoginPassword = anonymousLoginPassword;
	}

	public synchronized List<ClientThread> getClients() {
		// A copy, so callers can iterate without holding the lock.
		return new LinkedList<ClientThread>(this.clientThreads.values());
	}

	public synchronized Company getCompanyForName(String name) {
		return this.companyNames.get(name);
	}
	
	public synchronized ClientThread getClient(Login login) {
		return this.clientThreads.get(login);
	}

	public synchronized Login getLoginForNickname(String nickname) {
		Login login = this.nicknames.get(nickname);
		// Registered nicknames take precedence over guest ones.
		return (login != null) ? login : this.anonymousNicknames.get(nickname);
	}
}
