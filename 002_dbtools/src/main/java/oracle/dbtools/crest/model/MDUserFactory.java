/*
 * Keeps one MDUser per name in a sorted map, so repeated requests for the same name share one
 * object, and tracks the user for the running login.
 */
package oracle.dbtools.crest.model;

import java.util.Map;
import java.util.TreeMap;

public class MDUserFactory {
	/**
	 * Empty prototype, so toArray returns a String array of exactly the right size.
	 */
	private static final String[] STRING_PROTO = new String[] {};

	private Map users = new TreeMap();

	private static MDUserFactory instance = null;

	private MDUser currentUser;

	private MDUserFactory() {

	}

	public static MDUserFactory getInstance() {
		if (instance == null) {
			instance = new MDUserFactory();
		}
		return instance;
	}

	public MDUser getUser(String name) {
		if (!users.containsKey(name)) {
			users.put(name, new MDUser(name));
		}
		return (MDUser) users.get(name);
	}
	
	public String[] getAllUserNames(){
		return (String[]) users.keySet().toArray(STRING_PROTO);
	}

	/**
	 * Registering the current user replaces any entry made earlier under the same name, so getUser
	 * for that name returns this object from then on.
	 */
	public MDUser getCurrentUser() {
		if (currentUser == null) {
			currentUser = new MDUser();
			users.put(currentUser.getName(), currentUser);
		}
		return currentUser;
	}
}
