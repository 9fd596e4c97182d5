/*
 * Maps the datatype names of a model to the type names that an XMLA export writes, using two
 * tables: one for server data types and one for column types. Both lookups cut off any
 * parenthesised suffix, then upper-case and trim the name and look it up. A name with no entry is
 * logged and returned as it stands after the cut, and null gives "UNKNOWN". The static initializer
 * fills both tables once, and after that they are only read.
 */
package oracle.dbtools.crest.exports.xmla;

import java.util.Hashtable;

import oracle.dbtools.crest.model.datatype.MDDataTypeNames;
import oracle.dbtools.crest.util.logging.Logger;

/*
* This class is implemented for datatype mapping for
* XMLA export to OLAP Server.
*/
public abstract class XMLADataTypesMapping implements MDDataTypeNames
{	
	/**
	 * Server type names, keyed by upper-case model type name; several keys share a value, for
	 * example INTEGER and BIGINT both give "Integer".
	 */
	private static final Hashtable DATATYPE_MAP = new Hashtable();
	/**
	 * Column type names. This table also has WCHAR and CURRENCY keys, which are values of the
	 * server table, so "WChar" and "Currency" resolve here to "string" and "double".
	 */
	private static final Hashtable COLUMN_DATATYPE_MAP = new Hashtable();
	private static final Logger LOGGER = new Logger(XMLADataTypesMapping.class);
	
	static {
		DATATYPE_MAP.put("INTEGER", "Integer");
		DATATYPE_MAP.put("DOUBLE", "Double");
		DATATYPE_MAP.put("DECIMAL", "Decimal");
		DATATYPE_MAP.put("SMALLINT", "SmallInt");
		DATATYPE_MAP.put("DATETIME", "Date");
		DATATYPE_MAP.put("DATE", "Date");
		DATATYPE_MAP.put("UNIQUEIDENTIFIER", "WChar");
		DATATYPE_MAP.put("BIGINT", "Integer");
		DATATYPE_MAP.put("BIT", "Boolean");
		DATATYPE_MAP.put("NUMERIC", "Currency");
		DATATYPE_MAP.put("BINARY", "WChar");
		DATATYPE_MAP.put("BOOLEAN", "Boolean");
		
		COLUMN_DATATYPE_MAP.put("INTEGER", "integer");
		COLUMN_DATATYPE_MAP.put("DOUBLE", "double");
		COLUMN_DATATYPE_MAP.put("DECIMAL", "double");
		COLUMN_DATATYPE_MAP.put("SMALLINT", "int");
		COLUMN_DATATYPE_MAP.put("DATETIME", "date");
		COLUMN_DATATYPE_MAP.put("DATE", "date");
		COLUMN_DATATYPE_MAP.put("UNIQUEIDENTIFIER", "string");
		COLUMN_DATATYPE_MAP.put("BIGINT", "integer");
		COLUMN_DATATYPE_MAP.put("BIT", "boolean");
		COLUMN_DATATYPE_MAP.put("NUMERIC", "double");
		COLUMN_DATATYPE_MAP.put("BINARY", "string");
		COLUMN_DATATYPE_MAP.put("WCHAR", "string");
		COLUMN_DATATYPE_MAP.put("CURRENCY", "double");
		COLUMN_DATATYPE_MAP.put("BOOLEAN", "boolean");
	}
	
	/**
	 * @param type Represents the name of the datatype
	 * @return The appropriate datatype name depending on the server's datatypes
	 */
	public static String getAppropriateDatatype(String type)
	{
		if (type != null)
		{
			if (type.indexOf('(') > -1)
			{
				// Drops the length or precision part, so "DECIMAL(10,2)" becomes "DECIMAL" and
				// maps to "Decimal".
				type = type.substring(0, type.indexOf('('));
			}
			// The trim comes after the cut, so " decimal (5)" becomes " decimal " and then
			// "DECIMAL".
			String odt = (String) DATATYPE_MAP.get(type.toUpperCase().trim());
			if (odt == null)
			{
				StringBuffer lsb = new StringBuffer("There is no mapping for datatype ");
				lsb.append(type);
				lsb.append(" in XMLADataTypesMapping.getAppropriateDatatype");
				LOGGER.error(lsb.toString());
				// Gives back the input with its parenthesised part removed but its case kept, so
				// "varchar(20)" returns "varchar".
				return type;
			}
			else
			{
				return odt;
			}
		}
		else
		{
			StringBuffer lsb = new StringBuffer("NULL passed as parameter ");
			lsb.append(" in XMLADataTypesMapping.getAppropriateDatatype");
			LOGGER.error(lsb.toString());
			// A null input is logged and gives this marker instead of throwing.
			return "UNKNOWN";
		}
	}

	public static String getAppropriateColumnDatatype(String type)
	{
		if (type != null)
		{
			if (type.indexOf('(') > -1)
			{
				type = type.substring(0, type.indexOf('('));
			}
			// Same normalisation as getAppropriateDatatype, but looked up in the column table:
			// "NUMERIC(8)" gives "double" here and "Currency" there.
			String odt = (String) COLUMN_DATATYPE_MAP.get(type.toUpperCase().trim());
			if (odt == null)
			{
				StringBuffer lsb = new StringBuffer("There is no mapping for datatype ");
				lsb.append(type);
				lsb.append(" in XMLADataTypesMapping.getAppropriateColumnDatatype");
				LOGGER.error(lsb.toString());
				return type;
			}
			else
			{
				return odt;
			}
		}
		else
		{
			StringBuffer lsb = new StringBuffer("NULL passed as parameter ");
			lsb.append(" in XMLADataTypesMapping.getAppropriateColumnDatatype");
			LOGGER.error(lsb.toString());
			return "UNKNOWN";
		}
	}
}
