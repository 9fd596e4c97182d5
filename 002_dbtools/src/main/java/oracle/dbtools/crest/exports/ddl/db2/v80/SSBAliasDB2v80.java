/*
 * Writes a DB2 CREATE ALIAS statement for an AliasDB2 marked for generation. When the design's
 * settings enable comments in the RDBMS, a separate COMMENT ON ALIAS statement follows. The target
 * after FOR is picked from the table, the view, or another alias, checked in that order.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBAliasDB2v80 extends SQLStatementBuilder {
	
	/**
	 * Set in doAppend and read by appendCommentOn, so the comment statement must be written during
	 * the same doAppend call.
	 */
	private AbstractStorageDesignDB2 storageDesign;
	
	protected void doAppend(StringBuffer toAppendTo, Object object, boolean markupChanges) {
		AliasDB2 alias =  (AliasDB2) object;
		// A null argument writes nothing and leaves the alias counter unchanged.
		if (alias != null) {
			storageDesign = (AbstractStorageDesignDB2) getStorageDesign(object);
			appendComment(toAppendTo, alias);
			appendCreate(toAppendTo);
			appendStringWithSpace(toAppendTo,"ALIAS");
			appendStringWithSpace(toAppendTo,storageDesign.getFormatedName(alias.getLongName()));
			// Only the first non-null target is used, so an alias with both a table and a view
			// gets FOR table. If none of the three is set, no FOR clause is written.
			if (alias.getTable() !=null) {
				appendNewLine(toAppendTo, markupChanges, 1);
				appendStringWithSpace(toAppendTo,"FOR");
				appendStringWithSpace(toAppendTo,storageDesign.getFormatedName(alias.getTable().getLongName()));
			}
			else if (alias.getView() !=null) {
				appendNewLine(toAppendTo, markupChanges, 1);
				appendStringWithSpace(toAppendTo,"FOR");
				appendStringWithSpace(toAppendTo,storageDesign.getFormatedName(alias.getView().getLongName()));
			}
			else if (alias.getAnotherAlias() !=null) {
				appendNewLine(toAppendTo, markupChanges, 1);
				appendStringWithSpace(toAppendTo,"FOR");
				appendStringWithSpace(toAppendTo,storageDesign.getFormatedName(alias.getAnotherAlias().getLongName()));
			}
			appendNewLine(toAppendTo, markupChanges, 0);
			appendLineFinisher(toAppendTo, markupChanges);
			// The alias is counted before the optional COMMENT ON, which is a statement of its own
			// with its own finisher.
			DDLFileMaker.incrementCreateAlias();
			// Comments enable or not
        	if(alias.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) 
        		appendCommentOn(toAppendTo, alias, markupChanges);
		}
	}

    /**
     * The comment text is placed between single quotes, with each single quote in it doubled.
     */
    private void appendCommentOn(StringBuffer toAppendTo, AliasDB2 alias, boolean markupChanges) {
    	appendNewLine(toAppendTo, markupChanges, 0);
		appendStringWithSpace(toAppendTo, "COMMENT ON");
		appendStringWithSpace(toAppendTo, "ALIAS");
		appendStringWithSpace(toAppendTo, storageDesign.getFormatedName(alias.getLongName()));
		appendStringWithSpace(toAppendTo, "IS");
		appendString(toAppendTo, '\'');
		appendString(toAppendTo, replaceSingleQuote(alias.getCommentInRDBMS()));
		appendStringWithSpace(toAppendTo, '\'');
		appendNewLine(toAppendTo, markupChanges, 0);
        appendLineFinisher(toAppendTo, markupChanges);
    }

	/**
	 * The instanceof test rejects null and any other type, so only direct calls can reach the null
	 * check in doAppend.
	 */
	public boolean canHandle(Object object) {
		if (object instanceof AliasDB2 && ((AliasDB2) object).isMarkedGenerate()) {
			return true;
		} else 
			return false;
	}


}
