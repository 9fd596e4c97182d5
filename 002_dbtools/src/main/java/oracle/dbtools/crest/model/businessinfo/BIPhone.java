/*
 * Models a phone number with a free-text phone type, used as a contact detail and linked back to
 * each BIContact that lists it. BIContact's add, remove and clear methods maintain the contacts
 * list here. copy transfers the number and type, and the phone is stored as phone/<ID>.xml under
 * the design part's storage path.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.businessinfo.PhonePropertiesDialogEx;

public class BIPhone extends DesignObject {
	
	private String phoneNumber = "";
	private String phoneType = "";
	/**
	 * Back links to contacts, kept unique by addContact and normally changed through BIContact so
	 * both sides match.
	 */
	private List contacts = new ArrayList();
	
	public static final String TYPE_NAME = "Phone";
	
	public BIPhone(final DesignPart adesignPart) {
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
	 * Opens the editor only when no dialog for this phone is already visible, filling it from this
	 * object first.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			PhonePropertiesDialogEx dialog = new PhonePropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
	}
	
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	
	public void setPhoneNumber( final String pn ) {
		this.phoneNumber = pn;
	}
	
	public String getPhoneType() {
		return this.phoneType;
	}
	
	public void setPhoneType( final String pt ) {
		this.phoneType = pt;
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
	 * Copies number and type onto the target, which must be a BIPhone; the contacts list is not
	 * passed on here.
	 */
	public void copy(final DesignObject arObject) {
		super.copy(arObject);
		((BIPhone) arObject).setPhoneNumber(getPhoneNumber());
		((BIPhone) arObject).setPhoneType(getPhoneType());
	}

	@Override
    public String getStorageName() {
        try {
            // Canonical path of phone/<ID>.xml; null if resolving it throws IOException.
            File file = new File(getDesignPart().getStoragePath(), "phone/" + getObjectID() + ".xml");
            return file.getCanonicalPath();
        } catch (IOException ex) {
            return null;
        }
    }
}
