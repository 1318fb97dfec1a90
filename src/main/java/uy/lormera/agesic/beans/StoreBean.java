package uy.lormera.agesic.beans;

/**
 * Contains configuration params information to interact with HSM
 */
public class StoreBean {
	/**
	 * All fields are package-private and may be null; no setter checks its value.
	 */
	String alias;
	String storeFilePath;
	/**
	 * Holds the store password as a plain String for the whole life of the bean.
	 */
	String storePwd;
	String hsmSlot;
	/**
	 * @return the alias
	 */
	public String getAlias() {
		return alias;
	}
	/**
	 * @param alias the alias to set
	 */
	public void setAlias(String alias) {
		this.alias = alias;
	}
	/**
	 * @return the storeFilePath
	 */
	public String getStoreFilePath() {
		return storeFilePath;
	}
	/**
	 * @param storeFilePath the storeFilePath to set
	 */
	public void setStoreFilePath(String storeFilePath) {
		this.storeFilePath = storeFilePath;
	}
	/**
	 * @return the storePwd
	 */
	public String getStorePwd() {
		return storePwd;
	}
	/**
	 * @param storePwd the storePwd to set
	 */
	public void setStorePwd(String storePwd) {
		this.storePwd = storePwd;
	}
	/**
	 * @return the hsmSlot
	 */
	public String getHsmSlot() {
		return hsmSlot;
	}
	/**
	 * @param hsmSlot the hsmSlot to set
	 */
	public void setHsmSlot(String hsmSlot) {
		this.hsmSlot = hsmSlot;
	}	

	
}
