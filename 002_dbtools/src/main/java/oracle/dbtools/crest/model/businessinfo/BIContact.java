/*
 * Models a contact in the business information part of a design and keeps its links to email,
 * location, phone and resource-locator objects in both directions. Each add method for those four
 * kinds appends the item once and then registers this contact in the item's own contact list,
 * while the remove and clear methods undo both sides. Responsible parties are held in a plain list
 * with no back link. The contact is stored as an XML file named by its object ID in a contact
 * folder under the design part's storage path.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.businessinfo.ContactPropertiesDialogEx;

public class BIContact extends DesignObject {
	
	/**
	 * Raw, untyped lists whose entries the add methods keep unique by equals(); the getters return
	 * these live lists, so callers that change them directly skip the back links.
	 */
	private List emails = new ArrayList();
	private List locations = new ArrayList();
	private List parties = new ArrayList();
	private List phones = new ArrayList();
	private List urls = new ArrayList();
	
	public static final String TYPE_NAME = "Contact";
	
	public BIContact(final DesignPart adesignPart) {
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
	 * Opens the property editor only when no dialog for this object is already visible;
	 * initProperties fills the dialog from this contact before it is shown.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			ContactPropertiesDialogEx dialog = new ContactPropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
		
	}
	
	public List getEmails() {
		return emails;
	}
	
	/**
	 * The contains check makes a repeated add a no-op, so the email's back link is also set only
	 * once.
	 */
	public void addEmail( final BIEmail email ) {
		if (!emails.contains(email)) {
			emails.add(email);
			email.addContact(this);
		}
	}
	
	/**
	 * Both sides are updated even if the email was never attached, since List.remove then just
	 * returns false.
	 */
	public void removeEmail( final BIEmail email ) {
		emails.remove(email);
		email.removeContact(this);
	}
	
	/**
	 * Back links are dropped first and the list emptied afterwards; the loop only changes each
	 * email's own list, not emails, so the iterator stays valid.
	 */
	public void clearEmails() {
		Iterator iter = emails.iterator();
		while (iter.hasNext()) {
			BIEmail e = (BIEmail) iter.next();
			e.removeContact(this);
		}
		emails.clear();
	}
	
	public List getLocations() {
		return locations;
	}
	
	public void addLocation( final BILocation location ) {
		if (!locations.contains(location)) {
			locations.add(location);
			location.addContact(this);
		}
	}
	
	public void removeLocation( final BILocation location ) {
		locations.remove(location);
		location.removeContact(this);
	}
	
	public void clearLocations() {
		Iterator iter = locations.iterator();
		while (iter.hasNext()) {
			BILocation l = (BILocation) iter.next();
			l.removeContact(this);
		}
		locations.clear();
	}
	
	public List getParties() {
		return parties;
	}
	
	/**
	 * Unlike the other add methods, this one sets no link from the party back to the contact.
	 */
	public void addResParty( final BIResponsibleParty party ) {
		if (!parties.contains(party)) {
			parties.add(party);
		}
	}
	
	public void removeResParty( final BIResponsibleParty party ) {
		parties.remove(party);
	}
	
	public List getPhones() {
		return phones;
	}
	
	public void addPhone( final BIPhone c ) {
		if (!phones.contains(c)) {
			phones.add(c);
			c.addContact(this);
		}
	}
	
	public void removePhone( final BIPhone c ) {
		phones.remove(c);
		c.removeContact(this);
	}
	
	public void clearPhones() {
		Iterator iter = phones.iterator();
		while (iter.hasNext()) {
			BIPhone c = (BIPhone) iter.next();
			c.removeContact(this);
		}
		phones.clear();
	}
	
	public List getUrls() {
		return urls;
	}
	
	public void addUrl(final BIResourceLocator r ) {
		if (!urls.contains(r)) {
			urls.add(r);
			r.addContact(this);
		}
	}
	
	public void removeUrl( final BIResourceLocator r ) {
		urls.remove(r);
		r.removeContact(this);
	}
	
	public void clearUrls() {
		Iterator iter = urls.iterator();
		while (iter.hasNext()) {
			BIResourceLocator r = (BIResourceLocator) iter.next();
			r.removeContact(this);
		}
		urls.clear();
	}

	@Override
	 public String getStorageName() {
	        try {
	            // Example: with object ID C1 this resolves contact/C1.xml under the storage path
	            // to a canonical path; an IOException during that resolution yields null.
	            File file = new File(getDesignPart().getStoragePath(), "contact/" + getObjectID() + ".xml");
	            return file.getCanonicalPath();
	        } catch (IOException ex) {
	            return null;
	        }
	 }
}
