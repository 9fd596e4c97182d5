/*
 * Writes the script for one user-defined data type: header comment, database line, then CREATE
 * TYPE with a schema-qualified formatted name FROM its base data type, with an optional null
 * setting and a GO. When the type has a default object, an EXEC sp_bindefault call follows that
 * binds that default to the new type. Because it comes after the CREATE TYPE batch, the type
 * exists when the binding runs. canHandle accepts only marked types that belong to a real
 * database.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UsedUserDefinedDatav2k5;

public class SSBUsedUserDefinedDataSqlServerv2k5 extends AbstractSSBSqlServer{
	
	@Override
	protected void doAppend(StringBuffer paramsBuffer, Object paramObject,
			boolean isFormated) {
		 UsedUserDefinedDatav2k5 usedData=(UsedUserDefinedDatav2k5)paramObject;
		 appendNewLine(paramsBuffer,isFormated,0);
		 appendComment(paramsBuffer,usedData);
		 appendDataBase(paramsBuffer,usedData.getDatabase(),isFormated);
		 appendUsedUDD(paramsBuffer,usedData,isFormated);
		 appendDefault(paramsBuffer,usedData,isFormated);
	}

	private void appendDefault(StringBuffer paramsBuffer,
			UsedUserDefinedDatav2k5 usedData, boolean isFormated) {
		// Both names in the call are built as schema, dot, name when a schema is set, but unlike
		// CREATE TYPE they skip the storage design's formatting; default D1 and type T1, both in
		// schema dbo, give 'dbo.D1' and 'dbo.T1'.
		if(usedData.getDefaultObject()!=null){
			appendNewLine(paramsBuffer,isFormated,0);
			appendStringWithSpace(paramsBuffer,"EXEC");
			appendStringWithSpace(paramsBuffer,"sp_bindefault");
			appendString(paramsBuffer,'\'');
			if(usedData.getDefaultObject().getSchema()!=null){
				appendString(paramsBuffer,usedData.getDefaultObject().getSchema().getName());
				appendString(paramsBuffer,'.');
			}
			appendString(paramsBuffer,usedData.getDefaultObject().getName());
			appendString(paramsBuffer,'\'');
			appendComma(paramsBuffer);
			appendString(paramsBuffer,'\'');
			if(usedData.getSchema()!=null){
				appendString(paramsBuffer,usedData.getSchema().getName());
				appendString(paramsBuffer,'.');
			}
			appendString(paramsBuffer,usedData.getName());
			appendString(paramsBuffer,'\'');
			appendNewLine(paramsBuffer,isFormated,0);
			appendString(paramsBuffer,"GO");
			appendNewLine(paramsBuffer,isFormated,0);
			
		}
	}

	private void appendUsedUDD(StringBuffer paramsBuffer,
			UsedUserDefinedDatav2k5 usedData, boolean isFormated) {
		appendStringWithSpace(paramsBuffer,"CREATE");
		appendStringWithSpace(paramsBuffer,"TYPE");
		if(usedData.getSchema()!=null){
			appendString(paramsBuffer,usedData.getStorageDesign().getFormatedName(usedData.getSchema().getName()));
			appendString(paramsBuffer,'.');
		}
		appendStringWithSpace(paramsBuffer,usedData.getStorageDesign().getFormatedName(usedData.getName()));
		appendNewLine(paramsBuffer,isFormated,1);
		appendStringWithSpace(paramsBuffer,"FROM");
		// The base type text from getDataTypeString is written as given.
		appendStringWithSpace(paramsBuffer,usedData.getDataTypeString());
		// The null setting line is left out when the model has none.
		if(usedData.getNullType()!=null){
			appendNewLine(paramsBuffer,isFormated,1);
			appendStringWithSpace(paramsBuffer,usedData.getNullType());
		}
		appendNewLine(paramsBuffer,isFormated,0);
		appendString(paramsBuffer,"GO");
		appendNewLine(paramsBuffer,isFormated,0);
		
	}

	@Override
	public boolean canHandle(Object modelElement) {
		// A missing database or a null-instance database rejects the type, so when canHandle is
		// checked first, appendDataBase receives a real database.
		if(modelElement instanceof UsedUserDefinedDatav2k5
				&& ((UsedUserDefinedDatav2k5)modelElement).getDatabase()!=null&&
				!((UsedUserDefinedDatav2k5)modelElement).getDatabase().isNullInstance()
				&&((UsedUserDefinedDatav2k5)modelElement).isMarkedGenerate())
			return true;
		
		return false;
	}

}
