/*
 * Builds the EXEC sp_addtype call in a local buffer after the database selection, hands it to the
 * caller's buffer with the EXEC sp_addtype prefix, and counts it as a distinct type.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.UserDefinedTypeSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Writes the sp_addtype call that makes a user-defined data type in its database: the name, the
 * base type of its domain, its null type and its owner.
 */
public class SSBUserDefinedTypeSqlServerv2k extends AbstractSSBSqlServer {

	@Override
	public boolean canHandle(Object object) {
		return object instanceof UserDefinedTypeSqlServerv2k && ((UserDefinedTypeSqlServerv2k) object).isMarkedGenerate();
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean pretty) {
		UserDefinedTypeSqlServerv2k type = (UserDefinedTypeSqlServerv2k) object;
		appendComment(buffer, type);
		appendDataBase(buffer, type.getDatabase(), pretty);
		StringBuffer sb = new StringBuffer();
		appendStringWithSpace(sb, "EXEC");
		appendStringWithSpace(sb, "sp_addtype");
		String prefix = sb.toString();
		// The type name goes in unquoted, while every later argument is quoted.
		appendString(sb, type.getName());
		appendComma(sb);
		appendString(sb, addQuotes(type.getDataType().getSQL(), true));
		// The arguments are positional, so the owner is written only when a null type precedes it.
		// For example: name, 'int', 'NOT NULL', 'dbo'; with no null type, the owner is dropped as
		// well.
		if (type.getNullType() != null && !"".equals(type.getNullType())) {
			appendComma(sb);
			appendString(sb, addQuotes(type.getNullType(), true));
			if (type.getOwner() != null) {
				appendComma(sb);
				appendString(sb, addQuotes(type.getOwner().getName(), true));
			}
		}
		appendNewLine(sb, pretty, 0);
		appendString(sb, "GO");
		appendNewLine(sb, pretty, 0);
		appendToBuffer(buffer, sb, prefix);
		DDLFileMaker.incrementCreateDistinctType();
		appendNewLine(buffer, pretty, 0);
	}
}
