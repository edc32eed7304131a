package server;

/**
 * This class declares no members.
 */
public class WriteLogins {
}
