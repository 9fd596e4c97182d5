/*
 * Writes an EXEC sp_addtype statement for a distinct type marked for generation, pairing the
 * formatted type name with its quoted base data type string, followed by GO.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class SSBDistinctTypeSqlServerv2k extends AbstractSSBSqlServer {

	private StorageDesign storageDesign;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canHandle(Object object) {
		return object instanceof DistinctType && ((DistinctType)object).isMarkedGenerate();
	}

	@Override
	protected void doAppend(StringBuffer sb, Object object, boolean fromDesign) {
		DistinctType cachedDistinctTypeDDLObject = (DistinctType)object;
		// Resolved on each call through the base class helper and used here only for name
		// formatting.
		storageDesign=getStorageDesign(object);
		appendNewLine(sb, fromDesign, 0);
		appendNewLine(sb, fromDesign, 0);
		appendStringWithSpace(sb, "EXEC");
		appendStringWithSpace(sb, "sp_addtype");
		appendString(sb, storageDesign.getFormatedName(cachedDistinctTypeDDLObject.getName()));
		appendComma(sb);
		appendString(sb, '\'');
		// The base type text is quoted as given, so whatever getDataTypeString returns lands
		// verbatim in the second argument.
		appendString(sb, cachedDistinctTypeDDLObject.getDataTypeString());
		appendString(sb, '\'');
		appendNewLine(sb, fromDesign, 0);
		appendStringWithSpace(sb, "GO");
		appendNewLine(sb, fromDesign, 0);
	}
}
