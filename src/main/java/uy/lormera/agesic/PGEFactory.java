/*
 * Hands out AssertionManager objects, creating a fresh AssertionManagerImpl on every call.
 */
package uy.lormera.agesic;

import uy.lormera.agesic.opensaml.AssertionManagerImpl;

public class PGEFactory {
	
	public static AssertionManager getAssertionManager(){
		return new AssertionManagerImpl();
	}	
}
