package client.connection;

/**
 * Kinds of success reported by the server that the callback distinguishes.
 */
public enum Success {

	// | SUCCESS | LOGIN
	Join, Create, Login, StartGame

}
