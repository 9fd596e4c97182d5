/*
 * Generates the SQL Server script for one stored procedure model object: a header comment, the
 * database line, CREATE PROCEDURE with a schema-qualified formatted name, the body and a GO
 * separator. An sp_addextendedproperty call that stores the procedure's comment can follow.
 * doAppend drives this sequence and caches the object's storage design in a field that
 * appendCreate reads, so appendCreate only works after that assignment. canHandle limits the
 * generator to procedures marked for generation.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StoredProcedureSqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBStoredProcedureSqlServerv2k5 extends AbstractSSBSqlServer {
	/**
	 * Set at the start of each doAppend call and used only for name formatting in appendCreate; it
	 * holds the design of the procedure most recently passed in.
	 */
	private StorageDesign storageDesign;
	
	@Override
	protected void doAppend(StringBuffer paramsBuffer, Object paramObject,
			boolean isFormated) {
		StoredProcedureSqlServerv2k5 table = (StoredProcedureSqlServerv2k5) paramObject;
		// This must come before appendCreate, which formats the schema and procedure names through
		// this field.
		storageDesign = table.getStorageDesign();
		appendComment(paramsBuffer, table);
		appendNewLine(paramsBuffer,isFormated,0);
		appendNewLine(paramsBuffer,isFormated,0);
		appendDataBase(paramsBuffer,table.getDatabase(),isFormated);
		appendCreate(paramsBuffer,table);
		appendBody(paramsBuffer,table,isFormated);	
		appendNewLine(paramsBuffer,isFormated,0);
		appendStringWithSpace(paramsBuffer, "GO");
		appendNewLine(paramsBuffer,isFormated,0);
		// The counter moves once for every procedure this method writes, after its GO.
		DDLFileMaker.incrementCreateProc();
		appendNewLine(paramsBuffer,isFormated,0);
		// The extended-property call is added only when the settings ask for comments in the
		// database; appendProcedureComment still skips blank comments.
		if (table.getDesign().getAppView().getSettings()
				.isGenerateCommentsInRDBMS()) {
			appendProcedureComment(paramsBuffer, table, isFormated);
		}
		appendNewLine(paramsBuffer,isFormated,0);
	}

	private void appendProcedureComment(StringBuffer buffer,
			StoredProcedureSqlServerv2k5 checkConstraint, boolean isFormated) {
		// EXEC sp_addextendedproperty 'MS_Description', 'comment' ,
		// 'SCHEMA','dbo', 'PROCEDURE', 'PROC1'
		String comment = checkConstraint.getCommentInRDBMS();
		// A null comment, or one of only whitespace, writes nothing at all, not even the leading
		// blank line.
		if (comment == null || comment.trim().equalsIgnoreCase(""))
			return;
		appendNewLine(buffer, isFormated, 0);
		appendStringWithSpace(buffer, "EXEC");
		appendStringWithSpace(buffer, "sp_addextendedproperty");

		appendStringWithSpace(buffer, "'MS_Description'");
		appendStringWithSpace(buffer, ',');
		appendString(buffer, '\'');
		// The comment text is written between single quotes, with each single quote inside it
		// doubled.
		appendString(buffer, replaceSingleQuote(comment));
		appendStringWithSpace(buffer, '\'');
		appendStringWithSpace(buffer, ',');
		// The SCHEMA level pair is written only when a schema is set, so a procedure without one
		// gets just the PROCEDURE pair.
		if (checkConstraint != null && checkConstraint.getSchema() != null) {
			appendString(buffer, '\'');
			appendString(buffer, "SCHEMA");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
			
			appendString(buffer, '\'');
			appendString(buffer, checkConstraint.getSchema());
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
		}
				
		appendString(buffer, '\'');
		appendString(buffer, "PROCEDURE");
		appendStringWithSpace(buffer, '\'');
		appendStringWithSpace(buffer, ',');
		
		appendString(buffer, '\'');
		// The long name is written as is, without the storage design's formatting used in the
		// CREATE statement.
		appendString(buffer, checkConstraint.getLongName());

		appendStringWithSpace(buffer, '\'');
		appendNewLine(buffer, isFormated, 0);
		appendString(buffer, "GO");
		appendNewLine(buffer, isFormated, 0);
	}

	private void appendCreate(StringBuffer paramsBuffer,StoredProcedureSqlServerv2k5 storedProcedureSqlServerv2k5) {
		appendCreate(paramsBuffer);
		appendStringWithSpace(paramsBuffer,"PROCEDURE");
		// With schema dbo and name P1 this writes the formatted dbo, a dot and the formatted P1;
		// without a schema only the formatted name follows PROCEDURE.
		if(storedProcedureSqlServerv2k5.getSchema()!=null){
			appendString(paramsBuffer,storageDesign.getFormatedName(storedProcedureSqlServerv2k5.getSchema().getName()));
			appendString(paramsBuffer,".");
		}
		appendStringWithSpace(paramsBuffer,storageDesign.getFormatedName(storedProcedureSqlServerv2k5.getName()));
	}
	
	private void appendBody(StringBuffer paramsBuffer,
			StoredProcedureSqlServerv2k5 storedProcedureSqlServerv2k5, boolean isFormated) {
		appendNewLine(paramsBuffer, isFormated, 0);
		// A body that is empty after trimming is replaced by a placeholder comment line, so the
		// output still has text after the header.
		if (!storedProcedureSqlServerv2k5.getBody().trim()
				.equalsIgnoreCase(""))
			appendStringWithSpace(paramsBuffer, storedProcedureSqlServerv2k5.getBody());
		else
			appendStringWithSpace(paramsBuffer, " -- Empty body");
	}

	@Override
	public boolean canHandle(Object modelElement) {
		// Only stored procedure objects of this type that are marked for generation are accepted.
		if (modelElement instanceof StoredProcedureSqlServerv2k5
				&& ((StoredProcedureSqlServerv2k5) modelElement).isMarkedGenerate())
			return true;
		return false;
	}
	
	
	
}
