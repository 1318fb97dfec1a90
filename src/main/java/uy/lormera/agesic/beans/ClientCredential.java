/*
 * Mutable holder for a single OpenSAML Credential, which stays null until setCredential is called.
 */
package uy.lormera.agesic.beans;

import org.opensaml.xml.security.credential.Credential;

public class ClientCredential {

	Credential credential;

	public Credential getCredential() {
		return credential;
	}

	public void setCredential(Credential credential) {
		this.credential = credential;
	}
		
}
