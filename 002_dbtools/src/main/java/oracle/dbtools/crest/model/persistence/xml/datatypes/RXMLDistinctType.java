/*
 * Rebuilds a distinct type from its XML element. The base reader creates the object through
 * instantiateDesignObject, which registers it in the design's distinct type set under the decoded
 * id. recreateObject then applies the logical type, size, scale and precision from the
 * "attributes" collection and sets the object's file path.
 */
package oracle.dbtools.crest.model.persistence.xml.datatypes;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLDistinctType extends AbstractRXMLDesignObject implements DTConstants {

	public RXMLDistinctType(XMLPersistenceManager manager) {
		super(manager);
	}

	protected DesignObject instantiateDesignObject(String objectID, Design design, Element element) {
		return design.getDataTypesDesign().getDistinctTypeSet().createDistinctType(StringUtilities.decodeAttributeValue(objectID));
	}

	public Object recreateObject(Element element, Design design, boolean isSubordinate) {
		DistinctType obj = (DistinctType) super.recreateObject(element, design, isSubordinate);
		Map attribs = getProperties(element, "attributes");
		// A logical type of "null" or an id missing from the logical datatype set leaves the
		// logical type unset.
		String logTypeId = StringUtilities.decodeAttributeValue((String) attribs.get("LogicalType"));
		if (!"null".equalsIgnoreCase(logTypeId)) {
			LogicalDatatype logicalType = (LogicalDatatype) obj.getDesign().getLogicalDatatypeSet().getObjectByID(logTypeId);
			if (logicalType != null) {
				obj.setLogicalDataType(logicalType);
			}
		}
		obj.setSize((String) attribs.get("size"));
		// A missing or non-numeric value makes parseInt throw NumberFormatException, which is
		// caught, so scale and precision keep their prior values.
		try {
			int scale = Integer.parseInt((String) attribs.get("Scale"));
			obj.setScale(scale);
		} catch (NumberFormatException e) {
		}
		try {
			int prec = Integer.parseInt((String) attribs.get("Precision"));
			obj.setPrecision(prec);
		} catch (NumberFormatException e) {
		}

		// The path is the current design path (when an app view exists), then the relative path,
		// then the decoded object id and ".dmd".
		StringBuffer buffer = new StringBuffer();
		if (getPersistenceManager().getAppView() != null) {
			buffer.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
		}
		buffer.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(obj.getObjectID())).append(".dmd");
		obj.setFilePath(buffer.toString());
		return obj;
	}

	public Object recreateDesign(Document document, DesignPart design, boolean readChildren) {
		return null;
	}

	/**
	 * Returns "<design name>/datatypes/" plus the configured distincttypePath, or just that
	 * configured path when there is no app view.
	 */
	public String getRelativePath() {
		StringBuffer buffer = new StringBuffer();
		if (getPersistenceManager().getAppView() != null) {
			buffer.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("datatypes").append('/');
		}
		buffer.append(getConfiguration().get("distincttypePath"));
		return buffer.toString();
	}
	/**
	 * Matches only DistinctType itself; subclasses are not handled by this reader.
	 */
	public boolean isReaderForClass(Class classObject) {
		return classObject == DistinctType.class;
	}

}
