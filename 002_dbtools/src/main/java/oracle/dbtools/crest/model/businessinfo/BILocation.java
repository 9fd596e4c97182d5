/*
 * Models a postal location with a type, address, city, post code, area and country, used as a
 * contact detail and linked back to each BIContact that lists it. BIContact's add, remove and
 * clear methods maintain the contacts list here. copy transfers the six text fields, and the
 * location is stored as location/<ID>.xml under the design part's storage path.
 */
package oracle.dbtools.crest.model.businessinfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.businessinfo.LocationPropertiesDialogEx;

public class BILocation extends DesignObject {
	
	/**
	 * Every text field starts as an empty string rather than null, so getters return "" until set.
	 */
	private String locationType = "";
	private String address = "";
	private String city = "";
	private String postCode = "";
	private String area = "";
	private String country = "";
	/**
	 * Back links to contacts, kept unique by addContact and normally changed through BIContact so
	 * both sides match.
	 */
	private List contacts = new ArrayList();
	
	public static final String TYPE_NAME = "Location";
	
	public BILocation(final DesignPart adesignPart) {
		super(adesignPart);
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}
	
    public boolean isDesignLevelAccessibleObject() {
       return true;
    }
	
	/**
	 * Uses the shortened prefix Loc rather than the type name.
	 */
	public String getIDPrefix() {
		return "Loc";
	}
	
	/**
	 * Opens the editor only when no dialog for this location is already visible, filling it from
	 * this object first.
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			LocationPropertiesDialogEx dialog = new LocationPropertiesDialogEx(getDesign().getAppView(), this);
			dialog.initProperties(this);
			dialog.show();
		}
	}
	
	public String getAddress() {
		return this.address;
	}
	
	public void setAddress( final String address ) {
		this.address = address;
	}
	
	public String getArea() {
		return this.area;
	}
	
	public void setArea(final String area) {
		this.area = area;
	}
	
	public String getCity() {
		return this.city;
	}
	
	public void setCity(final String c ) {
		this.city = c;
	}
	
	public String getCountry() {
		return this.country;
	}
	
	public void setCountry( final String c ) {
		this.country = c;
	}
	
	public String getLocationType() {
		return this.locationType;
	}
	
	public void setLocationType( final String lt ) {
		this.locationType = lt;
	}
	
	public String getPostCode() {
		return this.postCode;
	}
	
	public void setPostCode( final String pc ) {
		this.postCode = pc;
	}
	
	public List getContacts() {
		return contacts;
	}
	
	public void addContact(final BIContact c ) {
		if (!contacts.contains(c))
			contacts.add(c);
	}
	
	public void removeContact (final BIContact c ) {
		contacts.remove(c);
	}
	
	/**
	 * Copies all six address fields onto the target, which must be a BILocation; the contacts list
	 * is not passed on here.
	 */
	public void copy(final DesignObject arObject) {
		super.copy(arObject);
		((BILocation) arObject).setLocationType(getLocationType());
		((BILocation) arObject).setAddress(getAddress());
		((BILocation) arObject).setCity(getCity());
		((BILocation) arObject).setPostCode(getPostCode());
		((BILocation) arObject).setArea(getArea());
		((BILocation) arObject).setCountry(getCountry());
	}

	@Override
	 public String getStorageName() {
	        try {
	            // Canonical path of location/<ID>.xml; null if resolving it throws IOException.
	            File file = new File(getDesignPart().getStoragePath(), "location/" + getObjectID() + ".xml");
	            return file.getCanonicalPath();
	        } catch (IOException ex) {
	            return null;
	        }
	 }
	
}
