/*
 * Shared base for the UDB statement builders in this package. It adds a helper for the FOR BIT
 * DATA column clause and rewrites column default values into DB2 special-register form, falling
 * back to the inherited quoting for anything else. The two public prefix strings are held here for
 * subclasses and other callers to read.
 */
package oracle.dbtools.crest.exports.ddl.udb;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;

public abstract class AbstractSSBUDB extends AbstractSSBDB2 {

	public static String COLUMN_INS_SUBST_TR_PREFIX = "STCI_";
	public static String COLUMN_UPD_SUBST_TR_PREFIX = "STCU_";

	/**
	 * Emits nothing when the column is not flagged as bit data; otherwise the three keywords are
	 * appended one at a time, each followed by a space.
	 */
	protected void appendBitDataDefinition(StringBuffer buffer, ColumnProxyUDB column) {
		if (column.isForBitData()) {
			appendStringWithSpace(buffer, "FOR");
			appendStringWithSpace(buffer, "BIT");
			appendStringWithSpace(buffer, "DATA");
		}
	}
	
	@Override
	protected String addQuotesToDefault(String defaultValue, String strValue) {
		String returnValue = strValue.trim();
		if (("TRUE".equalsIgnoreCase(returnValue) || "FALSE".equalsIgnoreCase(returnValue)) &&  "CHAR".equalsIgnoreCase(defaultValue)) {
			returnValue = "TRUE".equalsIgnoreCase(returnValue)?"'Y'":"'N'";
		} else if ("CURRENT DATE".equalsIgnoreCase(returnValue) || "CURRENT TIME".equalsIgnoreCase(returnValue)
				|| "CURRENT TIMESTAMP".equalsIgnoreCase(returnValue) || "CURRENT TIMEZONE".equalsIgnoreCase(returnValue)
				|| "USER".equalsIgnoreCase(returnValue)) {
			// already a DB2 special register, returned trimmed as is
		} else if ("CURRENT_DATE".equalsIgnoreCase(returnValue) || "SYSDATE".equalsIgnoreCase(returnValue)) {
			returnValue = "CURRENT DATE";
		} else if ("CURRENT_TIMESTAMP".equalsIgnoreCase(returnValue) || "LOCALTIMESTAMP".equalsIgnoreCase(returnValue)
				|| "SYSTIMESTAMP".equalsIgnoreCase(returnValue)) {
			returnValue = "CURRENT TIMESTAMP";
		} else if ("SESSIONTIMEZONE".equalsIgnoreCase(returnValue) || "DBTIMEZONE".equalsIgnoreCase(returnValue)) {
			returnValue = "CURRENT TIMEZONE";
		} else if ("USER".equalsIgnoreCase(returnValue)) {
			returnValue = "USER";
		} else {
			// Any value that matches no case goes to the parent with the original untrimmed
			// string. This includes TRUE or FALSE for a type other than CHAR.
			returnValue = super.addQuotesToDefault(defaultValue, strValue);
		}
		return returnValue;
	}
	
	
	
	
}
