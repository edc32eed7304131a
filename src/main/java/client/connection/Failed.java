package client.connection;

/**
 * Kinds of failure reported by the server that the callback distinguishes.
 */
public enum Failed {

	// | FAILED | LOGIN
	Join, Create, Introduce, Login
}
