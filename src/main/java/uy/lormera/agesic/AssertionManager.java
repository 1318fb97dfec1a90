package uy.lormera.agesic;

import java.io.IOException;
import java.security.GeneralSecurityException;

import uy.lormera.agesic.beans.ClientCredential;
import uy.lormera.agesic.beans.SAMLAssertion;
import uy.lormera.agesic.beans.StoreBean;
import uy.lormera.agesic.exceptions.MarshalException;
import uy.lormera.agesic.exceptions.NoAssertionFoundException;
import uy.lormera.agesic.exceptions.ParserException;
import uy.lormera.agesic.exceptions.UnmarshalException;

/**
 * Implementations turn library errors into this package's exceptions. A signed assertion reaches
 * other code only through getDOM(), so callers serialize that DOM, as the test does, rather than
 * the assertion object.
 */
public interface AssertionManager {

	/** Loads the key and certificate under the store's alias, from the store file or its HSM slot. */
	ClientCredential getCredential(StoreBean store) throws GeneralSecurityException, IOException;

	/** Reads the first SAML 1.1 assertion in an XML document, alone or inside an envelope. */
	SAMLAssertion getAssertion(String xml) throws ParserException, UnmarshalException, NoAssertionFoundException;

	/** Signs the assertion with the credential; the signed XML is then assertion.getDOM(). */
	void signAssertion(SAMLAssertion assertion, ClientCredential credential) throws MarshalException;
}
