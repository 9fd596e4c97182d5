/*
 * Base class for the report exporters. It holds shared type-name and delimiter constants and two
 * helpers. One finds or creates an object's OVID in the shared map. The other reads a leading
 * integer from a width or length string.
 */
package oracle.dbtools.crest.exports.reports;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.util.GUID;

/**
 * RSGeneral contains the general definitions for reports.
 *
 */
public class RSGeneral {
	
	protected static final Map ctMap = new TreeMap();
	
	static final String  
	TYPE_DOMAIN = "Domain",
	TYPE_LOGICAL_TYPE = "Logical Type", 
	TYPE_DISTINCT_TYPE = "Distinct Type",
	TYPE_STRUCTURED_TYPE = "Structured Type", 
	TYPE_REF_STRUCTURED_TYPE = "Ref Struct Type", 
	TYPE_COLLECTION_TYPE = "Collection Type",
	TYPE_ATTRIBUTE = "Attribute",
	TYPE_COLUMN = "Column",
	TYPE_RELATION = "Relation",
	TYPE_FOREIGN_KEY = "ForeignKey",
	TYPE_TABLE = "Table",
	TYPE_ENTITY = "Entity",
	TYPE_ENTITY_VIEW = "EntityView",
	TYPE_TABLE_VIEW = "TableView",
	TYPE_INDEX = "Index",
	TYPE_KEY = "Key",
	TYPE_MODEL = "Model",
	TYPE_LOGICAL = "Logical",
	TYPE_RELATIONAL = "Relational",
	TYPE_MULTIDIMENSIONAL = "Multidimensional",
	TYPE_DATA_TYPES = "Data Types",
	TYPE_PROCESS = "Process",
	TYPE_NOTE = "Note",
	
	GENERIC = "GENERIC", COMMA = ",", DELIMITER = ";", SPACE = " ";
	
	/**
	 * Returns the mapped OVID, or creates a GUID and stores it so that later lookups of the same
	 * object ID reuse it.
	 */
	protected static String getOrCreateOVID( Map ovidMap, String objectID )
	{
		String result = (String)ovidMap.get(objectID);
		if( result == null )
		{
			GUID guid = new GUID();
			result = guid.toString();
			ovidMap.put(objectID,result);
		}
		return result;
	}
	
	/**
	 * Returns 0 for null, empty or unparsable input. For example, "20 BYTE" splits into two parts
	 * and gives 20. "1 2 3" splits into three parts, so the whole string is parsed, which fails
	 * and gives 0.
	 */
	protected static int getIntValue(String i_widthLength) {
		
		if (i_widthLength == null || ("").equalsIgnoreCase(i_widthLength)) {
			return 0;
		}
		try {
			String[] strArray = i_widthLength.split(SPACE);
			if (strArray.length == 2) {
				i_widthLength = strArray[0].trim();
			} 
			return Integer.parseInt(i_widthLength);
		} catch (NumberFormatException e) {
			return 0;
		}
	}	
}
