/*
 * Empty marker type passed with a property name to Properties.defineProperty.
 */
package server.property;

public interface Parser {
}
