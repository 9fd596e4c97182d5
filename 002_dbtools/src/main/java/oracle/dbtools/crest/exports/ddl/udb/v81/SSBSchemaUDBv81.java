/*
 * Emits CREATE SCHEMA with an optional AUTHORIZATION owner clause and ends the statement. It then
 * increments the schema counter in DDLFileMaker and, when the design settings enable comments in
 * the RDBMS, appends a COMMENT ON SCHEMA statement. Only schemas marked for generation are
 * accepted. doAppend sets the storageDesign field before calling appendCreate, which reads it, so
 * that order must be kept.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/***
 * The SSB used for exporting ddl for Schemas.</br>
 * 
 * @see oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81
 *
 */

public class SSBSchemaUDBv81 extends AbstractSSBUDB {
    /**
     * Set from the schema at the start of each doAppend. appendCreate depends on it, so calling
     * appendCreate before doAppend has run would use stale or unset state.
     */
    private StorageDesign storageDesign;
    @Override
    public boolean canHandle(Object pobject) {
        return pobject instanceof SchemaUDBv81 && ((SchemaUDBv81)pobject).isMarkedGenerate();
    }

    @Override
    protected void doAppend(StringBuffer psb, Object pobject, boolean pgeneratingIndividualFile) {
        SchemaUDBv81 schema = (SchemaUDBv81)pobject;
        storageDesign = schema.getStorageDesign(); 
        appendComment(psb, schema);
        appendCreate(psb, schema);
        appendAuthorizationObject(psb, schema, pgeneratingIndividualFile);
        appendNewLine(psb, pgeneratingIndividualFile, 0);
        appendLineFinisher(psb, pgeneratingIndividualFile);
        // The counter is bumped once the CREATE statement is finished and before the optional
        // comment statement.
        DDLFileMaker.incrementCreateSchema(); 
        if(schema.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
            appendCommentOn(psb, schema, pgeneratingIndividualFile);  
         
    }
    }
    
    /**
     * The comment text is placed between single quotes, with any single quote in it doubled.
     */
    private void appendCommentOn(StringBuffer psb, SchemaUDBv81 schema, boolean pgeneratingIndividualFile) {
        appendNewLine(psb, pgeneratingIndividualFile, 0);
        appendStringWithSpace(psb, "COMMENT ON");
        appendStringWithSpace(psb, "SCHEMA");
        // This uses the schema's long name, while the CREATE statement uses the plain name,
        // formatted here through a storage design looked up from the schema.
        appendStringWithSpace(psb, ((StorageDesignUDB)getStorageDesign(schema)).getFormatedName(schema.getLongName()));
        appendStringWithSpace(psb, "IS");
        appendString(psb, '\'');
        appendString(psb, replaceSingleQuote(schema.getCommentInRDBMS()));
        appendStringWithSpace(psb, '\'');
        appendNewLine(psb, pgeneratingIndividualFile, 0);
        appendLineFinisher(psb, pgeneratingIndividualFile);
    }

    protected void appendCreate(StringBuffer psb, SchemaUDBv81 pschema) {
        appendCreate(psb);
        appendStringWithSpace(psb, "SCHEMA");
        appendStringWithSpace(psb, storageDesign.getFormatedName(pschema.getName()));
    }

    protected void appendAuthorizationObject(StringBuffer psb, SchemaUDBv81 pschema,
            boolean pgeneratingIndividualFile) {
        // An owner that is null or a null instance counts as absent, and then no AUTHORIZATION
        // clause is written.
        if (pschema.getOwner() != null && !pschema.getOwner().isNullInstance()) {
            // The clause goes on its own indented line after the schema name.
            appendNewLine(psb, pgeneratingIndividualFile, 1);
            appendStringWithSpace(psb, "AUTHORIZATION");
            appendStringWithSpace(psb, ((StorageDesignUDB)getStorageDesign(pschema)).getFormatedName(pschema.getOwner().getName()));
        }
    }

}
