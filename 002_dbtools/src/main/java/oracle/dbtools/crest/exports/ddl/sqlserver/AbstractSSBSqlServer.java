/*
 * Provides shared SQL Server DDL helpers to the builders that extend it. It writes object comments
 * as COMMENT ON statements, view column descriptions through sp_addextendedproperty, and database
 * switches with USE. It also translates column default expressions into SQL Server forms. Each
 * statement it writes ends with a GO line. The storage design used for name formatting is cached
 * in a field by whichever of the comment or database methods ran last.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver;

import oracle.dbtools.crest.exports.ddl.DDLConstants;
import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;

public abstract class AbstractSSBSqlServer extends SQLStatementBuilder implements DDLConstants {

	/**
	 * Overwritten on each call to appendCommentOn or appendDataBase, and only read within the same
	 * call that set it.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void appendCommentOn(StringBuffer sb, StorageObject sObject, boolean pretty) {
		String sonName = "";
		String comment;
		// Proxies are unwrapped so the comment comes from the underlying design object rather than
		// the proxy. Any other non-null storage object supplies its own comment.
		if (sObject instanceof TableProxy) {
			comment = ((Table) ((TableProxy) sObject).getObject()).getCommentInRDBMS();
		} else if (sObject instanceof IndexProxy) {
			comment = ((Index) ((IndexProxy) sObject).getObject()).getCommentInRDBMS();
		} else if (sObject instanceof TableViewProxy) {
			comment = ((TableView) ((TableViewProxy) sObject).getObject()).getCommentInRDBMS();
		} else if (sObject == null) {
			return;
		} else {
			comment = sObject.getCommentInRDBMS();
		}
		storageDesign = sObject.getStorageDesign();
		// A comment that is null, empty or only whitespace produces no COMMENT ON statement, but
		// the trailing NEWLINE below is still written.
		if (isNotEmpty(comment)) {
			if (pretty)
				sb.append(NEWLINE).append("    ");
			sb.append("COMMENT ON ").append(storageDesign.getFormatedName(sObject.getName())).append(" IS '").append(comment)
					.append('\'');
			sb.append(NEWLINE);
			sb.append("GO");
		}
		sb.append(NEWLINE);
	}

	protected void appendViewElementComment(final StringBuffer buff,
			DesignObject object, TableView tv,
			boolean pretty) {
		// Only an exactly empty comment is skipped here, so a comment of spaces still produces a
		// statement. The arguments are written in order, each quoted: the property name, the
		// comment, VIEW with the view name, and COLUMN with the element name.
		if (!object.getCommentInRDBMS().equalsIgnoreCase("")) {
			appendNewLine(buff, pretty, 0);
			appendNewLine(buff, pretty, 0);
			appendNewLine(buff, pretty, 0);
			appendStringWithSpace(buff, "EXEC");
			appendStringWithSpace(buff, "sp_addextendedproperty");
			appendStringWithSpace(buff, "'MS_Description'");
			appendStringWithSpace(buff, ',');
			appendString(buff, '\'');
			appendString(buff, object.getCommentInRDBMS());
			appendStringWithSpace(buff, '\'');
			appendStringWithSpace(buff, ',');
			appendString(buff, '\'');
			appendString(buff, "VIEW");
			appendStringWithSpace(buff, '\'');
			appendStringWithSpace(buff, ',');
			appendString(buff, '\'');
			appendString(buff, tv.getName());
			appendStringWithSpace(buff, '\'');
			appendStringWithSpace(buff, ',');
			appendString(buff, '\'');
			appendString(buff, "COLUMN");
			appendStringWithSpace(buff, '\'');
			appendStringWithSpace(buff, ',');
			appendString(buff, '\'');
			appendString(buff, object.getName());
			appendStringWithSpace(buff, '\'');
			appendNewLine(buff, pretty, 0);
			appendString(buff, "GO");
			appendNewLine(buff, pretty, 0);
		}		
	}

	@Override
	protected boolean isNotEmpty(String comment) {
		if (comment == null || "".equals(comment) || "".equals(comment.trim()))
			return false;
		return true;
	}

	protected void appendDataBase(StringBuffer sb, DataBaseSqlServer database, boolean pretty) {
		// A missing database or its null instance yields no USE statement, so the DDL that follows
		// runs in whichever database is current.
		if (database == null || database.isNullInstance())
			return;
		storageDesign = database.getStorageDesign();
		appendStringWithSpace(sb, "USE");
		appendString(sb, storageDesign.getFormatedName(database.getName()));
		appendNewLine(sb, pretty, 0);
		appendStringWithSpace(sb, "GO");
		appendNewLine(sb, pretty, 0);
	}

	@Override
	protected String addQuotesToDefault(String type, String defVal) {
		// Only the matching below uses the trimmed value, and unmatched values reach the
		// superclass untrimmed. For example, type BIT with default ' True ' becomes 1.
		String newDefVal = defVal.trim();
		if (("TRUE".equalsIgnoreCase(newDefVal) || "FALSE".equalsIgnoreCase(newDefVal)) && "BIT".equalsIgnoreCase(type))
			return "TRUE".equalsIgnoreCase(newDefVal) ? "1" : "0";
		// CURRENT_TIMESTAMP is matched here first and returned as typed, so the later test only
		// ever handles LOCALTIMESTAMP and SYSTIMESTAMP.
		if ("CURRENT_TIMESTAMP".equalsIgnoreCase(newDefVal) || "CURRENT_USER".equalsIgnoreCase(newDefVal))
			return newDefVal;
		if ("CURRENT_DATE".equalsIgnoreCase(newDefVal) || "SYSDATE".equalsIgnoreCase(newDefVal))
			return "GETDATE()";
		if ("CURRENT_TIMESTAMP".equalsIgnoreCase(newDefVal) || "LOCALTIMESTAMP".equalsIgnoreCase(newDefVal)
				|| "SYSTIMESTAMP".equalsIgnoreCase(newDefVal))
			return "CURRENT_TIMESTAMP";
		// Time zone functions map to an empty string.
		if ("SESSIONTIMEZONE".equalsIgnoreCase(newDefVal) || "DBTIMEZONE".equalsIgnoreCase(newDefVal))
			return "";
		if ("USER".equalsIgnoreCase(newDefVal))
			return "CURRENT_USER";
		return super.addQuotesToDefault(type, defVal);
	}
}
