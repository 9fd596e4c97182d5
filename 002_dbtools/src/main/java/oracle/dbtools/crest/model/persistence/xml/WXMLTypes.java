/*
 * Writes logical datatypes as XML logicaltype elements, each with one mapping child per RDBMS type
 * of the datatype's design. appendTypeInfo is the entry point: it fills the typesRDBMSSites array
 * from the design's RDBMS type set and only then calls appendDesignObjectInfo, whose mapping step
 * reads that array. writeDocument returns null, so output goes into an element the caller supplies
 * rather than into a document of its own.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLTypes extends AbstractWXMLDesignObject {

	/**
	 * Names of the RDBMS types in the order the design's set yields them; it is rebuilt on every
	 * appendTypeInfo call and read by appendMapping, which needs it filled first.
	 */
	private String[] typesRDBMSSites;

	public WXMLTypes(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}

	@Override
	public boolean canWrite(Object o) {
		return o instanceof LogicalDatatype;
	}

	@Override
	public Document writeDocument(Object o) {
		return null;
	}

	@Override
	public String getRelativePath() {
		StringBuffer tmp = new StringBuffer();
		// The path is the design name followed by the configured logtypePath; for example, design
		// D and logtypePath lt give D/lt.
		tmp.append(getPersistenceManager().getAppView().getDesignName()).append('/').append(getConfiguration().get("logtypePath"));
		
		return tmp.toString();
	}

	public void appendTypeInfo(Element parentNode, LogicalDatatype logtype) {
		// The array is sized from the design's RDBMS type set at call time, so each written type
		// gets mapping entries for exactly that set.
		Object[] rdbmsTypes = logtype.getDesign().getRDBMSTypeSet().toArray();
		typesRDBMSSites = new String[rdbmsTypes.length];
		setTypesRDBMSSites(rdbmsTypes);

		appendDesignObjectInfo(parentNode, logtype);
	}

	private void setTypesRDBMSSites(Object[] rdbmsTypes) {
		for (int i = 0; i < rdbmsTypes.length; i++) {
			typesRDBMSSites[i] = ((RDBMSType) rdbmsTypes[i]).getName();
		}
	}

	@Override
	public String getFilenameFor(Object object) {
		LogicalDatatype log = (LogicalDatatype) object;
		return log.getFileName();
	}

	@Override
	protected void appendDesignObjectInfo(Element e, DesignObject dob) {
		appendLogicalType(e, dob);
	}

	private void appendLogicalType(Element parentNode, DesignObject dob) {

		if (dob instanceof LogicalDatatype) {

			LogicalDatatype logDT = (LogicalDatatype) dob;

			Element logTypeNode = parentNode.getOwnerDocument().createElement("logicaltype");
			logTypeNode.setAttribute("name", StringUtilities.encodeAttributeValue(logDT.getName()));
			logTypeNode.setAttribute("objectid", StringUtilities.encodeAttributeValue(logDT.getObjectID()));
			// A type named UNKNOWN in any letter case is flagged as the default type.
			if(logDT.getName().equalsIgnoreCase("UNKNOWN")){
				logTypeNode.setAttribute("default", "true");
			}
			
			parentNode.appendChild(logTypeNode);
			appendMapping(logTypeNode, logDT);
		}
	}

	private void appendMapping(Element parentNode, LogicalDatatype logType) {
		Map mappings = logType.getToPhysical();
		Map defaultValues = logType.getDefaultValues();
		// One mapping element is written per RDBMS name, in array order. Its text is the physical
		// type mapped for that RDBMS, and the precision, scale and size default attributes are
		// added only when present and not blank after trimming.
		for (int i = 0; i < this.typesRDBMSSites.length; i++) {
			String currentMapping = (String) mappings.get(this.typesRDBMSSites[i]);
			Element mappingN = parentNode.getOwnerDocument().createElement("mapping");
			mappingN.setAttribute("rdbms", this.typesRDBMSSites[i]);
			TreeMap defaults = (TreeMap) defaultValues.get(this.typesRDBMSSites[i]);
			if (defaults != null) {
				String precisionDefault = (String) defaults.get("precision_default_value");
				if (precisionDefault != null && precisionDefault.trim().length() > 0) {
					mappingN.setAttribute("precision_default_value", (String) defaults.get("precision_default_value"));
				}
				String scaleDefault = (String) defaults.get("scale_default_value");
				if (scaleDefault != null && scaleDefault.trim().length() > 0) {
					mappingN.setAttribute("scale_default_value", (String) defaults.get("scale_default_value"));
				}
				String sizeDefault = (String) defaults.get("size_default_value");
				if (sizeDefault != null && sizeDefault.trim().length() > 0) {
					mappingN.setAttribute("size_default_value", (String) defaults.get("size_default_value"));
				}				
			}
			mappingN.appendChild(parentNode.getOwnerDocument().createTextNode(currentMapping));
			parentNode.appendChild(mappingN);
		}
	}
}
