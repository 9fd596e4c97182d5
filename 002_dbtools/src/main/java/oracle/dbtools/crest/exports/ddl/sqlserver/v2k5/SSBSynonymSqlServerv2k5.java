/*
 * Writes the CREATE SYNONYM script for one synonym model object: header comment, database line,
 * the schema-qualified formatted synonym name, a FOR clause naming its target and a GO separator,
 * then bumps the synonym counter. The target is picked from the table, the view or the procedure,
 * in that order. canHandle limits the work to synonyms marked for generation.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSqlServer;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSynonymSqlServerv2k5 extends AbstractSSBSqlServer{
	@Override
	protected void doAppend(StringBuffer paramsBuffer, Object paramObject,
			boolean isFormated) {
		// Any other object type makes this method write nothing.
		if(paramObject instanceof SynonymSqlServer){
			SynonymSqlServer synonymSqlServer=(SynonymSqlServer)paramObject;
			if(synonymSqlServer!=null){
				appendComment(paramsBuffer, synonymSqlServer);
				appendNewLine(paramsBuffer, isFormated, 0);
				appendDataBase(paramsBuffer,synonymSqlServer.getDatabase(),isFormated);
				appendCreate(paramsBuffer);
				appendStringWithSpace(paramsBuffer, "SYNONYM");				
				// The storage design is looked up from the object through the base class and used
				// for every name formatted below, including the target's long name.
				StorageDesignSqlServer storageDesignSqlServer=(StorageDesignSqlServer)getStorageDesign(paramObject);
				if(synonymSqlServer.getSchema()!=null){
					appendString(paramsBuffer,storageDesignSqlServer.getFormatedName(synonymSqlServer.getSchema().getName()));
					appendString(paramsBuffer, '.');
				}
				appendStringWithSpace(paramsBuffer, storageDesignSqlServer.getFormatedName(synonymSqlServer.getName()));
				appendNewLine(paramsBuffer, isFormated,1);
				// The first non-null of table, view and procedure wins; a synonym with both a
				// table and a view points at the table. If none is set, no FOR clause is written
				// and the GO follows right after the name.
				if(synonymSqlServer.getTable()!=null){
					appendStringWithSpace(paramsBuffer, "FOR");
					if(synonymSqlServer.getTable()!=null)
						appendString(paramsBuffer, storageDesignSqlServer.getFormatedName(synonymSqlServer.getTable().getLongName()));
				} else if(synonymSqlServer.getView()!=null){
					appendStringWithSpace(paramsBuffer, "FOR");
					if(synonymSqlServer.getView()!=null)
						appendString(paramsBuffer, storageDesignSqlServer.getFormatedName(synonymSqlServer.getView().getLongName()));					
				} else if(synonymSqlServer.getProcedure()!=null){
					appendStringWithSpace(paramsBuffer, "FOR");
					if(synonymSqlServer.getProcedure()!=null)
						appendString(paramsBuffer, storageDesignSqlServer.getFormatedName(synonymSqlServer.getProcedure().getLongName()));					
				}
				appendNewLine(paramsBuffer, isFormated,0);
				appendString(paramsBuffer,"GO");
				appendNewLine(paramsBuffer, isFormated,0);
				// This runs for every synonym written here, after its GO.
				DDLFileMaker.incrementCreateSynomym();
			}
		        
		}
	}

	@Override
	public boolean canHandle(Object modelElement) {
		if(modelElement instanceof SynonymSqlServer){
			if(((SynonymSqlServer)modelElement).isMarkedGenerate())
		        return true;
		}
		return false;
	}

}
