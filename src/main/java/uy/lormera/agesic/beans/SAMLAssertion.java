package uy.lormera.agesic.beans;

import java.util.Date;

import org.opensaml.saml1.core.Assertion;
import org.opensaml.xml.util.XMLHelper;
import org.w3c.dom.Element;

/**
 * Bean that contains information about the processed assertion and it's creation.
 * Useful for specific processes and validations concerning a SAMLAssertion
 */
public class SAMLAssertion {
	private Date assertionDateTime;
	
	private Assertion assertion;
	
	/**
	 * @return Returns the assertion.
	 */
	public Assertion getAssertion() {
		return assertion;
	}
	/**
	 * @param assertion The assertion to set.
	 */
	public void setAssertion(Assertion assertion) {
		this.assertion = assertion;
		// The timestamp records when the assertion was set here, not its SAML issue time, so
		// isExpired measures age in this bean.
		this.assertionDateTime = new Date();
	}
	/**
	 * @return true is the assertion is expired
	 * @param minutes is the number of minutes after which the assertion counts as expired
	 */
	public boolean isExpired(int minutes) {
		// Integer division truncates to whole minutes, so 119 seconds gives 1. Throws
		// NullPointerException if setAssertion was never called.
		long diffMinutes = (new Date().getTime() - assertionDateTime.getTime()) / (60 * 1000);
		// With minutes zero or negative, any set assertion counts as expired at once.
		if (diffMinutes >= minutes) {
			System.out.println("---------------------------- START TOKEN EXPIRED --------------------------");
			System.out.println("assertionDateTime.getTime():" + assertionDateTime.getTime());
			System.out.println("(new Date()).getTime():" + (new Date()).getTime());
			System.out.println("diffMinutes: " + diffMinutes);
			System.out.println("minutes: " + minutes);
			System.out.println("---------------------------- END TOKEN EXPIRED --------------------------");
			return true;
		} else
			return false;
	}
	/**
	 * @return Returns the dOM.
	 */
	public Element getDOM() {
		// Fails with NullPointerException before an assertion is set.
		return assertion.getDOM();
	}
	/**
	 * @return This assertion as XML 
	 */	
	@Override
	public String toString() {
		return XMLHelper.prettyPrintXML(assertion.getDOM());
	}
}
