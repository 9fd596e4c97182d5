/*
 * Writes a contact design object to XML and adds its emails, locations, phones and URLs as named
 * object lists through the inherited appendObjects. canWrite caches the contact it accepts, and
 * getRelativePath reads that cache, so canWrite must run first for the path to include the design
 * folder.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;

import org.w3c.dom.Element;

public class WXMLContact extends AbstractWXMLDesignObject implements
		BIConstants {

	private BIContact contact = null;

	public WXMLContact(XMLPersistenceManager mgr) {
		super(mgr);
	}

	@Override
	public boolean canWrite(Object obj) {
		final boolean canWrite = obj instanceof BIContact;
		if (canWrite)
			contact = (BIContact) obj;
		return canWrite;
	}

	@Override
	public String getRelativePath() {
		final StringBuffer buff = new StringBuffer();
		// For design HR the result is HR/businessinfo/ followed by the configured contactPath;
		// with no cached contact, only the configured value is returned.
		if (contact != null)
			buff.append(contact.getDesignPart().getAppView().getDesignName())
					.append('/').append("businessinfo")
					.append('/');
		buff.append(getConfiguration().get("contactPath"));
		return buff.toString();
	}

	@Override
	protected void appendDesignObjectInfo(Element elem, DesignObject designObj) {
		if (designObj instanceof BIContact) {
			final BIContact biDoc = (BIContact) designObj;
			appendObjects(elem, biDoc.getEmails().toArray(), "emails");
			appendObjects(elem, biDoc.getLocations().toArray(), "locations");
			appendObjects(elem, biDoc.getPhones().toArray(), "phones");
			appendObjects(elem, biDoc.getUrls().toArray(), "urls");
		}
	}

}
