/*
 * Models an email address with a free-text type, used as a contact detail and linked back to each
 * BIContact that lists it. BIContact's add, remove and clear methods drive the contacts list here,
 * copy transfers only the address and type, and the object is stored as email/<ID>.xml under the
 * design part's storage path.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.businessinfo.EmailPropertiesDialogEx;

public class BIEmail extends DesignObject {

	private String emailAddress = "";
	private String type = "";
	/**
	 * Back links to contacts, kept unique by addContact and normally changed through BIContact,
	 * which updates both sides.
	 */
	private List contacts = new ArrayList();
	
	public static final String TYPE_NAME = "Email";
	
	public BIEmail(final DesignPart adesignPart) {
		super(adesignPart);
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
    
	public boolean isDesignLevelAccessibleObject() {
       return true;
    }

	public String getIDPrefix() {
		return TYPE_NAME;
	}
	
	/**
	 * Opens the editor only when no dialog for this email is already visible, filling it from this
	 * object first.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			EmailPropertiesDialogEx dialog = new EmailPropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
	}
	
	public String getEmailAddress() {
		return emailAddress;
	}
	
	public void setEmailAddress( final String ea ) {
		this.emailAddress = ea;
	}
	
	public String getType() {
		return type;
	}
	
	public void setType( final String t) {
		type = t;
	}
	
	public List getContacts() {
		return contacts;
	}
	
	public void addContact( final BIContact c ) {
		if (!contacts.contains(c))
			contacts.add(c);
	}
	
	public void removeContact (final BIContact c ) {
		contacts.remove(c);
	}
	
	/**
	 * This method carries over the address and type only; the contacts list is not passed to the
	 * target.
	 */
	public void copy(final DesignObject arObject) {
		super.copy(arObject);
		((BIEmail) arObject).setEmailAddress(getEmailAddress());
		((BIEmail) arObject).setType(getType());
	}

	@Override
	 public String getStorageName() {
	        try {
	            // Canonical path of email/<ID>.xml; null if resolving it throws IOException.
	            File file = new File(getDesignPart().getStoragePath(), "email/" + getObjectID() + ".xml");
	            return file.getCanonicalPath();
	        } catch (IOException ex) {
	            return null;
	        }
	 }

}
