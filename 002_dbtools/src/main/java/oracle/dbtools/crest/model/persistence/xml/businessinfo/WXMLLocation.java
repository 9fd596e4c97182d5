/*
 * Writes a location design object to XML as one attributes map holding its type, address, city,
 * postcode, area and country, each encoded as attribute text. canWrite caches the accepted
 * BILocation, and getRelativePath uses it to put the configured locationPath below the design's
 * businessinfo folder, so canWrite has to be called first.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLLocation extends AbstractWXMLDesignObject implements
		BIConstants {

	private BILocation location = null;

	public WXMLLocation(XMLPersistenceManager mgr) {
		super(mgr);
	}

	@Override
	public boolean canWrite(Object obj) {
		final boolean canWrite = obj instanceof BILocation;
		if (canWrite)
			location = (BILocation) obj;
		return canWrite;
	}

	@Override
	public String getRelativePath() {
		final StringBuffer buff = new StringBuffer();
		// With no cached location the result is just the locationPath setting; for design HR the
		// prefix is HR/businessinfo/.
		if (location != null)
			buff.append(location.getDesignPart().getAppView().getDesignName())
					.append('/').append("businessinfo")
					.append('/');
		buff.append(getConfiguration().get("locationPath"));
		return buff.toString();
	}

	@Override
	protected void appendDesignObjectInfo(Element elem, DesignObject designObj) {
		if (designObj instanceof BILocation) {
			final BILocation biLoc = (BILocation) designObj;
			// The TreeMap orders the six keys alphabetically as address, area, city, country,
			// postcode, type, whatever the insertion order.
			final Map props = new TreeMap();
			// String.valueOf turns each getter result into text before it is encoded.
			props.put("type", StringUtilities.encodeAttributeValue(String
					.valueOf(biLoc.getLocationType())));
			props.put("address", StringUtilities.encodeAttributeValue(String
					.valueOf(biLoc.getAddress())));
			props.put("city", StringUtilities.encodeAttributeValue(String
					.valueOf(biLoc.getCity())));
			props.put("postcode", StringUtilities.encodeAttributeValue(String
					.valueOf(biLoc.getPostCode())));
			props.put("area", StringUtilities.encodeAttributeValue(String
					.valueOf(biLoc.getArea())));
			props.put("country", StringUtilities.encodeAttributeValue(String
					.valueOf(biLoc.getCountry())));
			appendProperties(elem, "attributes", props);
		}
	}
}
