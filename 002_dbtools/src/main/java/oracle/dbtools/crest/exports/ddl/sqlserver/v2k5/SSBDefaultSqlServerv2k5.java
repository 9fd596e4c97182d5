/*
 * Generates the SQL Server script for a default object: a database switch, then CREATE DEFAULT
 * with an optional schema prefix and a quoted constant, then GO. When the design settings ask for
 * comments in the RDBMS, it also adds an sp_addextendedproperty call carrying the object's
 * comment. doAppend first stores the default's storage design in a field, because the schema and
 * object names it writes are formatted through it.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DefaultSqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBDefaultSqlServerv2k5
  extends AbstractSSBSqlServer
{
	/**
	 * Reassigned from the object at the start of each doAppend call and read only within that
	 * call.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer buffer, Object obj, boolean b) {
		DefaultSqlServerv2k5 defaultObj = (DefaultSqlServerv2k5)obj;
		storageDesign = defaultObj.getStorageDesign();

		appendNewLine(buffer, b, 0);
		appendDataBase(buffer, defaultObj.getDataBase(), b);
		appendStringWithSpace(buffer, "CREATE");
		appendStringWithSpace(buffer, "DEFAULT");

		if(defaultObj.getSchema()!=null){
			appendString(buffer,storageDesign.getFormatedName(defaultObj.getSchema().getName()));
			appendString(buffer,'.');
		}
		appendStringWithSpace(buffer, storageDesign.getFormatedName(defaultObj.getName()));
		appendNewLine(buffer, b, 1);
		// An empty constant produces no AS clause, only a SQL comment line naming the default, so
		// the statement stays unfinished; a constant 0 gives AS '0'.
		if (!defaultObj.getConstant().equalsIgnoreCase("")) {
			appendStringWithSpace(buffer, "AS");
			appendString(buffer, '\'');
			appendString(buffer, defaultObj.getConstant());
			appendString(buffer, '\'');
		} else {
			// Write error message
			appendNewLine(buffer, b, 0);
			buffer.append("-- Error - Empty Constant in default ");
			buffer.append(storageDesign.getFormatedName(defaultObj.getName()));
			appendNewLine(buffer, b, 0);
		}
		appendNewLine(buffer, b, 0);
		appendStringWithSpace(buffer, "GO");
		appendNewLine(buffer, b, 0);

		// Counted once per default, whether or not the constant was empty.
		DDLFileMaker.incrementCreateDefault();
		if(defaultObj.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
			appendDefaultComment(buffer, defaultObj, b);
	}

	protected void appendDefaultComment(StringBuffer stringBuffer,
			DefaultSqlServerv2k5 defaultObj, boolean b) {
		String commentInRDBMS = defaultObj.getCommentInRDBMS();
		// Null or whitespace-only comments write nothing at all, not even the leading blank lines.
		if(commentInRDBMS!=null && !commentInRDBMS.trim().equalsIgnoreCase("")){

			appendNewLine(stringBuffer, b, 0);
			appendNewLine(stringBuffer, b, 0);
			appendStringWithSpace(stringBuffer, "EXEC");
			appendStringWithSpace(stringBuffer, "sp_addextendedproperty");		
			appendStringWithSpace(stringBuffer, "'MS_Description'");
			appendStringWithSpace(stringBuffer, ',');
			appendString(stringBuffer, '\'');
			// Only the comment text passes through replaceSingleQuote, since it sits inside a
			// quoted literal; the schema and long name below are written unchanged.
			appendString(stringBuffer, replaceSingleQuote(commentInRDBMS));
			appendStringWithSpace(stringBuffer, '\'');		
			appendStringWithSpace(stringBuffer, ',');
			// Without a schema the SCHEMA level pair is left out and the DEFAULT pair follows the
			// comment value directly.
			if(defaultObj!=null && defaultObj.getSchema()!=null){
				appendString(stringBuffer, '\'');
				appendString(stringBuffer, "SCHEMA");
				appendStringWithSpace(stringBuffer, '\'');		
				appendStringWithSpace(stringBuffer, ',');
				appendString(stringBuffer, '\'');
				appendString(stringBuffer, defaultObj.getSchema());
				appendStringWithSpace(stringBuffer, '\'');
				appendStringWithSpace(stringBuffer, ',');
			}
			
			appendString(stringBuffer, '\'');
			appendString(stringBuffer, "DEFAULT");
			appendStringWithSpace(stringBuffer, '\'');		
			appendStringWithSpace(stringBuffer, ',');
			appendString(stringBuffer, '\'');
			appendString(stringBuffer, defaultObj.getLongName());
			appendStringWithSpace(stringBuffer, '\'');

			appendNewLine(stringBuffer, b, 0);
			appendString(stringBuffer, "GO");
			appendNewLine(stringBuffer, b, 0);		
		}
	}

	@Override
	public boolean canHandle(Object arg0) {
		// Accepts only defaults marked for generation whose database is set and is not the null
		// instance, the database doAppend hands to appendDataBase.
		return arg0 instanceof DefaultSqlServerv2k5 && ((DefaultSqlServerv2k5)arg0).getDataBase()!=null &&
				!((DefaultSqlServerv2k5)arg0).getDataBase().isNullInstance()&& ((DefaultSqlServerv2k5)arg0).isMarkedGenerate();
	}
}
