/*
 * Generates the SQL Server 2000 script for a default object: an optional USE of its database, then
 * CREATE DEFAULT owner.name AS 'constant' and a GO batch separator. When the design's settings ask
 * for RDBMS comments, it also writes an sp_addextendedproperty call carrying the comment. doAppend
 * stores the storage design in a field before anything else, and appendDefaultComment reads that
 * field, so the comment step only works after doAppend has set it. canHandle admits only defaults
 * that are marked for generation and bound to a non-null, non-null-instance database.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.DefaultSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * DDL export plugin for SQL Server 2K default.<br/>
 * 
 */
public class SSBDefaultSqlServerv2k extends AbstractSSBSqlServer {

	/**
	 * Set on each doAppend call from the object being written and shared with appendDefaultComment
	 * for name formatting.
	 */
	private StorageDesign storageDesign;

	/**
	 * {@inheritDoc}.
	 */
	@Override
	protected void doAppend(StringBuffer sb, Object object, boolean fromDesign) {
	    DefaultSqlServerv2k cachedDefaultDDLObject = (DefaultSqlServerv2k)object;
		storageDesign = cachedDefaultDDLObject.getStorageDesign();

		// Same database test as canHandle; a null-instance database produces no USE line, leaving
		// the script to run in whatever database is current.
		if (cachedDefaultDDLObject.getDataBase()!=null && !cachedDefaultDDLObject.getDataBase().isNullInstance()) {
			appendStringWithSpace(sb, "USE");
			appendString(sb, cachedDefaultDDLObject.getDataBase());
			appendNewLine(sb, fromDesign, 0);
			appendStringWithSpace(sb, "GO");
			appendNewLine(sb, fromDesign, 0);
		}

		appendNewLine(sb, fromDesign, 0);
		appendNewLine(sb, fromDesign, 0);
		appendStringWithSpace(sb, "CREATE");
		appendStringWithSpace(sb, "DEFAULT");
		// The owner prefix is optional; with no owner the name is written unqualified, e.g.
		// MyDefault instead of dbo.MyDefault.
		if(cachedDefaultDDLObject.getOwner()!=null){
			appendString(sb, storageDesign.getFormatedName(cachedDefaultDDLObject.getOwner().getName()));
			appendString(sb, '.');
		}
		appendStringWithSpace(sb, storageDesign.getFormatedName(cachedDefaultDDLObject.getName()));
		appendNewLine(sb, fromDesign, 1);
		appendStringWithSpace(sb, "AS");
		// The constant is always written as a quoted string literal, so a constant 0 becomes AS
		// '0'.
		appendString(sb, '\'');
		appendString(sb, cachedDefaultDDLObject.getConstant());
		appendString(sb, '\'');

		appendNewLine(sb, fromDesign, 0);
		appendStringWithSpace(sb, "GO");
		appendNewLine(sb, fromDesign, 0);
		// Counts this CREATE DEFAULT in the DDL file statistics.
		DDLFileMaker.incrementCreateDefault();
		if(cachedDefaultDDLObject.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()){
			appendDefaultComment(sb, cachedDefaultDDLObject, fromDesign);
		}
	}

	protected void appendDefaultComment(StringBuffer sb,
			DefaultSqlServerv2k cachedDefaultObject, boolean fromDesign) {
		String comment = cachedDefaultObject.getCommentInRDBMS();
		// Null, empty or whitespace-only comments emit nothing.
		if (comment != null && !comment.trim().equalsIgnoreCase("")) {
			appendNewLine(sb, fromDesign, 0);
			appendNewLine(sb, fromDesign, 0);
			appendStringWithSpace(sb, "EXEC");
			appendStringWithSpace(sb, "sp_addextendedproperty");
			appendStringWithSpace(sb, "'MS_Description'");
			appendStringWithSpace(sb, ',');
			appendString(sb, '\'');
			// quotes inside the comment are doubled to keep the string literal intact
			appendString(sb, comment.replace("'", "''"));
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
			// Only an owned default gets the 'USER', owner pair; the 'DEFAULT', name pair follows
			// in both cases.
			if ((cachedDefaultObject != null)
						&& (cachedDefaultObject.getOwner() != null)) {
						appendString(sb, '\'');
						appendString(sb, "USER");
						appendStringWithSpace(sb, '\'');
						appendStringWithSpace(sb, ',');
						appendString(sb, '\'');
						appendString(sb, cachedDefaultObject.getOwner());
						appendStringWithSpace(sb, '\'');
						appendStringWithSpace(sb, ',');
			}
			appendString(sb, '\'');
			appendString(sb, "DEFAULT");
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
			appendString(sb, '\'');
			appendString(sb, storageDesign.getFormatedName(cachedDefaultObject.getLongName()));
			appendStringWithSpace(sb, '\'');
			appendNewLine(sb, fromDesign, 0);
			appendString(sb, "GO");
			appendNewLine(sb, fromDesign, 0);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canHandle(Object object) {
		return object instanceof DefaultSqlServerv2k
				&& ((DefaultSqlServerv2k)object).getDataBase()!=null
				&& !((DefaultSqlServerv2k)object).getDataBase().isNullInstance()
				&& ((DefaultSqlServerv2k)object).isMarkedGenerate();
	}
}
