/*
 * Produces a CREATE SCHEMA statement for a schema marked for generation, optionally followed by
 * COMMENT ON SCHEMA. doAppend assigns the storageDesign field first, because appendCreate,
 * appendAuthorizationObject and appendCommentOn all format names through it and must run after
 * that assignment. After the CREATE statement is finished, doAppend bumps the DDLFileMaker schema
 * counter. It adds the comment statement only when the design's settings ask for comments in the
 * database.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.SchemaUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSchemaUDBv71 extends AbstractSSBUDB {
	/**
	 * This field is set at the start of doAppend and read by the three helpers during that call.
	 */
	private StorageDesignUDB storageDesign;

	@Override
	public boolean canHandle(Object object) {
		return object instanceof SchemaUDBv71 && ((SchemaUDBv71) object).isMarkedGenerate();
	}

	@Override
	protected void doAppend(StringBuffer buf, Object object, boolean translate) {
		SchemaUDBv71 schema = (SchemaUDBv71) object;
		storageDesign = (StorageDesignUDB) getStorageDesign(object);
		appendComment(buf, schema);
		appendCreate(buf, schema);
		appendAuthorizationObject(buf, schema, translate);
		appendNewLine(buf, translate, 0);
		appendLineFinisher(buf, translate);
		DDLFileMaker.incrementCreateSchema();
		if (schema.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
			appendCommentOn(buf, schema, translate);
		} 
	}
	
	private void appendCommentOn(StringBuffer buf, SchemaUDBv71 schema, boolean translate) {
		appendNewLine(buf, translate, 0);
		appendStringWithSpace(buf, "COMMENT ON");
		appendStringWithSpace(buf, "SCHEMA");
		// The comment targets the schema's long name, while CREATE uses getName.
		appendStringWithSpace(buf, storageDesign.getFormatedName(schema.getLongName()));
		appendStringWithSpace(buf, "IS");
		appendString(buf, '\'');
		// The comment text is placed between single quotes, with embedded quotes doubled.
		appendString(buf, replaceSingleQuote(schema.getCommentInRDBMS()));
		appendStringWithSpace(buf, '\'');
		appendNewLine(buf, translate, 0);
		appendLineFinisher(buf, translate);		
	}

	protected void appendCreate(StringBuffer buf, SchemaUDBv71 schema) {
		// This calls the inherited single-argument overload, which writes the CREATE keyword; it
		// does not call this method again.
		this.appendCreate(buf);
		appendStringWithSpace(buf, "SCHEMA");
		// "CREATE SCHEMA <schemaname> [AUTHORIZATION <objectName>];"
		appendStringWithSpace(buf, storageDesign.getFormatedName(schema.getName()));
	}

	protected void appendAuthorizationObject(StringBuffer buf, SchemaUDBv71 schema, boolean translate) {
		// The AUTHORIZATION clause goes on a continuation line only for an owner that is present
		// and not the null instance; otherwise the statement ends after the schema name.
		if (schema.getOwner() != null && !schema.getOwner().isNullInstance()) {
			appendNewLine(buf, translate, 1);
			appendStringWithSpace(buf, "AUTHORIZATION");
			appendStringWithSpace(buf, storageDesign.getFormatedName(schema.getOwner().getName()));
		}
	}
}
