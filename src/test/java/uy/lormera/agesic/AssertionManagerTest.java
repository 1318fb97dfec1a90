/*
 * Runs the manager from PGEFactory end to end: it signs with a key from a PKCS#12 file and with
 * the same key imported into a SoftHSM token, then re-reads the signed XML and validates its
 * signature. A separate test maps three kinds of unreadable input to three exceptions. The HSM
 * test depends on softhsm2-util, keytool and the SoftHSM library at a fixed path.
 */
package uy.lormera.agesic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.opensaml.xml.signature.SignatureValidator;
import org.opensaml.xml.util.XMLHelper;

import uy.lormera.agesic.beans.ClientCredential;
import uy.lormera.agesic.beans.SAMLAssertion;
import uy.lormera.agesic.beans.StoreBean;
import uy.lormera.agesic.exceptions.NoAssertionFoundException;
import uy.lormera.agesic.exceptions.ParserException;
import uy.lormera.agesic.exceptions.UnmarshalException;

public class AssertionManagerTest {

	/**
	 * Opening tag only; callers append the body and closing tag, so the same start serves a bare
	 * assertion or an enveloped one.
	 */
	static final String ASSERTION = "<saml:Assertion xmlns:saml='urn:oasis:names:tc:SAML:1.0:assertion' AssertionID='_1' Issuer='issuer'>";

	AssertionManager manager = PGEFactory.getAssertionManager();

	static StoreBean store(String path, String pwd, String slot) {
		StoreBean store = new StoreBean();
		store.setAlias("client");
		store.setStoreFilePath(path);
		store.setStorePwd(pwd);
		store.setHsmSlot(slot);
		return store;
	}

	void signAndCheck(ClientCredential credential) throws Exception {
		SAMLAssertion assertion = manager.getAssertion("<Envelope>" + ASSERTION + "</saml:Assertion></Envelope>");
		manager.signAssertion(assertion, credential);
		// Serializing the signed DOM and parsing it again checks that the signature survives a
		// round trip; validation uses the credential's certificate.
		SAMLAssertion signed = manager.getAssertion(XMLHelper.nodeToString(assertion.getDOM()));
		assertEquals("issuer", signed.getAssertion().getIssuer());
		new SignatureValidator(credential.getCredential()).validate(signed.getAssertion().getSignature());
		assertTrue(signed.isExpired(0));
		assertFalse(signed.isExpired(1));
	}

	/**
	 * Output is read fully before waitFor so a full pipe cannot stall the child; a non-zero exit
	 * fails the test, with the output as the message.
	 */
	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(process.getInputStream().readAllBytes());
		assertEquals(out, 0, process.waitFor());
		return out;
	}

	@Test
	public void signsWithStoreFileKey() throws Exception {
		signAndCheck(manager.getCredential(store("src/test/resources/client.p12", "secret", null)));
	}

	@Test
	public void signsWithHsmKey() throws Exception {
		// --free takes the first free slot; the regex keeps the digits after "slot ", so output
		// ending "...to slot 42" yields "42".
		String slot = run("softhsm2-util", "--init-token", "--free", "--label", "test", "--pin", "1234", "--so-pin", "1234").replaceAll("(?s).*slot (\\d+).*", "$1");
		String library = "/usr/lib/softhsm/libsofthsm2.so";
		// The same configuration string getCredential builds lets keytool write the "client" entry
		// into that slot.
		run("keytool", "-importkeystore", "-srckeystore", "src/test/resources/client.p12", "-srcstorepass", "secret", "-destkeystore", "NONE", "-deststoretype", "PKCS11", "-deststorepass", "1234", "-providerclass", "sun.security.pkcs11.SunPKCS11", "-providerarg", "--name=HSM\nlibrary=" + library + "\nslot=" + slot);
		// The wrong PIN fails at login; the next call then re-registers the provider and succeeds.
		assertThrows(IOException.class, () -> manager.getCredential(store(library, "4321", slot)));
		signAndCheck(manager.getCredential(store(library, "1234", slot)));
	}

	@Test
	public void rejectsWhatCannotBeRead() {
		// An unclosed tag fails parsing, a well-formed document without an assertion finds
		// nothing, and an empty signature fails unmarshalling.
		assertThrows(ParserException.class, () -> manager.getAssertion("<a>"));
		assertThrows(NoAssertionFoundException.class, () -> manager.getAssertion("<a/>"));
		assertThrows(UnmarshalException.class, () -> manager.getAssertion(ASSERTION + "<ds:Signature xmlns:ds='http://www.w3.org/2000/09/xmldsig#'/></saml:Assertion>"));
	}
}
