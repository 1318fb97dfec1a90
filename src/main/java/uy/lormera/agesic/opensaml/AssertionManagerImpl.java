/*
 * Implements AssertionManager on OpenSAML 2, where a static block fills the library's global
 * Configuration, which every method then reads for its parser pool, unmarshallers, builders and
 * marshallers. getCredential opens a keystore file or a PKCS#11 slot and wraps the alias's key and
 * certificate in a ClientCredential. getAssertion parses XML and unmarshals the first SAML 1
 * assertion it finds. signAssertion attaches a signature to that assertion, marshals it to DOM and
 * then computes the signature over that DOM.
 */
package uy.lormera.agesic.opensaml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;

import org.opensaml.DefaultBootstrap;
import org.opensaml.common.xml.SAMLConstants;
import org.opensaml.saml1.core.Assertion;
import org.opensaml.xml.Configuration;
import org.opensaml.xml.ConfigurationException;
import org.opensaml.xml.XMLObjectBuilder;
import org.opensaml.xml.io.MarshallingException;
import org.opensaml.xml.io.UnmarshallingException;
import org.opensaml.xml.parse.XMLParserException;
import org.opensaml.xml.security.SecurityHelper;
import org.opensaml.xml.signature.Signature;
import org.opensaml.xml.signature.SignatureException;
import org.opensaml.xml.signature.Signer;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import uy.lormera.agesic.AssertionManager;
import uy.lormera.agesic.beans.ClientCredential;
import uy.lormera.agesic.beans.SAMLAssertion;
import uy.lormera.agesic.beans.StoreBean;
import uy.lormera.agesic.exceptions.MarshalException;
import uy.lormera.agesic.exceptions.NoAssertionFoundException;
import uy.lormera.agesic.exceptions.ParserException;
import uy.lormera.agesic.exceptions.UnmarshalException;

/**
 * AssertionManager on OpenSAML 2, which it bootstraps once.
 */
public class AssertionManagerImpl implements AssertionManager {

	static {
		// Bootstrap registers the builders, marshallers, unmarshallers and parser pool in
		// Configuration; a failure surfaces as ExceptionInInitializerError when the class first
		// loads.
		try {
			DefaultBootstrap.bootstrap();
		} catch (ConfigurationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public ClientCredential getCredential(StoreBean store) throws GeneralSecurityException, IOException {
		// One password both unlocks the store and recovers the private key entry.
		char[] pwd = store.getStorePwd().toCharArray();
		KeyStore ks;
		if (store.getHsmSlot() == null) {
			ks = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream in = new FileInputStream(store.getStoreFilePath())) {
				ks.load(in, pwd);
			}
		} else {
			// With an HSM slot, storeFilePath names the HSM's PKCS#11 library.
			Provider p = Security.getProvider("SunPKCS11").configure("--name=HSM\nlibrary=" + store.getStoreFilePath() + "\nslot=" + store.getHsmSlot());
			// Security.addProvider skips a name that is already installed, so the old provider is
			// removed first and each call registers the newly configured one.
			Security.removeProvider(p.getName());
			Security.addProvider(p);
			ks = KeyStore.getInstance("PKCS11", p);
			// A PKCS#11 store has no stream to read; the password logs into the token as its PIN,
			// and a wrong PIN makes load throw IOException.
			ks.load(null, pwd);
		}
		PrivateKey key = (PrivateKey) ks.getKey(store.getAlias(), pwd);
		X509Certificate cert = (X509Certificate) ks.getCertificate(store.getAlias());
		ClientCredential credential = new ClientCredential();
		// The key and certificate are paired into the OpenSAML credential that signAssertion later
		// signs with.
		credential.setCredential(SecurityHelper.getSimpleCredential(cert, key));
		return credential;
	}

	@Override
	public SAMLAssertion getAssertion(String xml) throws ParserException, UnmarshalException, NoAssertionFoundException {
		NodeList found;
		try {
			// The search matches by namespace and local name over the whole document, so the
			// prefix is irrelevant and an assertion nested in any envelope is found.
			found = Configuration.getParserPool().parse(new StringReader(xml)).getElementsByTagNameNS(SAMLConstants.SAML1_NS, "Assertion");
		} catch (XMLParserException e) {
			throw new ParserException(e.getMessage());
		}
		if (found.getLength() == 0) {
			throw new NoAssertionFoundException();
		}
		// Matches come in document order, so only the first assertion is read and any later ones
		// are ignored.
		Element element = (Element) found.item(0);
		SAMLAssertion assertion = new SAMLAssertion();
		try {
			// Fails when the element's content does not fit the schema, for example an empty
			// ds:Signature child.
			assertion.setAssertion((Assertion) Configuration.getUnmarshallerFactory().getUnmarshaller(element).unmarshall(element));
		} catch (UnmarshallingException e) {
			throw new UnmarshalException(e.getMessage());
		}
		return assertion;
	}

	@Override
	public void signAssertion(SAMLAssertion assertion, ClientCredential credential) throws MarshalException {
		XMLObjectBuilder<?> builder = Configuration.getBuilderFactory().getBuilder(Signature.DEFAULT_ELEMENT_NAME);
		Signature signature = (Signature) builder.buildObject(Signature.DEFAULT_ELEMENT_NAME);
		signature.setSigningCredential(credential.getCredential());
		try {
			// Null arguments use the global security configuration to set the signature and
			// canonicalization algorithms and the KeyInfo from the credential.
			SecurityHelper.prepareSignatureParams(signature, credential.getCredential(), null, null);
			// The order matters: the signature must be attached before marshalling so its element
			// lands inside the assertion's DOM, and Signer needs that DOM to exist before it can
			// compute the digest.
			assertion.getAssertion().setSignature(signature);
			Configuration.getMarshallerFactory().getMarshaller(assertion.getAssertion()).marshall(assertion.getAssertion());
			Signer.signObject(signature);
		} catch (MarshallingException | org.opensaml.xml.security.SecurityException | SignatureException e) {
			throw new MarshalException(e.getMessage());
		}
	}
}
