/*
 * Checked exception that carries only the message given at construction.
 */
package uy.lormera.agesic.exceptions;

public class MarshalException extends Exception {

	private static final long serialVersionUID = 7411714122638796945L;
	
	public MarshalException(String msg) {
		super(msg);
	}

}
