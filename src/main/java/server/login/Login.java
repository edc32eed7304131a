package server.login;

/**
 * An account: the name it logs in with, the nickname others see, its password, type, company and
 * ban. Guests get a Login with a nickname and type only.
 */
public class Login {
/* INSTANZ-VARIABLEN */
	private String name;
	private String nickname;
	private String password;
	private String firstName;
	private String lastName;
	private LoginType type;
	private Company company;
	/**
	 * Zeitpunkt in Millisekunden, bis zu dem der Login gebannt ist.
	 */
	private long bannedUntil;

/* METHODEN */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public LoginType getType() {
		return type;
	}

	public void setType(LoginType type) {
		this.type = type;
	}

	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	/**
	 * Bannt den Login fuer die gegebene Dauer ab jetzt; 0 oder weniger hebt den Bann auf.
	 */
	public void setBan(long durationFromNow) {
		// This stores an absolute end time: a 60000 ms ban set at time T ends at T + 60000. A
		// duration near Long.MAX_VALUE overflows to a negative end time, which counts as not
		// banned.
		this.bannedUntil = (durationFromNow > 0) ? System.currentTimeMillis() + durationFromNow : 0;
	}

	/**
	 * @return Die verbleibende Dauer des Banns, 0 wenn nicht gebannt.
	 */
	public long getBanDurationLeft() {
		// After expiry, or with bannedUntil 0, this stays at 0 and never goes negative.
		return Math.max(0, this.bannedUntil - System.currentTimeMillis());
	}

	public boolean isBanned() {
		return getBanDurationLeft() > 0;
	}

	/**
	 * equals and hashCode are not overridden, so LoginManager's maps keyed by Login match by
	 * object identity.
	 */
	@Override
	public String toString() {
		return nickname;
	}
}
