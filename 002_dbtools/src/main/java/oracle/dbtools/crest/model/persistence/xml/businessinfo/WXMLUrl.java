/*
 * Writes a resource-locator design object to XML as an attributes map whose single url entry holds
 * the encoded locator text. canWrite caches the accepted BIResourceLocator, and getRelativePath
 * uses it to put the configured urlPath under the design's businessinfo folder.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLUrl extends AbstractWXMLDesignObject implements BIConstants {

	private BIResourceLocator url = null;

	public WXMLUrl(XMLPersistenceManager mgr) {
		super(mgr);
	}

	@Override
	public boolean canWrite(Object obj) {
		final boolean canWrite = obj instanceof BIResourceLocator;
		if (canWrite)
			url = (BIResourceLocator) obj;
		return canWrite;
	}

	@Override
	public String getRelativePath() {
		final StringBuffer buff = new StringBuffer();
		// Without a cached locator the path is just the urlPath setting; design HR yields
		// HR/businessinfo/ plus that setting.
		if (url != null)
			buff.append(url.getDesignPart().getAppView().getDesignName())
					.append('/').append("businessinfo")
					.append('/');
		buff.append(getConfiguration().get("urlPath"));
		return buff.toString();
	}

	@Override
	protected void appendDesignObjectInfo(Element elem, DesignObject designObj) {
		// Objects of any other type add nothing to the element.
		if (designObj instanceof BIResourceLocator) {
			final BIResourceLocator biUrl = (BIResourceLocator) designObj;
			final Map props = new TreeMap();
			props.put("url", StringUtilities.encodeAttributeValue(String
					.valueOf(biUrl.getUrl())));
			appendProperties(elem, "attributes", props);
		}
	}
}
