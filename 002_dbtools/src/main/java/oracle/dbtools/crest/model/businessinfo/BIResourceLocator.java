/*
 * Models a resource locator that holds a single URL string and is linked back to each BIContact
 * that lists it. BIContact's addUrl, removeUrl and clearUrls maintain the contacts list here. copy
 * transfers only the URL, and the object is stored as url/<ID>.xml under the design part's storage
 * path.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.businessinfo.UrlPropertiesDialogEx;

public class BIResourceLocator extends DesignObject {
	
	private String url = "";
	/**
	 * Back links to contacts, kept unique by addContact and changed through BIContact's URL
	 * methods.
	 */
	private List contacts = new ArrayList();
	
	public static final String TYPE_NAME = "ResLocator";
	
	public BIResourceLocator (final DesignPart adesignPart) {
		super(adesignPart);
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
    public boolean isDesignLevelAccessibleObject() {
       return true;
    }
	
	/**
	 * The ID prefix ResLoc is shorter than the type name ResLocator.
	 */
	public String getIDPrefix() {
		return "ResLoc";
	}
	
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			UrlPropertiesDialogEx dialog = new UrlPropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
	}
	
	public String getUrl() {
		return this.url;
	}
	
	public void setUrl( final String u ) {
		this.url = u;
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
	 * Copies the URL onto the target, which must be a BIResourceLocator; contact links are not
	 * passed on here.
	 */
	public void copy(final DesignObject arObject) {
		super.copy(arObject);
		((BIResourceLocator) arObject).setUrl(getUrl());
	}

	@Override
	 public String getStorageName() {
	        try {
	            // Canonical path of url/<ID>.xml; null if resolving it throws IOException.
	            File file = new File(getDesignPart().getStoragePath(), "url/" + getObjectID() + ".xml");
	            return file.getCanonicalPath();
	        } catch (IOException ex) {
	            return null;
	        }
	 }

}
