/*
 * Tracks one privilege's granted and admin state while it is edited in the dialog. The initial
 * granted value is kept in oGranted, so doGrant and doRevoke report only changes from that
 * starting state. setAdmin(true) forces granted on and setGranted(false) clears admin, so admin is
 * never left set on a privilege that is not granted.
 */
package oracle.dbtools.raptor.timesten.dialogs.user;

public class TTPrivilegeObject {
	private String name;
	private boolean granted;
	/**
	 * Holds the granted value from construction and is never changed afterward; it is the baseline
	 * that doGrant and doRevoke compare against.
	 */
	private boolean oGranted;
	private boolean admin;
	
	
	public TTPrivilegeObject (String name, String grant, String admin) {
		this.name = name;
		if (grant.equals("YES")) {
			this.granted = true;
			this.oGranted = true;
		} else {
			this.granted = false;
			this.oGranted = false;

		}
		if (admin.equals("YES")) {
			this.admin = true;
		} else {
			this.admin =false;
		}
	}
	public TTPrivilegeObject (String name, Boolean grant, Boolean admin) {
		this.name = name;
		this.granted = grant;
		this.oGranted = grant;
		
		this.admin = admin;
	}
	public boolean isAdmin() {
			return admin;
	}
	public void setAdmin(boolean admin) {
		this.admin = admin;
		if (admin) this.granted = admin;
	}
	public boolean isGranted() {
		return granted;
	}
	public boolean doGrant() {
		if (!oGranted && granted)
			return true;
		else
			return false;
		  
	  }
	public boolean doRevoke() {
		if (oGranted && !granted)
			return true;
		else 
			return false;
			
	}

	public void setGranted(boolean grant) {
		this.granted = grant;
		if (!grant) this.admin = grant;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	

}
