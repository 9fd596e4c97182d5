/*
 * Writes a business document design object to XML as an attributes map that holds its encoded
 * reference and type. canWrite caches an accepted BIDocument, and getRelativePath then uses it to
 * put the configured docPath under the design's businessinfo folder.
 */
package oracle.dbtools.crest.model.persistence.xml.businessinfo;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLDocument extends AbstractWXMLDesignObject implements
		BIConstants {

	private BIDocument doc = null;

	public WXMLDocument(XMLPersistenceManager mgr) {
		super(mgr);
	}

	@Override
	public boolean canWrite(Object obj) {
		final boolean canWrite = obj instanceof BIDocument;
		if (canWrite)
			doc = (BIDocument) obj;
		return canWrite;
	}

	@Override
	public String getRelativePath() {
		final StringBuffer buff = new StringBuffer();
		// If canWrite has not accepted a document, doc is null and the path is only the configured
		// docPath value.
		if (doc != null)
			buff.append(doc.getDesignPart().getAppView().getDesignName())
					.append('/').append("businessinfo")
					.append('/');
		buff.append(getConfiguration().get("docPath"));
		return buff.toString();
	}

	@Override
	protected void appendDesignObjectInfo(Element elem, DesignObject designObj) {
		if (designObj instanceof BIDocument) {
			final BIDocument biDoc = (BIDocument) designObj;
			// The TreeMap keeps its keys sorted, so docreference comes before type whatever the
			// insertion order.
			final Map props = new TreeMap();
			props.put("docreference", StringUtilities
					.encodeAttributeValue(String.valueOf(biDoc.getReference())));
			props.put("type", StringUtilities.encodeAttributeValue(String
					.valueOf(biDoc.getType())));
			appendProperties(elem, "attributes", props);
		}
	}

}
