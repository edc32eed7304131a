/*
 * Storage that keeps nothing: load returns null and every save reports success.
 */
package server.storage;

public class NoStorage implements Storage {
	public Object load() {
		return null;
	}

	public boolean save() {
		return true;
	}

	public boolean save(Object data) {
		return true;
	}
}
