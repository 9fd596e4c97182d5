/*
 * Writes an email design object to XML as an attributes map with its encoded address and type.
 * canWrite caches the BIEmail it accepts, and getRelativePath reuses it to place the configured
 * emailPath under the design's businessinfo folder.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLEmail extends AbstractWXMLDesignObject implements BIConstants {

	private BIEmail email = null;

	public WXMLEmail(XMLPersistenceManager mgr) {
		super(mgr);
	}

	@Override
	public boolean canWrite(Object obj) {
		final boolean canWrite = obj instanceof BIEmail;
		if (canWrite)
			email = (BIEmail) obj;
		return canWrite;
	}

	@Override
	public String getRelativePath() {

		final StringBuffer buff = new StringBuffer();
		// For design HR this gives HR/businessinfo/ plus the emailPath setting; if canWrite never
		// accepted an email, only the setting is returned.
		if (email != null)
			buff.append(email.getDesignPart().getAppView().getDesignName())
					.append('/').append("businessinfo")
					.append('/');
		buff.append(getConfiguration().get("emailPath"));
		return buff.toString();
	}

	@Override
	protected void appendDesignObjectInfo(Element elem, DesignObject designObj) {
		if (designObj instanceof BIEmail) {
			final BIEmail biEmail = (BIEmail) designObj;
			// The TreeMap's sorted keys put address ahead of type.
			final Map props = new TreeMap();
			props.put("address", String.valueOf(StringUtilities
					.encodeAttributeValue(biEmail.getEmailAddress())));
			props.put("type", String.valueOf(StringUtilities
					.encodeAttributeValue(biEmail.getType())));
			appendProperties(elem, "attributes", props);
		}
	}

}
