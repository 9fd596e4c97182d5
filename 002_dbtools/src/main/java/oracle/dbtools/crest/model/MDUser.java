/*
 * Represents a model user identified only by a name string, which drives equality, hashing,
 * ordering and display. The no-argument constructor takes the operating-system login name, and a
 * lazily built shared default user carries a localized placeholder name.
 */
package oracle.dbtools.crest.model;

import java.io.Serializable;

public class MDUser implements Comparable, Serializable {

	private String name;

	private static MDUser defaultUser;

	public MDUser(String name) {
		this.name = name;
	}

	/**
	 * Any Throwable while reading the property, such as a SecurityException, falls back to the
	 * localized default-user name.
	 */
	public MDUser() {
		try {
			this.name = System.getProperty("user.name");
		} catch (Throwable e) {
			this.name = Messages.getString("MDUser.DefaultUser");
		}
	}

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof MDUser) {
			return name.equals(((MDUser) object).getName());
		} else {
			return false;
		}
	}

	/**
	 * Compares by name, so any user built with the default name also counts as the default.
	 */
	public boolean isDefault() {
		return this.equals(getDefault());
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for anything that is not an MDUser; ordering by name agrees
		// with equals.
		MDUser user = (MDUser) o;
		return this.getName().compareTo(user.getName());
	}

	public MDUser getDefault() {
		if (defaultUser == null) {
			defaultUser = new MDUser(Messages.getString("MDUser.DefaultUser"));
		}
		return defaultUser;
	}

}
