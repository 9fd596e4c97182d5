/*
 * Emits CREATE DISTINCT TYPE type AS data type for a DistinctTypeDB2 marked for generation, then
 * bumps the distinct-type counter. Unlike the other builders here, it passes the type object
 * itself to appendStringWithSpace rather than a name from getFormatedName.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDistinctTypeDB2v70 extends AbstractSSBDB2 {
	protected void doAppend(StringBuffer sql, Object object, boolean formatSQL) {
		DistinctTypeDB2 distinctType = (DistinctTypeDB2) object;
		appendComment(sql, distinctType);
		appendCreate(sql);
		appendStringWithSpace(sql, "DISTINCT TYPE");
		appendStringWithSpace(sql, distinctType);
		appendStringWithSpace(sql, "AS");
		appendStringWithSpace(sql, distinctType.getDataType());
		appendNewLine(sql, formatSQL, 0);
		appendLineFinisher(sql, formatSQL);
		DDLFileMaker.incrementCreateDistinctType();
	}

	public boolean canHandle(Object object) {
		// Unmarked distinct types and non-DistinctTypeDB2 objects are rejected.
		return (object instanceof DistinctTypeDB2)
				&& (((DistinctTypeDB2) object).isMarkedGenerate());
	}
}
