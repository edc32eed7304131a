/*
 * Offers defineProperty, which takes a property name and a Parser.
 */
package server.property;

public class Properties {
	public void defineProperty(String name, Parser parser) {
	}
}
