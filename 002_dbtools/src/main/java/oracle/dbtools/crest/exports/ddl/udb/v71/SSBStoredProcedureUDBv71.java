/*
 * Emits CREATE PROCEDURE for a stored procedure marked for generation, with its body copied in as
 * written, then optionally a COMMENT ON PROCEDURE statement. As with the schema builder, doAppend
 * must set the storageDesign field before calling the private helpers that format names. Each
 * procedure written bumps the DDLFileMaker procedure counter once. The comment statement appears
 * only when the design's settings enable comments in the database.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.StoredProcedureUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBStoredProcedureUDBv71 extends AbstractSSBUDB {
	private StorageDesignUDB storageDesign;

	@Override
	protected void doAppend(StringBuffer buf, Object object, boolean translate) {
		StoredProcedureUDBv71 procedure = (StoredProcedureUDBv71) object;
		// This assignment must come before appendCreate and appendCommentOn, which read the field.
		storageDesign = (StorageDesignUDB) getStorageDesign(object);
		
		appendComment(buf, procedure);
		appendCreate(buf, procedure);
		appendBody(buf, procedure, translate);
		appendNewLine(buf, translate, 0);
		appendLineFinisher(buf, translate);
		DDLFileMaker.incrementCreateProc();
		if (procedure.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
			appendCommentOn(buf, procedure, translate);
		} 
	}

	private void appendCommentOn(StringBuffer buf, StoredProcedureUDBv71 procedure, boolean translate) {
		appendNewLine(buf, translate, 0);
		appendStringWithSpace(buf, "COMMENT ON");
		appendStringWithSpace(buf, "PROCEDURE");
		// The comment names the procedure by its long name, while CREATE uses getName.
		appendStringWithSpace(buf, storageDesign.getFormatedName(procedure.getLongName()));
		appendStringWithSpace(buf, "IS");
		appendString(buf, '\'');
		// The comment text is placed between single quotes exactly as stored.
		appendString(buf, procedure.getCommentInRDBMS());
		appendStringWithSpace(buf, '\'');
		appendNewLine(buf, translate, 0);
		appendLineFinisher(buf, translate);		
	}

	private void appendCreate(StringBuffer buf, StoredProcedureUDBv71 procedure) {
		appendCreate(buf);
		appendStringWithSpace(buf, "PROCEDURE");
		// When an owner is set, the name is qualified with the schema name and a dot; for example,
		// schema S and procedure P give S.P, and without an owner only P is written.
		if (procedure.getOwner() != null) {
			appendString(buf, storageDesign.getFormatedName(procedure.getSchema().getName()));
			appendString(buf, ".");
		}
		appendStringWithSpace(buf, storageDesign.getFormatedName(procedure.getName()));
	}

	private void appendBody(StringBuffer buf, StoredProcedureUDBv71 procedure, boolean translate) {
		appendNewLine(buf, translate, 1);
		// A body that is empty or only whitespace is replaced by an SQL line comment; the trim
		// applies only to this test, and a non-blank body is written untrimmed.
		if (!(procedure.getBody().trim().equalsIgnoreCase(""))) {
			appendStringWithSpace(buf, procedure.getBody());
		} else {
			appendStringWithSpace(buf, " -- Empty body");
		}
	}

	@Override
	public boolean canHandle(Object object) {
		// Procedures not marked for generation are rejected, so they produce no DDL and do not
		// bump the counter.
		return object instanceof StoredProcedureUDBv71 && ((StoredProcedureUDBv71) object).isMarkedGenerate();
	}
}
