/*
 * Writes a phone design object to XML as an attributes map with its encoded number and phone type.
 * canWrite stores the BIPhone it accepts, and getRelativePath reads it back to build the design's
 * businessinfo folder plus the configured phonePath.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLPhone extends AbstractWXMLDesignObject implements BIConstants {

	private BIPhone phone = null;

	public WXMLPhone(XMLPersistenceManager mgr) {
		super(mgr);
	}

	@Override
	public boolean canWrite(Object obj) {
		final boolean canWrite = obj instanceof BIPhone;
		if (canWrite)
			phone = (BIPhone) obj;
		return canWrite;
	}

	@Override
	public String getRelativePath() {
		final StringBuffer buff = new StringBuffer();
		// Until canWrite accepts a phone, the path is only the phonePath setting; for design HR it
		// becomes HR/businessinfo/ followed by that setting.
		if (phone != null)
			buff.append(phone.getDesignPart().getAppView().getDesignName())
					.append('/').append("businessinfo")
					.append('/');
		buff.append(getConfiguration().get("phonePath"));
		return buff.toString();
	}

	@Override
	protected void appendDesignObjectInfo(Element elem, DesignObject designObj) {
		if (designObj instanceof BIPhone) {
			final BIPhone biPhone = (BIPhone) designObj;
			// The TreeMap's sorted keys place number before type.
			final Map props = new TreeMap();
			props.put("number", StringUtilities.encodeAttributeValue(String
					.valueOf(biPhone.getPhoneNumber())));
			props.put("type", StringUtilities.encodeAttributeValue(String
					.valueOf(biPhone.getPhoneType())));
			appendProperties(elem, "attributes", props);
		}
	}

}
