/*
 * Builds a DB2 CREATE ALIAS statement for an AliasDB2 that is marked for generation, and can
 * follow it with a COMMENT ON ALIAS statement. The FOR clause names the first non-null target
 * among the alias's table, view and another alias. doAppend stores the storage design in a field
 * before anything else. appendCommentOn reads that field to format the alias name, so it can only
 * run after doAppend has set it.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBAliasDB2v70 extends  SQLStatementBuilder {
	/**
	 * Replaced on each non-null doAppend call and read later by appendCommentOn in the same call.
	 */
	private AbstractStorageDesignDB2 storageDesign; 

	protected void doAppend(StringBuffer sql, Object object, boolean formatSQL) {
		AliasDB2 alias = (AliasDB2)object;
		if (alias != null) {
			this.storageDesign = ((AbstractStorageDesignDB2) this
					.getStorageDesign(alias));
			appendComment(sql, alias);
			appendCreate(sql);
			appendStringWithSpace(sql, "ALIAS");
			appendStringWithSpace(sql, this.storageDesign.getFormatedName(alias
					.getLongName()));
			// Table wins over view, and view wins over another alias, so at most one FOR clause is
			// written. If all three are null, the statement ends right after the alias name.
			if (alias.getTable() != null) {
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, "FOR");
				appendStringWithSpace(sql, this.storageDesign.getFormatedName(
						alias.getTable().getLongName()));
			} else if (alias.getView() != null) {
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, "FOR");
				appendStringWithSpace(sql, this.storageDesign.getFormatedName(
						alias.getView().getLongName()));
			} else if (alias.getAnotherAlias() != null) {
				appendNewLine(sql, formatSQL, 1);
				appendStringWithSpace(sql, "FOR");
				appendStringWithSpace(sql, this.storageDesign.getFormatedName(
						alias.getAnotherAlias().getLongName()));
			}
			appendNewLine(sql, formatSQL, 1);
			appendLineFinisher(sql, formatSQL);
			// COMMENT ON is emitted only when the design settings ask for comments in the RDBMS.
			// The comment text is placed between single quotes, with embedded quotes doubled.
			if (alias.getDesign().getAppView().getSettings()
					.isGenerateCommentsInRDBMS()) {
				appendCommentOn(sql, alias, formatSQL);
			}

			// Counted only for a non-null alias, and also counted when no FOR target was found.
			DDLFileMaker.incrementCreateAlias();
		}
	}

	private void appendCommentOn(StringBuffer sql, AliasDB2 alias,
			boolean formatSQL) {
		appendNewLine(sql, formatSQL, 0);
		appendStringWithSpace(sql, "COMMENT ON");
		appendStringWithSpace(sql, "ALIAS");
		appendStringWithSpace(sql, this.storageDesign.getFormatedName(alias
				.getLongName()));
		appendStringWithSpace(sql, "IS");
		appendString(sql, '\'');
		appendString(sql, replaceSingleQuote(alias.getCommentInRDBMS()));
		appendStringWithSpace(sql, '\'');
		appendNewLine(sql, formatSQL, 0);
		appendLineFinisher(sql, formatSQL);
	}

	/**
	 * Rejects null, since instanceof fails, and rejects aliases not marked for generation.
	 */
	public boolean canHandle(Object object) {
		return (object instanceof AliasDB2)
				&& ((AliasDB2) object).isMarkedGenerate();
	}
}
