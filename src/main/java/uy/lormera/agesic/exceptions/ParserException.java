/*
 * Checked exception whose sole payload is the supplied message text.
 */
package uy.lormera.agesic.exceptions;

public class ParserException extends Exception {

	private static final long serialVersionUID = 3330612004909582974L;

	public ParserException(String message) {
        super(message);
    }
}
