/*
 * Checked exception holding just the message supplied to its single constructor.
 */
package uy.lormera.agesic.exceptions;

public class UnmarshalException extends Exception {

	private static final long serialVersionUID = -6168258218183214478L;
	
	public UnmarshalException(String message) {
        super(message);
    }
}
