/*
 * Writes a responsible-party design object to XML as an attributes map with its encoded
 * responsibility, followed by its contacts as an object list named contacts. canWrite caches the
 * accepted party for getRelativePath, which puts the configured partyPath under the design's
 * businessinfo folder.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLParty extends AbstractWXMLDesignObject implements BIConstants {

	private BIResponsibleParty party = null;

	public WXMLParty(XMLPersistenceManager mgr) {
		super(mgr);
	}

	@Override
	public boolean canWrite(Object obj) {
		final boolean canWrite = obj instanceof BIResponsibleParty;
		if (canWrite)
			party = (BIResponsibleParty) obj;
		return canWrite;
	}

	@Override
	public String getRelativePath() {
		final StringBuffer buff = new StringBuffer();
		// If canWrite never accepted a party, only the partyPath setting is returned; for design
		// HR the prefix is HR/businessinfo/.
		if (party != null)
			buff.append(party.getDesignPart().getAppView().getDesignName())
					.append('/').append("businessinfo")
					.append('/');
		buff.append(getConfiguration().get("partyPath"));
		return buff.toString();
	}

	@Override
	protected void appendDesignObjectInfo(Element elem, DesignObject designObj) {
		// Objects of any other type add nothing to the element, neither attributes nor contacts.
		if (designObj instanceof BIResponsibleParty) {
			final BIResponsibleParty biParty = (BIResponsibleParty) designObj;
			final Map props = new TreeMap();
			props.put("responsibility", StringUtilities.encodeAttributeValue(String
					.valueOf(biParty.getResponsibility())));
			appendProperties(elem, "attributes", props);
			appendObjects(elem, biParty.getContacts().toArray(), "contacts");
		}
	}
}
