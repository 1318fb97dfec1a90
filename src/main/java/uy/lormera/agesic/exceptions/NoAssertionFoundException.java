/*
 * Checked exception with no message, cause or extra fields.
 */
package uy.lormera.agesic.exceptions;

public class NoAssertionFoundException extends Exception {

	private static final long serialVersionUID = -5368377819332253830L;

	public NoAssertionFoundException() {
		super();
	}

	
}
